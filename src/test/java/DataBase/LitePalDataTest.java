/*
 * Robolectric tests of LitePal behaviour the app's chat storage depends on. A conditional
 * saveOrUpdate keeps one ChatList per owner, contact and type. Eager finds load the reports while
 * lazy finds leave them empty. updateAll and update(id) write only the fields set on the carrier
 * object. Deleting a ChatList also deletes its reports, and delete removes a single row.
 */
package DataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LitePalDataTest {

    @Before
    public void setUp() {
        // Binds LitePal to the Robolectric application, and getDatabase creates the tables before
        // each test.
        LitePal.initialize(RuntimeEnvironment.getApplication());
        LitePal.getDatabase();
    }

    /** A received message as the receive path stores it: the report, then its chat list. */
    private static ChatReport receive(String contact, int type, String text) {
        // Saves a received message the way the receive path does: the report first, then the chat
        // list that holds it.
        ChatReport report = new ChatReport();
        report.setOwner_user("12345678");
        report.setMsg_type(0);
        report.setMsg_value(text);
        report.setMsg_status(1);
        ChatList chatlist = new ChatList();
        chatlist.setOwner_user("12345678");
        chatlist.setType(type);
        chatlist.setUn_read_num("1");
        chatlist.setContact_user_id(contact);
        chatlist.setLastest_msg(text);
        // Adding the report to the list's collection is what links it to the ChatList when the
        // list is saved.
        chatlist.getChatReportlist().add(report);
        report.save();
        // If a row matches the owner, contact and type, it is updated instead of a second row
        // being inserted; the type is part of that key.
        chatlist.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?", "12345678", contact, String.valueOf(type));
        return report;
    }

    @Test
    public void saveOrUpdateKeepsOneChatPerContactAndTypeWithItsReports() {
        // Two messages for the same contact with type 0 and one with type 1 should leave two chat
        // rows.
        receive("0395286", 0, "first");
        ChatReport second = receive("0395286", 0, "second");
        receive("0395286", 1, "other type");

        List<ChatList> lists = LitePal.where("owner_user = ? and contact_user_id = ? and Type = ?",
                "12345678", "0395286", "0").find(ChatList.class, true);
        assertEquals(1, lists.size());
        assertEquals("second", lists.get(0).getLastest_msg());
        List<ChatReport> reports = lists.get(0).getChatReportlist();
        // Both type-0 messages hang off the single updated row.
        assertEquals(2, reports.size());
        // The newest report comes last.
        assertEquals(second.getId(), reports.get(reports.size() - 1).getId());
        // The type-1 conversation stays a separate row.
        assertEquals(2, LitePal.where("owner_user = ?", "12345678").find(ChatList.class).size());
        // lazy find leaves the list empty
        assertTrue(LitePal.where("Type = ?", "0").find(ChatList.class).get(0).getChatReportlist().isEmpty());

        // marking read writes only the field that was set
        ChatList read = new ChatList();
        // The carrier object has only the unread count set.
        read.setUn_read_num("0");
        // updateAll returns the number of rows changed, one here.
        assertEquals(1, read.updateAll("owner_user = ? and contact_user_id = ? and Type = ?", "12345678", "0395286", "0"));
        ChatList stored = LitePal.where("Type = ?", "0").find(ChatList.class).get(0);
        assertEquals("0", stored.getUn_read_num());
        // The last message is untouched because the carrier never set it.
        assertEquals("second", stored.getLastest_msg());

        // deleting the conversation deletes its reports too
        LitePal.deleteAll(ChatList.class, "owner_user = ? and contact_user_id = ? and Type = ?", "12345678", "0395286", "0");
        // The report goes with its ChatList.
        assertNull(LitePal.find(ChatReport.class, second.getId()));
        // Only the type-1 conversation is left.
        assertEquals(1, LitePal.findAll(ChatList.class).size());
    }

    @Test
    public void updateByIdWritesOnlySetFieldsAndDeleteRemovesTheRow() {
        ChatReport sent = new ChatReport();
        sent.setOwner_user("12345678");
        sent.setMsg_value("12.0,/sdcard/a.raw");
        sent.setMsg_status(0);
        assertTrue(sent.save());
        // save assigns a positive id.
        assertTrue(sent.getId() > 0);

        ChatReport progress = new ChatReport();
        // A fresh object with only the status set acts as the update carrier.
        progress.setMsg_status(3);
        assertEquals(1, progress.update(sent.getId()));
        ChatReport found = LitePal.find(ChatReport.class, sent.getId());
        assertEquals(3, found.getMsg_status());
        // The stored value survives the partial update.
        assertEquals("12.0,/sdcard/a.raw", found.getMsg_value());

        // delete returns the number of rows removed.
        assertEquals(1, found.delete());
        assertTrue(LitePal.findAll(ChatReport.class, sent.getId()).isEmpty());
    }
}
