/*
 * Holds one contact entry keyed by the int id marked with Id, and its setters return the object
 * for chaining. getSortLetter derives an index letter from the name each time it is called,
 * instead of returning a stored value.
 */
package com.obsania.Entity;

import com.obsania.Util.CharacterParser;

import java.io.Serializable;
import java.util.Locale;

import net.tsz.afinal.annotation.sqlite.Id;

public class Contact implements Serializable{
    @Id
    private int id;
    private String admin;
    private String name ;
    private String phone;
    private String card;
    private String sortLetter;
    private Contact mContact = this;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }


    public String getAdmin() {
        return admin;
    }

    public Contact setAdmin(String admin) {
        this.admin = admin;
        return mContact;
    }

    public String getName() {
        return name;
    }

    public Contact setName(String name) {
        this.name = name;
        return mContact;
    }

    public String getSortLetter() {

        // Takes the first character of getSelling's result and upper-cases it with English rules.
        // For example, a result starting with "w" gives "W", and one starting with a digit gives
        // "#". An empty result makes substring throw.
        String sortString = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase(Locale.ENGLISH);
        if (sortString.matches("[A-Z]")) {
            // The getter also writes sortLetter, so that field only reflects the name as it was at
            // the last call.
            sortLetter=sortString;
            return sortString;
        } else {
            sortLetter="#";
            return "#";
        }
    }


    public String getPhone() {
        return phone;
    }

    public Contact setPhone(String phone) {
        this.phone = phone;
        return mContact;
    }

    public String getCard() {
        return card;
    }

    public Contact setCard(String card) {
        this.card = card;
        return mContact;
    }
}
