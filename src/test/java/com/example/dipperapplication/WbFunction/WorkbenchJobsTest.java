/*
 * Checks workbench task handling against the simulated terminal: issued tasks stored with an
 * automatic receipt, confirmation on the task detail, list sync, and beam reports turned into
 * signal events. Platform input comes from platformFrame, which addresses a frame to this
 * terminal's command id and appends its XOR check, and deliver, which wraps it in a TXR sentence.
 * setUp points the centre card at the terminal's own card, so outgoing frames return and are
 * recorded in heard; tests wait on heard() for a send and read the TaskOrder it carried.
 */
package com.example.dipperapplication.WbFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevio.repository.tools.BDMethod;
import com.example.bdcomsdk.handler.COMManager;
import com.example.dipperapplication.Launch;
import com.example.dipperapplication.R;
import com.solroria.executor.Bd3PlatFormanager;
import com.solroria.impl.PlatformListener;
import com.solroria.models.TaskOrder;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import DataBase.TaskSheet;
import DataBase.TaskSheetList;
import application.MyApplication;
import bdterminal.BeidouTerminal;
import model.BDSingle;
import model.WBlayoutModel;
import tools.MessageEvent;
import tools.UntilForCode;

/** Workbench tasks and the background services (jobs J26, J39, J40). */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchJobsTest {
    private static final String PLATFORM = "0395287";
    private final Launch host = new Launch();
    /**
     * Callback records with the name at index 0; copy-on-write so heard() can iterate while
     * records arrive.
     */
    private final List<Object[]> heard = new CopyOnWriteArrayList<>();
    private PlatformListener listener;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.allowPermissions(app);
        BDSingle b = BDSingle.getInstance();
        // The owner_user the task tables are queried by.
        b.setUsername("13800000001");
        b.setLand(false);
        // Send interval of 10, which makes the second sync in the sync test refused.
        b.setSend_Time("10");
        b.setRecord_Time(0);
        // Sends to the centre card return to this terminal, which is how receipts and requests
        // become visible.
        b.setCenterCard(BeidouTerminal.getInstance().getCard());
        // Cleared so the beam test sees only the signal event its own report posts.
        EventBus.getDefault().removeAllStickyEvents();
        // hears the platform frames that come back over the air (the terminal echoes what is sent to its own card)
        listener = Launch.hearPlatform(heard);
        MyApplication.getInstance().getDeviceManager().openBdCom();
        host.awaitAppServices();
    }

    @After
    public void tearDown() {
        // The listener list is static; removing it keeps this test's listener out of later ones.
        Bd3PlatFormanager.platformListener.remove(listener);
        COMManager.getInstance().closeBDCOM(app);
        COMManager.bdcomHandler = null;
    }

    /** A task frame from the platform to this terminal's command id ("19" + sub + data), sent over the air as a TXR. */
    private static String platformFrame(String cmd, String data) {
        // Fixed head, 05, the command id as 10 hex digits, then command and data.
        String f = "FB0104" + "05" + UntilForCode.intToHex(Long.parseLong(BDSingle.getInstance().getCommandId()), 10)
                + cmd + data;
        return f + UntilForCode.checkXor(f);
    }

    private static void deliver(String frame) {
        // A false result means the terminal rejected the sentence.
        assertTrue(BeidouTerminal.getInstance().deliver("$BDTXR,1," + PLATFORM + ",1,1200," + frame));
    }

    private Object[] heard(String name) {
        // Returns the first matching record or null, so tests can both wait on it and read its
        // arguments.
        for (Object[] c : heard) if (c[0].equals(name)) return c;
        return null;
    }

    /** J39: an issued task is stored, and the receipt goes back to the centre card on its own. */
    @Test
    public void issuedTaskIsStoredAndReceiptGoesBack() throws Exception {
        // Four GBK characters, 8 bytes, sent below as the four-digit length 0008.
        String text = BDMethod.castBytesToHexString("清理路障".getBytes(Charset.forName("GBK")));
        // issued at 15:30 local time
        String time = String.format("%08X", LocalDateTime.of(2020, 9, 13, 15, 30).atZone(ZoneId.systemDefault()).toEpochSecond());
        // 1908 data: origin id 000000000000ABCD, the time, 07, two position words, the text
        // length, then the text.
        deliver(platformFrame("1908", "000000000000ABCD" + time + "07" + "06F1A520" + "0260C2C0"
                + UntilForCode.intToHex(text.length() / 2, 4) + text));
        // The test sends nothing here, so onRecTaskreceive appearing shows the receipt went out by
        // itself.
        host.pumpUntil("the receipt comes back", 10000, () -> heard("onRecTaskreceive") != null);
        // task_key is the origin id's last four hex digits in decimal: 0xABCD = 43981.
        List<TaskSheet> sheets = LitePal.where("owner_user = ? and task_key = ?", "13800000001", "43981").find(TaskSheet.class);
        assertEquals(1, sheets.size());
        assertEquals("清理路障", sheets.get(0).getTask_info());
        // The 8-hex-digit time is stored formatted as yyyy-MM-dd HH:mm:ss.
        assertEquals("2020-09-13 15:30:00", sheets.get(0).getTask_time());
        // Marks that the receipt was sent.
        assertTrue(sheets.get(0).isRespose_check_flag());
        Object[] receipt = heard("onRecTaskreceive");
        // Index 4 holds the TaskOrder sent back; it echoes the issued task's origin id and time.
        assertEquals("000000000000ABCD", ((TaskOrder) receipt[4]).getOrideviceid());
        assertEquals(time, ((TaskOrder) receipt[4]).getOricreatetime());
        // a task for another command id is not taken
        String other = "FB0104" + "05" + UntilForCode.intToHex(123456L, 10) + "1909" + "000000000000ABCD5F5E1000";
        // Addressed to command id 123456, another terminal, with 1909 for the same key 43981.
        deliver(other + UntilForCode.checkXor(other));
        // The listener still hears this frame, which gives the wait its end.
        host.pumpUntil("the other task's end comes in", 10000, () -> heard("onRecTaskOver") != null);
        // The stored task stays open: an end frame for another id is ignored.
        assertTrue(!LitePal.where("task_key = ?", "43981").find(TaskSheet.class).get(0).isTask_over_flag());

        // J26: the user confirms on the task detail; the platform's confirm shows there, though a beam report comes with it
        WBlayoutModel task = new WBlayoutModel();
        // Title, state, origin id and time match the stored task so the detail screen refers to
        // it.
        task.setTitle("任务ID 43981");
        task.setState("待确认");
        task.setOri_id("000000000000ABCD");
        task.setOri_time(time);
        TaskdetailedActivity detail = (TaskdetailedActivity) Launch.open(
                new Intent(app, TaskdetailedActivity.class).putExtra("wbmodel", task));
        TextView button = detail.findViewById(R.id.taskd_click);
        // The action button opens a confirm dialog; Show_sure accepts it.
        button.performClick();
        host.pumpUntil("the confirm dialog", 5000, () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        // 1902 carries the same origin id and time as the platform's confirm.
        deliver(platformFrame("1902", "000000000000ABCD" + time));
        // A beam report arrives right after the confirm; the screen must still reach the confirmed
        // state.
        BeidouTerminal.getInstance().deliver("$BDPWI,120000.00,00,03,01,45,00,02,52,00,03,38,00");
        // The button reads 申请结束工单 once the confirm is shown.
        host.pumpUntil("the detail shows the confirm", 10000, () -> button.getText().toString().equals("申请结束工单"));
    }

    /** J26: sync asks the platform for the task list; the list it answers shows on the screen. */
    @Test
    public void syncRequestsTheListAndShowsTheReply() throws Exception {
        SynchronousTask sync = (SynchronousTask) Launch.open(new Intent(app, SynchronousTask.class));
        sync.findViewById(R.id.clicksync).performClick();
        // Sync without a date is refused.
        assertEquals("请选择日期", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Calls the date callback directly with a null view, setting the date the sync sends.
        sync.onDateSet(null, 2025, 0, 5);
        sync.findViewById(R.id.clicksync).performClick();
        // The request returns as onRecTasklist because the centre card is this terminal.
        host.pumpUntil("the list request goes out", 10000, () -> heard("onRecTasklist") != null);

        // 1906 data: count 02, then two 12-byte entries, each an origin id in 16 hex digits and a
        // time in 8.
        deliver(platformFrame("1906", "02" + "000000000000ABCE5F5E1000" + "000000000000ABCF5F5E1100"));
        RecyclerView list = sync.findViewById(R.id.confirmrecyclerview);
        host.pumpUntil("the reply shows", 10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Each entry becomes one TaskSheetList row under the user.
        assertEquals(2, LitePal.where("owner_user = ?", "13800000001").find(TaskSheetList.class).size());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // a second sync within the send interval is refused
        sync.findViewById(R.id.clicksync).performClick();
        // The sync just sent started the 10 interval, so this one is refused at once.
        assertEquals("发送频度未到", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** J40: the terminal's beam report is re-posted as a sticky signal event and sets the signal level. */
    @Test
    public void beamReportIsPostedAsSignalEvent() throws Exception {
        // Cleared first so the last assertion shows the report set the level.
        BDSingle.getInstance().setSignLevel("");
        // A $BDPWI sentence straight to the terminal; no platform frame is involved.
        BeidouTerminal.getInstance().deliver("$BDPWI,120000.00,00,03,01,45,00,02,52,00,03,38,00");
        host.pumpUntil("the signal event", 10000, () -> EventBus.getDefault().getStickyEvent(MessageEvent.class) != null);
        MessageEvent signal = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        assertEquals(MyApplication.StateBSI, signal.StateType);
        // The message doubles as the failure text; it must hold the sentence's 52 field followed
        // by ';'.
        assertTrue(signal.message, signal.message.contains(",52;"));
        // That report yields the level 强.
        assertEquals("强", BDSingle.getInstance().getSignLevel());
    }
}
