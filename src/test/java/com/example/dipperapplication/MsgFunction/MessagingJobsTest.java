/*
 * Robolectric tests that drive the messaging screens through their views and check the results in
 * the LitePal tables, in the static DeviceManager.bd3_send queue and in the frames written to the
 * port. BDSingle, DeviceManager and COMManager hold static state from one test to the next, so
 * setUp resets the sender, the send time, the centre card, the register code, the queue and its
 * flags, and empties the chat tables before each test. Every screen is built through open, which
 * records its controller so that tearDown can pause and stop it and then close both ports. Tests
 * that need the terminal's receipt first open the BD port, then wait on a database condition
 * through host.pumpUntil.
 */
package com.example.dipperapplication.MsgFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bdcomsdk.handler.COMManager;
import com.example.bdcomsdk.impl.AgentCOMListener;
import com.example.dipperapplication.MainActivity;
import com.example.dipperapplication.Launch;
import com.example.dipperapplication.R;
import com.git.navmenu.NavMenuLayout;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import DataBase.ChatList;
import DataBase.ChatReport;
import DataBase.SettingInfo;
import DataBase.UnSendMsg;
import application.MyApplication;
import model.BDSingle;
import tools.BDAgreement;

/** Jobs 8, 9, 11 and 12: the conversation list, the type picker and the two chat screens that send over Beidou. */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest {
    /**
     * Static because open is static; it holds every controller that open built during the current
     * test, and tearDown empties it.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Used only for pumpUntil, which takes a description, a limit and a condition to wait for.
     */
    private final Launch host = new Launch();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Called before any screen is built, because open always builds screens after setUp.
        Launch.allowPermissions(app);
        // Environment.isExternalStorageManager() reads the first external dir, which Robolectric has only once added
        ShadowEnvironment.addExternalDir(app.getCacheDir().getPath());
        // The expected frames below name "12345678" as the sender, and chat rows are owned by the
        // same user.
        BDSingle.getInstance().setUsername("12345678");
        BDSingle.getInstance().setLand(false);
        // A non-empty send time is what lets a send go ahead:
        // commandCentreRefusesToSendWithoutADevice blanks it and expects the "not connected"
        // toast.
        BDSingle.getInstance().setSend_Time("10");
        // commandCentreTextGoesToTheCentreCard expects this card as the receiver of the centre
        // chat.
        BDSingle.getInstance().setCenterCard("15728647");
        // With an empty register code, the voice and picture choices stop at the authorisation
        // toast.
        MyApplication.getInstance().setRegisterCode("");
        // The queue is static, so it is emptied here; otherwise get(0) in a test could return an
        // earlier test's frame.
        DeviceManager.bd3_send.clear();
        DeviceManager.MyValue.clear();
        // an earlier test's send that no terminal answered leaves the queue waiting for its FKI
        DeviceManager.sendFlag = false;
        DeviceManager.fkiFlag = true;
        // Emptying the tables lets the tests use size() counts and get(0) without filtering out
        // rows from earlier tests.
        LitePal.deleteAll(ChatList.class);
        LitePal.deleteAll(ChatReport.class);
        LitePal.deleteAll(UnSendMsg.class);
    }

    @After
    public void tearDown() {
        // a screen left resumed keeps its send thread, which would send the next test's queue too
        for (ActivityController<?> screen : screens) screen.pause().stop();
        screens.clear();
        // Closes the ports opened by openBdCom, then clears the static handler so the next test
        // starts without one.
        COMManager.getInstance().closeBDCOM(app);
        COMManager.getInstance().closeGPSCOM(app);
        COMManager.bdcomHandler = null;
    }

    /**
     * The screen class is loaded by name from the intent's component, so the intent must be
     * explicit; without a component, getComponent() returns null and this line throws.
     */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(
                intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        screens.add(screen);
        Activity activity = screen.get();
        // Runs the main-looper work that the screen posted while starting, before the test touches
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call pops one recorded start, so the empty loop throws away every start made during
        // setup; later getNextStartedActivity calls then see only starts caused by the test's
        // clicks.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the all-files settings page the chat screens ask for on R+
        }
        return activity;
    }

    /**
     * Saves a conversation owned by the setUp user. The unread count is a string, and type 1 is
     * the type the multi-network sends are stored under. The saved row is returned so that its
     * chat_list_id can be passed to a screen.
     */
    private static ChatList chat(String contact, int type, String unread) {
        ChatList chat = new ChatList();
        chat.setOwner_user("12345678");
        chat.setContact_user_id(contact);
        chat.setType(type);
        chat.setLastest_msg("hi");
        chat.setCreate_time("2024-01-01 10:00:00");
        chat.setUn_read_num(unread);
        chat.save();
        return chat;
    }

    /** J8: the Message tab lists the user's conversations; a row opens its chat and clears its unread count; delete asks, then removes it. */
    @Test
    public void conversationListOpensClearsUnreadAndDeletes() throws Exception {
        // Only the first row has unread messages, so the test can see the click reset "3" to "0".
        chat("0395286", 1, "3");
        chat("0400001", 1, "0");
        MainActivity main = (MainActivity) open(new Intent(app, MainActivity.class));
        ((NavMenuLayout) main.findViewById(R.id.nav_layout)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.msgrecycler);
        // A RecyclerView that has not been laid out has no view holders, so
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());

        // The test expects the adapter to list the rows in insertion order, so position 0 is
        // 0395286.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_click).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MultipleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("0395286", opened.getStringExtra("contact"));
        assertEquals("0395286", opened.getStringExtra("ReceiverPhone"));
        assertEquals("0", LitePal.where("contact_user_id = ?", "0395286").find(ChatList.class).get(0).getUn_read_num());

        // Deletes the second row (0400001). Nothing is removed until the dialog's confirm button
        // is clicked and the looper is idled.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, LitePal.where("contact_user_id = ?", "0400001").find(ChatList.class).size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** J9: each choice of the picker opens its screen; the centre chat needs a centre card in the settings. */
    @Test
    public void typePickerOpensEachKindOfConversation() throws Exception {
        // With no settings row there is no centre card, so the centre choice only shows a toast
        // and starts nothing.
        LitePal.deleteAll(SettingInfo.class);
        Activity picker = open(new Intent(app, SelectMsgTypeActivity.class));
        picker.findViewById(R.id.zhzx).performClick();
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals("请前往个人页面设置指挥中心卡号", ShadowToast.getTextOfLatestToast());

        // Once a row with card_cc is saved, the same click opens the centre chat.
        SettingInfo info = new SettingInfo();
        info.setCard_cc("15728647");
        info.save();
        picker.findViewById(R.id.zhzx).performClick();
        Intent centre = shadowOf(picker).getNextStartedActivity();
        assertEquals(ManagerCallActivity.class.getName(), centre.getComponent().getClassName());
        // This is the command id; commandCentreTextGoesToTheCentreCard reads the same value from
        // BDSingle.getCommandId().
        assertEquals("702013072907", centre.getStringExtra("contact"));
        assertEquals(0, centre.getIntExtra("chatlistid", -1));

        picker.findViewById(R.id.dwtx).performClick();
        assertEquals(CreateMultipleMsg.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        picker.findViewById(R.id.bdzh).performClick();
        assertEquals(CreateXDCall.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    /** J11: a new multi-network text goes to the typed card as a "more" report, once; the terminal's FKI marks it sent; a second text shows beside it; voice and picture stop at the register-code gate. */
    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void multiNetworkTextIsSentAndMediaNeedsTheRegisterCode() throws Exception {
        // A thread-safe list, because the frames are recorded by the listener while the test
        // thread reads the list in pumpUntil and afterwards.
        List<String> written = new CopyOnWriteArrayList<>();
        AgentCOMListener spy = Launch.recordSends(written);
        // Opens the BD port, so the screen's send thread has a port to write the queued frames to.
        MyApplication.getInstance().getDeviceManager().openBdCom();
        CreateMultipleMsg screen = (CreateMultipleMsg) open(new Intent(app, CreateMultipleMsg.class));
        ((EditText) screen.findViewById(R.id.enter_contact)).setText("0395286");
        ((EditText) screen.findViewById(R.id.multiple_edittext)).setText("你好");
        screen.findViewById(R.id.multiple_send).performClick();

        // The click only queues the text; the frame is written later by the send thread.
        BD3Model queued = DeviceManager.bd3_send.get(0);
        assertEquals("0395286", queued.getReceiver_bd());
        assertEquals(BDAgreement.SendReportMore("12345678", "0395286", "你好"), queued.getSend_data());
        // The true argument loads each chat's reports eagerly, so getChatReportlist() returns
        // them.
        List<ChatList> chats = LitePal.where("contact_user_id = ? and Type = ?", "0395286", "1").find(ChatList.class, true);
        assertEquals(1, chats.size());
        ChatReport sent = chats.get(0).getChatReportlist().get(0);
        // Done only when both hold: the receipt has set the report's status to 1, and no pending
        // UnSendMsg row for the receiver is left.
        host.pumpUntil("the terminal's receipt marks the text sent", 5000, () -> LitePal.find(ChatReport.class,
                sent.getId()).getMsg_status() == 1 && LitePal.where("receiver = ?", "0395286").find(UnSendMsg.class).isEmpty());
        ((EditText) screen.findViewById(R.id.multiple_edittext)).setText("再见");
        screen.findViewById(R.id.multiple_send).performClick();
        // The second text must be sent only after the first one's receipt, so this waits for its
        // own report to reach status 1.
        host.pumpUntil("the second receipt", 5000,
                () -> LitePal.where("msg_value = ? and msg_status = ?", "再见", "1").find(ChatReport.class).size() == 1);
        RecyclerView list = screen.findViewById(R.id.cdxd_recycler);
        host.pumpUntil("the list shows both rows", 2000, () -> list.getChildCount() == 2);
        // Removed before the count so that later tests do not record into this list.
        COMManager.agentListeners.remove(spy);
        // Two texts must give exactly two $CCTCQ frames, so each text was written once and neither
        // was written twice.
        assertEquals(2, written.stream().filter(w -> w.startsWith("$CCTCQ")).count());

        // The first argument is the menu label and the second its index; voice is 0 and picture is
        // 1.
        screen.onSelect("语音", 0);
        assertEquals("请先进行授权", ShadowToast.getTextOfLatestToast());
        screen.onSelect("图片", 1);
        assertEquals("请先进行授权", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** J11 resend: a failed message in an existing chat is sent again to the chat's receiver as a new report. */
    @Test
    public void multiNetworkResendQueuesTheFailedTextAgain() throws Exception {
        // The chat already exists, so the resent text must join this chat and not create a new
        // one.
        ChatList chat = chat("0395286", 1, "0");
        Intent intent = new Intent(app, MultipleActivity.class);
        intent.putExtra("contact", "0395286");
        intent.putExtra("chatlistid", chat.getChat_list_id());
        intent.putExtra("ReceiverPhone", "0395286");
        MultipleActivity screen = (MultipleActivity) open(intent);
        ChatReport failed = new ChatReport();
        failed.setMsg_type(0);
        failed.setMsg_value("再发一次");
        // Status 2 marks the report as failed. The object is never saved, so the one stored row
        // checked below is the one ReSend creates.
        failed.setMsg_status(2);
        screen.ReSend(0, failed);

        BD3Model queued = DeviceManager.bd3_send.get(0);
        assertEquals("0395286", queued.getReceiver_bd());
        assertEquals(BDAgreement.SendReportMore("12345678", "0395286", "再发一次"), queued.getSend_data());
        assertEquals(1, LitePal.where("msg_value = ?", "再发一次").find(ChatReport.class).size());
    }

    /** J11: a position with a text that holds "/" goes out with the whole text, and its pending row names its report. */
    @Test
    public void multiNetworkPositionTextKeepsItsSlash() throws Exception {
        // Fills in a location fix so that checking enableloc makes the screen send a position
        // frame along with the text.
        BDSingle fix = BDSingle.getInstance();
        fix.setBTSignLevel("锁定");
        fix.setLongitude(116.39748);
        fix.setLatitude(39.90869);
        fix.setSpeed("0.0");
        fix.setDirection("0.0");
        fix.setAltitude("50.0");
        CreateMultipleMsg screen = (CreateMultipleMsg) open(new Intent(app, CreateMultipleMsg.class));
        ((EditText) screen.findViewById(R.id.enter_contact)).setText("0395286");
        ((CheckBox) screen.findViewById(R.id.enableloc)).setChecked(true);
        ((EditText) screen.findViewById(R.id.multiple_edittext)).setText("北门/南门");
        screen.findViewById(R.id.multiple_send).performClick();
        // the frame carries the time in seconds, so only its length is compared: it holds the whole text
        String data = DeviceManager.bd3_send.get(0).getSend_data();
        assertNotNull(data);
        assertEquals(BDAgreement.SendMsgAndPosMore("12345678", "0395286", "北门/南门").length(), data.length());
        // The database holds one report and one pending row, and the pending row must carry that
        // report's id.
        assertEquals(LitePal.findAll(ChatReport.class).get(0).getId(), LitePal.findAll(UnSendMsg.class).get(0).getChatreportid());
    }

    /** J12: text to the command centre goes to the centre card under the command id; voice stops at the gate. */
    @Test
    public void commandCentreTextGoesToTheCentreCard() throws Exception {
        Intent intent = new Intent(app, ManagerCallActivity.class);
        // The centre chat is keyed by the command id; the frame itself goes to the centre card.
        intent.putExtra("contact", BDSingle.getInstance().getCommandId());
        intent.putExtra("chatlistid", 0);
        ManagerCallActivity screen = (ManagerCallActivity) open(intent);
        ((EditText) screen.findViewById(R.id.mc_edittext)).setText("请求支援");
        screen.findViewById(R.id.mc_send).performClick();

        BD3Model queued = DeviceManager.bd3_send.get(0);
        assertEquals("15728647", queued.getReceiver_bd());
        // The centre text uses SendReport with the command id, unlike the multi-network text's
        // SendReportMore, and its chat is stored as type 2.
        assertEquals(BDAgreement.SendReport("702013072907", "请求支援"), queued.getSend_data());
        assertEquals(1, LitePal.where("contact_user_id = ? and Type = ?", "702013072907", "2").find(ChatList.class).size());
        assertEquals(LitePal.findAll(ChatReport.class).get(0).getId(), LitePal.findAll(UnSendMsg.class).get(0).getChatreportid());
        screen.onSelect("语音", 0);
        assertEquals("请先进行授权", ShadowToast.getTextOfLatestToast());
    }

    /** J12: without a connected device nothing is stored or queued. */
    @Test
    public void commandCentreRefusesToSendWithoutADevice() throws Exception {
        // An empty send time counts as no connected device, so the send stops before anything is
        // stored or queued.
        BDSingle.getInstance().setSend_Time("");
        Intent intent = new Intent(app, ManagerCallActivity.class);
        intent.putExtra("contact", BDSingle.getInstance().getCommandId());
        intent.putExtra("chatlistid", 0);
        ManagerCallActivity screen = (ManagerCallActivity) open(intent);
        ((EditText) screen.findViewById(R.id.mc_edittext)).setText("请求支援");
        screen.findViewById(R.id.mc_send).performClick();
        assertEquals("未连接到通信设备", ShadowToast.getTextOfLatestToast());
        assertTrue(DeviceManager.bd3_send.isEmpty());
        assertEquals(0, LitePal.findAll(ChatReport.class).size());
    }
}
