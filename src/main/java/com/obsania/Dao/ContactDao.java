/*
 * Saves, updates, deletes and looks up Contact rows belonging to one admin through
 * MainAppUsecase's FinalDb. The lookups by phone or card return the first match or null.
 */
package com.obsania.Dao;

import com.obsania.Entity.Contact;
import com.obsania.MainAppUsecase;

import java.util.List;

public class ContactDao {
	
	private static ContactDao contactDao;
	
	/**
	 * The field is assigned before getDb() runs, so the ContactDao.getInstance() call made from
	 * getDb returns this instance; the Contact table is checked afterwards.
	 */
	public static ContactDao getInstance(){
		
		if(contactDao==null){
			contactDao = new ContactDao();
			MainAppUsecase.getInstance().getDb().checkTableExist(Contact.class);
		}		
		return contactDao;		
	}
	
	
	/**
	 * Returns the same object it was given, after saveBindId has bound its id.
	 */
	public Contact saveContact(Contact contact){		
		MainAppUsecase.getInstance().getDb().saveBindId(contact);
		return contact;		
	}
	
	public void deleteContact(Contact contact){
		MainAppUsecase.getInstance().getDb().delete(contact);
	}
	
	public void updateContact(Contact contact){
		MainAppUsecase.getInstance().getDb().update(contact);
	}
	
	
	public List<Contact> getContactList(String admin){
		return MainAppUsecase.getInstance().getDb().findAllByWhere(Contact.class," admin='"+admin+"'");
	}
	public List<Contact> getContactListHaveCrd(String admin){
		// An SQL NULL card also fails the != '' test, so only contacts with a non-empty card are
		// returned.
		return MainAppUsecase.getInstance().getDb().findAllByWhere(Contact.class," admin='"+admin+"' and card != ''");
	}


	public List<Contact> getContactListHavePhone(String admin){
		return MainAppUsecase.getInstance().getDb().findAllByWhere(Contact.class," admin='"+admin+"' and phone != ''");
	}


	/**
	 * Doubles each single quote so the value stays inside its quoted literal, turning O'Neil into
	 * O''Neil. A null stays null and then appears as the text null when concatenated.
	 */
	private static String quoteEscape(String value){
		return value==null?null:value.replace("'","''");
	}

	public Contact getContactByPhone(String admin,String phone){
		// When several rows match, only the first is returned; an empty or null result gives null.
		List<Contact> list=MainAppUsecase.getInstance().getDb().findAllByWhere(Contact.class," phone='"+quoteEscape(phone)+"'  and admin='"+quoteEscape(admin)+"'");
		if(list!=null&&list.size()!=0){
			return list.get(0);
		}else{
			return null;
		}
	}

	public Contact getContactByCard(String admin,String card){
		List<Contact> list=MainAppUsecase.getInstance().getDb().findAllByWhere(Contact.class," card='"+quoteEscape(card)+"'  and admin='"+quoteEscape(admin)+"'");
		if(list!=null&&list.size()!=0){
			return list.get(0);
		}else{
			return null;
		}
	}

}
