/*
 * Orders contacts by their sort-letter string, for sorting a contact list.
 */
package com.obsania.Util;

import com.obsania.Entity.Contact;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Contact>{
    // "@" sorts first, "#" last, the rest alphabetically
    @Override
    public int compare(Contact o1, Contact o2) {
        // Equal letters return 0 before the special cases are checked, so two "@" entries tie. A
        // null letter on o1 throws here.
        if (o1.getSortLetter().equals(o2.getSortLetter())) {
            return 0;
        }
        if (o1.getSortLetter().equals("@")
                || o2.getSortLetter().equals("#")) {
            return -1;
        } else if (o1.getSortLetter().equals("#")
                || o2.getSortLetter().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetter().compareTo(o2.getSortLetter());
        }
    }
}
