/*
 * A single Robolectric test of the chat that replies to a Beidou card. It first stores a received
 * message from the terminal's own card, then opens XDCallActivity on that card and sends two
 * replies. The terminal's own card is the receiver, so each reply is answered by an FKI and then
 * arrives back as a new received row. Both the receipt and the echo are awaited through
 * host.pumpUntil against the ChatReport and UnSendMsg tables.
 */
package com.example.dipperapplication.MsgFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bdcomsdk.handler.COMManager;
import com.example.dipperapplication.Launch;
import com.example.dipperapplication.R;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import DataBase.ChatList;
import DataBase.ChatReport;
import DataBase.UnSendMsg;
import application.MyApplication;
import bdterminal.BeidouTerminal;
import model.BDSingle;
import tools.ResolutionData;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class XDCallActivityTest {
    /**
     * Used only for pumpUntil.
     */
    private final Launch host = new Launch();

    /** A received card message opens in the type-0 chat; a reply goes out as a plain BD3 text and the FKI marks it sent, the next one too. */
    @Test
    public void replyIsQueuedAsBd3TextAndFkiMarksItSent() throws Exception {
        // the terminal's own card: what is sent to it comes back over the air
        String card = BeidouTerminal.getInstance().getCard();
        // This class has no setUp, so the test resets the user, the send time and the static queue
        // itself before it sends.
        BDSingle.getInstance().setUsername("12345678");
        BDSingle.getInstance().setSend_Time("10");
        DeviceManager.bd3_send.clear();
        DeviceManager.MyValue.clear();
        MyApplication.getInstance().getDeviceManager().openBdCom();
        // Stores "在吗" as a message received from the card, which creates the type-0 chat the
        // screen opens.
        ResolutionData.spiltdata("txr", card, RuntimeEnvironment.getApplication(), card, "在吗");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XDCallActivity.class);
        intent.putExtra("contact", card);
        intent.putExtra("chatlistid", 0);
        ActivityController<XDCallActivity> controller = Robolectric.buildActivity(XDCallActivity.class, intent).setup();
        XDCallActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.xdcall_recyclerview);
        // The received message is the only row in the list, and opening the chat resets its unread
        // count to "0".
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("0", LitePal.where("contact_user_id = ?", card).find(ChatList.class).get(0).getUn_read_num());

        ((EditText) activity.findViewById(R.id.xdcall_edittext)).setText("收到");
        activity.findViewById(R.id.xdcall_send).performClick();
        // The reply is added to the list at once, before it has been sent.
        assertEquals(2, list.getAdapter().getItemCount());
        BD3Model queued = DeviceManager.bd3_send.get(0);
        assertEquals(card, queued.getReceiver_bd());
        // The queued data is the plain text, not a BDAgreement frame as in the multi-network chat.
        assertEquals("收到", queued.getSend_data());
        assertEquals(1, queued.getCodingCategories());
        List<ChatList> chats = LitePal.where("contact_user_id = ? and Type = ?", card, "0").find(ChatList.class, true);
        assertEquals(1, chats.size());
        // Index 1 because index 0 is the received message; until the FKI arrives the reply has
        // status 0.
        ChatReport sent = chats.get(0).getChatReportlist().get(1);
        assertEquals(0, sent.getMsg_status());

        // the screen's send thread writes the head of the queue; the terminal's BD3 FKI answers it, then the text comes back
        host.pumpUntil("the FKI marks the reply sent and it comes back", 5000, () -> LitePal.find(ChatReport.class,
                sent.getId()).getMsg_status() == 1 && received("收到").size() == 1
                && LitePal.where("receiver = ?", card).find(UnSendMsg.class).isEmpty());
        // Once the FKI is in, the send thread has taken the reply off the queue.
        assertTrue(DeviceManager.bd3_send.isEmpty());

        ((EditText) activity.findViewById(R.id.xdcall_edittext)).setText("一组,二组到北门");
        activity.findViewById(R.id.xdcall_send).performClick();
        ChatReport next = LitePal.where("msg_value = ? and sender = ?", "一组,二组到北门", "1").find(ChatReport.class).get(0);
        host.pumpUntil("the FKI marks the next text sent and it comes back whole", 5000, () -> LitePal.find(ChatReport.class,
                next.getId()).getMsg_status() == 1 && received("一组,二组到北门").size() == 1);
        // Stops and destroys the screen so its send thread ends, then closes the port that
        // openBdCom opened.
        controller.pause().stop().destroy();
        COMManager.getInstance().closeBDCOM(RuntimeEnvironment.getApplication());
    }

    /**
     * Sender "0" marks received rows and "1" sent ones, as the lookup of the sent text at the
     * second reply shows.
     */
    private static List<ChatReport> received(String text) {
        return LitePal.where("msg_value = ? and sender = ?", text, "0").find(ChatReport.class);
    }
}
