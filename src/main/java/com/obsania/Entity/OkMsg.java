/*
 * Holds one record of admin, content, state, time and num strings, keyed by the int id marked with
 * Id. Every setter except setId returns the object for chaining.
 */
package com.obsania.Entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;

public class OkMsg implements Serializable {
    @Id
	private int id;
	private String admin;
	private String content;
	private String state;
	private String time;
	private String num;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAdmin() {
		return admin;
	}

	public OkMsg setAdmin(String admin) {
		this.admin = admin;
		return okMsg;
	}

	public String getContent() {
		return content;
	}

	public OkMsg setContent(String content) {
		this.content = content;
		return okMsg;
	}

	public String getState() {
		return state;
	}

	public OkMsg setState(String state) {
		this.state = state;
		return okMsg;
	}

	public String getTime() {
		return time;
	}

	public OkMsg setTime(String time) {
		this.time = time;
		return okMsg;
	}

	public String getNum() {
		return num;
	}

	public OkMsg setNum(String num) {
		this.num = num;
		return okMsg;
	}

	/**
	 * Declared last but set while the object is built, so the setters above never return null.
	 */
	private OkMsg okMsg = this;
}
