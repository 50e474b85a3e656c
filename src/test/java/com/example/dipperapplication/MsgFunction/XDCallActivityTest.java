package com.example.dipperapplication.MsgFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
import model.BDSingle;
import tools.ResolutionData;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class XDCallActivityTest {

    /** A received card message opens in the type-0 chat; a reply goes out as a plain BD3 text and the FKI marks it sent. */
    @Test
    public void replyIsQueuedAsBd3TextAndFkiMarksItSent() throws Exception {
        BDSingle.getInstance().setUsername("12345678");
        BDSingle.getInstance().setSend_Time("10");
        DeviceManager.bd3_send.clear();
        DeviceManager.MyValue.clear();
        ResolutionData.spiltdata("txr", "0395286", RuntimeEnvironment.getApplication(), "0395286", "在吗");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XDCallActivity.class);
        intent.putExtra("contact", "0395286");
        intent.putExtra("chatlistid", 0);
        ActivityController<XDCallActivity> controller = Robolectric.buildActivity(XDCallActivity.class, intent).setup();
        XDCallActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.xdcall_recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("0", LitePal.where("contact_user_id = ?", "0395286").find(ChatList.class).get(0).getUn_read_num());

        ((EditText) activity.findViewById(R.id.xdcall_edittext)).setText("收到");
        activity.findViewById(R.id.xdcall_send).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        BD3Model queued = DeviceManager.bd3_send.get(0);
        assertEquals("0395286", queued.getReceiver_bd());
        assertEquals("收到", queued.getSend_data());
        assertEquals(1, queued.getCodingCategories());
        List<ChatList> chats = LitePal.where("contact_user_id = ? and Type = ?", "0395286", "0").find(ChatList.class, true);
        assertEquals(1, chats.size());
        ChatReport sent = chats.get(0).getChatReportlist().get(1);
        assertEquals(0, sent.getMsg_status());

        // the screen's send thread writes the head of the queue, then the BD3 FKI answers it
        for (int i = 0; i < 200 && !DeviceManager.sendFlag; i++) Thread.sleep(10);
        assertTrue(DeviceManager.sendFlag);
        MyApplication.getInstance().getDeviceManager().onBDFKI(
                new com.eldevio.models.entity.protocalBD3.FKIMsg("$BDFKI,093015.00,TCQ,Y,0,0"));
        assertTrue(DeviceManager.bd3_send.isEmpty());
        assertEquals(1, LitePal.find(ChatReport.class, sent.getId()).getMsg_status());
        assertEquals(0, LitePal.where("receiver = ?", "0395286").find(UnSendMsg.class).size());
        controller.pause().stop().destroy();
    }
}
