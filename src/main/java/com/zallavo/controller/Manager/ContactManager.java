/*
 * Wraps ContactDao for looking up, saving, updating and deleting the contacts of a given
 * administrator, and adds two checks callers can run before saving. ifContactValid returns
 * CONTACT_VALID or one of the ERROR_CONTACT codes, requiring a name and at least one of a phone or
 * card number. ifContactRepeat returns one of the CONTACT_REPEAT codes by probing the DAO through
 * getContactByPhone and getContactByCard.
 */
package com.zallavo.controller.Manager;

import android.app.Application;
import android.text.TextUtils;

import com.obsania.Dao.ContactDao;
import com.obsania.Entity.Contact;
import com.zallavo.controller.Utils.Tools;

import java.util.ArrayList;

public class ContactManager extends BaseManager{



    /**
     * Result codes of ifContactValid, 0 meaning valid.
     */
    public static final int CONTACT_VALID =0;
    public static final int ERROR_CONTACT_UNKNOW = 1;
    public static final int ERROR_CONTACT_NO_NAME = 2;
    public static final int ERROR_CONTACT_NAME_TOO_LONG = 3;
    public static final int ERROR_CONTACT_PHONE = 4;
    public static final int ERROR_CONTACT_CARD =5;
    public static final int ERROR_CONTACT_TOO_SIMPLE = 6;

    /**
     * Result codes of ifContactRepeat; phone is checked first, so a contact matching on both
     * reports 1.
     */
    public static final int CONTACT_NO_REPEAT =0;
    public static final int CONTACT_REPEAT_PHONE =1;
    public static final int CONTACT_REPEAT_CARD =2;



    private static ArrayList<Contact> contactList = new ArrayList<Contact>();
    private static ContactManager contactManager;
    private Application mAppContext;


    public ContactManager(Application application){

        registerContactManager(application);
    }





    private void registerContactManager(Application application){

        // Only the first instance is kept in the static field.
        if(contactManager==null){
            contactManager =this;
        }

        mAppContext =application;

    }


/*************************************************************
 查询
 *************************************************************/

    /**
     * 获取联系人列表
     */
    public ArrayList<Contact> getContactList(String administrator){

        // The cast requires the DAO to return an ArrayList; any other List type throws
        // ClassCastException here.
        return (ArrayList<Contact>) ContactDao.getInstance().getContactList(administrator);
    }


    /**
     * 获取含电话号码的联系人列表
     */
    public ArrayList<Contact> getContactListHavePhone(String administrator){

        return (ArrayList<Contact>) ContactDao.getInstance().getContactListHavePhone(administrator);
    }


    /**
     * 获取含信道机的联系人列表
     */
    public ArrayList<Contact> getContactListHaveCrd(String administrator){

        return (ArrayList<Contact>) ContactDao.getInstance().getContactListHaveCrd(administrator);
    }


    /**
     * 通过号码获取联系人
     */
    public Contact getContactByPhone(String administrator,String phoneNumber){

        // A null or empty number returns null without a query, which ifContactRepeat treats as no
        // duplicate.
        if(phoneNumber==null||phoneNumber.equals("")) return null;

        return ContactDao.getInstance().getContactByPhone(administrator,phoneNumber);
    }


    /**
     * 通过信道机号码获取联系人
     */
    public Contact getContactByCard(String administrator,String card){

        if(card==null||card.equals("")) return null;
        return ContactDao.getInstance().getContactByCard(administrator,card);
    }

 /*************************************************************
  增加，删除，修改
  *************************************************************/

 /*
 删除联系人
  */
    public void deleteContact(Contact contact){
        ContactDao.getInstance().deleteContact(contact);

    }

    /**
     * 更新联系人信息
     */
    public void updataContact(Contact contact){

        ContactDao.getInstance().updateContact(contact);
    }


    /**
     * 保存联系人信息
     */
    public void saveContact(Contact contact){

        ContactDao.getInstance().saveContact(contact);
    }








    /**
     * 返回联系人是否合法，合法返回0，否则返回错误码
     */

    public int ifContactValid(Contact validContact){
            int errorFlag=0;
            int nameLength;
        try	{
            // A whitespace-only name counts as empty; a null name throws inside the try and is
            // reported as ERROR_CONTACT_UNKNOW.
            if(TextUtils.isEmpty(validContact.getName().trim())){
                return ERROR_CONTACT_NO_NAME;
            }
            // Length is counted in GB2312 bytes, where a Chinese character takes 2 bytes and an
            // ASCII letter 1, so 12 allows 6 Chinese characters or 12 letters.
            nameLength = validContact.getName().getBytes("gb2312").length;
        }
        catch(Exception e){
            return ERROR_CONTACT_UNKNOW;
        }

        if (nameLength>12){
            return ERROR_CONTACT_NAME_TOO_LONG;

        }

        // A blank phone or card each add one to errorFlag, while a non-blank one must pass
        // Tools.isMobile or Tools.isCard.
        if(TextUtils.isEmpty(validContact.getPhone().trim())){
            errorFlag++;
        }

        else if((!Tools.isMobile(validContact.getPhone()))){
            return ERROR_CONTACT_PHONE;
        }

        if(TextUtils.isEmpty(validContact.getCard().trim())){
            errorFlag++;
        }

        else if(!Tools.isCard(validContact.getCard())){
            return ERROR_CONTACT_CARD;
        }

        // errorFlag 2 means both phone and card are blank.
        if (errorFlag==2){return ERROR_CONTACT_TOO_SIMPLE;}

        return CONTACT_VALID;
    }

/**
 * 判断联系人是否重复
 * @return 0 未重复；1 电话号码重复；2 信道机号码重复
 */
    public int ifContactRepeat(Contact validContact){

        Contact contactResult =new Contact();
        // Lookups are scoped to the contact's own administrator, so the same number under another
        // administrator is not a repeat.
        contactResult = getContactByPhone(validContact.getAdmin(),validContact.getPhone());
        if(contactResult!=null){
            return CONTACT_REPEAT_PHONE;
        }
        contactResult = getContactByCard(validContact.getAdmin(),validContact.getCard());
        if(contactResult!=null){
            return CONTACT_REPEAT_CARD;
        }

        return CONTACT_NO_REPEAT;
    }
}
