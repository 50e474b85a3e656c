package com.example.dipperapplication.WbFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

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

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import DataBase.TaskSheet;
import DataBase.TaskSheetList;
import application.MyApplication;
import bdterminal.BeidouTerminal;
import model.BDSingle;
import tools.MessageEvent;
import tools.UntilForCode;

/** Workbench tasks and the background services (jobs J26, J39, J40). */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchJobsTest {
    private static final String PLATFORM = "0395287";
    private final Launch host = new Launch();
    private final List<Object[]> heard = new CopyOnWriteArrayList<>();
    private PlatformListener listener;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.allowPermissions(app);
        BDSingle b = BDSingle.getInstance();
        b.setUsername("13800000001");
        b.setLand(false);
        b.setSend_Time("10");
        b.setRecord_Time(0);
        b.setCenterCard(BeidouTerminal.getInstance().getCard());
        EventBus.getDefault().removeAllStickyEvents();
        // hears the platform frames that come back over the air (the terminal echoes what is sent to its own card)
        listener = Launch.hearPlatform(heard);
        MyApplication.getInstance().getDeviceManager().openBdCom();
        host.pump(800);
    }

    @After
    public void tearDown() {
        Bd3PlatFormanager.platformListener.remove(listener);
        COMManager.getInstance().closeBDCOM(app);
        COMManager.bdcomHandler = null;
    }

    /** A task frame from the platform to this terminal's command id ("19" + sub + data), sent over the air as a TXR. */
    private static String platformFrame(String cmd, String data) {
        String f = "FB0104" + "05" + UntilForCode.intToHex(Long.parseLong(BDSingle.getInstance().getCommandId()), 10)
                + cmd + data;
        return f + UntilForCode.checkXor(f);
    }

    private static void deliver(String frame) {
        assertTrue(BeidouTerminal.getInstance().deliver("$BDTXR,1," + PLATFORM + ",1,1200," + frame));
    }

    private Object[] heard(String name) {
        for (Object[] c : heard) if (c[0].equals(name)) return c;
        return null;
    }

    /** J39: an issued task is stored, and the receipt goes back to the centre card on its own. */
    @Test
    public void issuedTaskIsStoredAndReceiptGoesBack() throws Exception {
        String text = BDMethod.castBytesToHexString("清理路障".getBytes(Charset.forName("GBK")));
        deliver(platformFrame("1908", "000000000000ABCD" + "5F5E1000" + "07" + "06F1A520" + "0260C2C0"
                + UntilForCode.intToHex(text.length() / 2, 4) + text));
        host.pump(1500);
        List<TaskSheet> sheets = LitePal.where("owner_user = ? and task_key = ?", "13800000001", "43981").find(TaskSheet.class);
        assertEquals(1, sheets.size());
        assertEquals("清理路障", sheets.get(0).getTask_info());
        assertTrue(sheets.get(0).isRespose_check_flag());
        Object[] receipt = heard("onRecTaskreceive");
        assertNotNull(receipt);
        assertEquals("000000000000ABCD", ((TaskOrder) receipt[4]).getOrideviceid());
        assertEquals("5F5E1000", ((TaskOrder) receipt[4]).getOricreatetime());
        // a task for another command id is not taken
        String other = "FB0104" + "05" + UntilForCode.intToHex(123456L, 10) + "1909" + "000000000000ABCD5F5E1000";
        deliver(other + UntilForCode.checkXor(other));
        host.pump(800);
        assertTrue(!LitePal.where("task_key = ?", "43981").find(TaskSheet.class).get(0).isTask_over_flag());
    }

    /** J26: sync asks the platform for the task list; the list it answers shows on the screen. */
    @Test
    public void syncRequestsTheListAndShowsTheReply() throws Exception {
        SynchronousTask sync = (SynchronousTask) Launch.open(new Intent(app, SynchronousTask.class));
        sync.findViewById(R.id.clicksync).performClick();
        assertEquals("请选择日期", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        sync.onDateSet(null, 2025, 0, 5);
        sync.findViewById(R.id.clicksync).performClick();
        host.pump(1500);
        assertNotNull(heard("onRecTasklist"));
        sync.findViewById(R.id.clicksync).performClick();
        assertEquals("发送频度未到", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        deliver(platformFrame("1906", "02" + "000000000000ABCE5F5E1000" + "000000000000ABCF5F5E1100"));
        host.pump(1500);
        assertEquals(2, LitePal.where("owner_user = ?", "13800000001").find(TaskSheetList.class).size());
        RecyclerView list = sync.findViewById(R.id.confirmrecyclerview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** J40: the terminal's beam report is re-posted as a sticky signal event and sets the signal level. */
    @Test
    public void beamReportIsPostedAsSignalEvent() throws Exception {
        BDSingle.getInstance().setSignLevel("");
        BeidouTerminal.getInstance().deliver("$BDPWI,120000.00,00,03,01,45,00,02,52,00,03,38,00");
        host.pump(800);
        MessageEvent signal = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        assertEquals(MyApplication.StateBSI, signal.StateType);
        assertTrue(signal.message, signal.message.contains(",52;"));
        assertEquals("强", BDSingle.getInstance().getSignLevel());
    }
}
