/*
 * Exercises the contact and chat DAOs on the app's database: saving, card lookup, update and
 * delete of contacts, sorting with PinyinComparator, and paging chat messages. The database is
 * opened through MainAppUsecase.getDb() before the DAO singletons are used.
 */
package com.obsania;

import com.obsania.Dao.ChatMsgDao;
import com.obsania.Dao.ContactDao;
import com.obsania.Entity.ChatMsg;
import com.obsania.Entity.Contact;
import com.obsania.Util.PinyinComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ObsaniaDataTest {

    private static Contact contact(String name, String card) {
        // Every contact belongs to "admin" with an empty phone.
        return new Contact().setAdmin("admin").setName(name).setPhone("").setCard(card);
    }

    @Test
    public void contactsRoundTripThroughFinalDbAndSortByPinyin() {
        new MainAppUsecase(RuntimeEnvironment.getApplication()).getDb();
        ContactDao dao = ContactDao.getInstance();
        Contact zhang = dao.saveContact(contact("张三", "0395286"));
        // Saving assigns a positive id.
        assertTrue(zhang.getId() > 0);
        // An empty card keeps this contact out of the card-holding list.
        dao.saveContact(contact("李四", ""));
        dao.saveContact(contact("Anna", "0395287"));
        dao.saveContact(contact("9号", "0395288"));

        assertEquals("张三", dao.getContactByCard("admin", "0395286").getName());
        // Three of four have a card: 张三, Anna and 9号.
        assertEquals(3, dao.getContactListHaveCrd("admin").size());
        zhang.setName("王五");
        dao.updateContact(zhang);
        assertEquals("王五", dao.getContactByCard("admin", "0395286").getName());

        // the contact list screen's order: letters by pinyin, then '#'
        ArrayList<Contact> list = (ArrayList<Contact>) dao.getContactList("admin");
        Collections.sort(list, new PinyinComparator());
        List<String> names = new ArrayList<>();
        for (Contact c : list) names.add(c.getSortLetter() + c.getName());
        // Sorted by first letter: Anna as A, 李四 as L, 王五 as W under its new name; 9号 starts with
        // no letter, gets # and comes last.
        assertEquals("[AAnna, L李四, W王五, #9号]", names.toString());

        dao.deleteContact(zhang);
        // After delete the lookup gives null.
        assertNull(dao.getContactByCard("admin", "0395286"));

        // a chat page holds at most count messages
        ChatMsgDao chats = ChatMsgDao.getInstance();
        for (int i = 0; i < 3; i++) {
            chats.saveChatMsg(new ChatMsg().setAdminCard("0395286").setOtherCard("0395287").setMsgType("0").setMessage("m" + i));
        }
        // Three saved, a page of 2 asked for: 2 come back.
        assertEquals(2, chats.getChatMsgC2CList(2, "0395286", "0395287").size());
    }
}
