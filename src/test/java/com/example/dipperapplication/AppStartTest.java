/*
 * Runs the app from its launch intent through the splash screen into MainActivity, using Launch to
 * open activities and pump work until a condition holds. The terminal is set to report card
 * 421377. The shared BDSingle card and signal are reset before each test, so waits only pass on
 * values from the current run. The tests cover tab switching, a refused activation against the
 * licence server, storing a delivered message as a conversation, and exiting by back plus confirm
 * with both background services stopped.
 */
package com.example.dipperapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.example.bdcomsdk.handler.COMManager;
import com.example.dipperapplication.MyService.BackGroundRevService;
import com.example.dipperapplication.MyService.BackGroundSendService;
import com.example.dipperapplication.fragment.LocationFragment;
import com.example.dipperapplication.fragment.MsgFragment;
import com.example.dipperapplication.fragment.OwnerFragment;
import com.example.dipperapplication.fragment.WBFragment;
import com.git.navmenu.NavMenuLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import DataBase.ChatList;
import bdterminal.BeidouTerminal;
import model.BDSingle;
import standin.LicenceServer;
import tools.CommonTools;

/** The start and the main shell, as the host runs them (see Launch). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * A single Launch instance serves pumpUntil. open and allowPermissions are called through the
     * class.
     */
    private final Launch host = new Launch();
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty(BeidouTerminal.PROP_CARD, "421377");
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted before any activity opens, so the start screen does not stop at
        // a request.
        Launch.allowPermissions(app);
        // BDSingle is a singleton that survives between tests. Blanking these fields keeps a
        // previous run's card from satisfying startToMain's wait.
        BDSingle.getInstance().setBd_number("");
        BDSingle.getInstance().setSignLevel("");
    }

    @After
    public void tearDown() {
        COMManager.getInstance().closeBDCOM(app);
        COMManager.getInstance().closeGPSCOM(app);
        COMManager.bdcomHandler = null;
        System.clearProperty(BeidouTerminal.PROP_CARD);
    }

    private StartActivity start() throws Exception {
        // The launcher intent resolves to StartActivity.
        StartActivity start = (StartActivity) Launch.open(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return start;
    }

    private MainActivity startToMain() throws Exception {
        StartActivity start = start();
        // The splash screen starts the next activity after a delay, so this waits up to 15 seconds
        // for it.
        host.pumpUntil("the splash leads on", 15000, () -> shadowOf(start).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        MainActivity main = (MainActivity) Launch.open(shadowOf(start).getNextStartedActivity());
        // Main is ready once the card query has been answered and a signal level has been stored.
        host.pumpUntil("the main screen's card and signal", 10000, () -> "421377".equals(BDSingle.getInstance().getBd_number())
                && !"".equals(BDSingle.getInstance().getSignLevel()));
        return main;
    }

    @Test
    public void startReachesMainWithTheTerminalsCardAndSignal() throws Exception {
        startToMain();
        assertEquals("421377", BDSingle.getInstance().getBd_number());
        assertNotEquals("", BDSingle.getInstance().getSignLevel());
    }

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        MainActivity main = startToMain();
        NavMenuLayout tabs = main.findViewById(R.id.nav_layout);
        Class<?>[] expected = {LocationFragment.class, MsgFragment.class, OwnerFragment.class, WBFragment.class};
        for (int i = 0; i < expected.length; i++) {
            tabs.getChildAt(i).performClick();
            List<Fragment> shown = new ArrayList<>();
            // Copied into a local because the lambda cannot capture the changing loop index i.
            Class<?> tab = expected[i];
            host.pumpUntil("tab " + i, 5000, () -> {
                shown.clear();
                shown.addAll(main.getSupportFragmentManager().getFragments());
                // Hidden fragments, and fragments with no view, do not count as shown. Exactly one
                // visible fragment must remain.
                shown.removeIf(f -> f.isHidden() || f.getView() == null);
                return shown.size() == 1 && shown.get(0).getClass() == tab;
            });
            assertEquals(1, shown.size());
            assertEquals(expected[i], shown.get(0).getClass());
        }
    }

    @Test
    public void activationIsRefusedAndTheRegisterCodeStaysEmpty() throws Exception {
        // The licence server runs only for this test and is stopped in finally, even if the wait
        // fails.
        LicenceServer licence = LicenceServer.start();
        try {
            StartActivity start = start();
            // Simulates network availability, which starts the activation request.
            start.onWifiConnect();
            // The refusal is observed through the log line that the start screen writes under the
            // Start_Net tag.
            host.pumpUntil("the refused activation", 10000, () -> ShadowLog.getLogsForTag("Start_Net").stream()
                    .anyMatch(l -> l.msg.equals("jsonJXDate: error")));
            assertEquals("", BDSingle.getInstance().getRegisterCode());
            // Nothing may have been saved under the product code after the refusal.
            assertEquals("", CommonTools.getdataforshare(app, BDSingle.getInstance().getProductCode()));
        } finally {
            licence.stop();
        }
    }

    @Test
    public void textDeliveredByTheTerminalIsStoredAsAConversation() throws Exception {
        startToMain();
        // A TXR from card 0512345 with no checksum part must be accepted and stored.
        assertTrue(BeidouTerminal.getInstance().deliver("$BDTXR,1,0512345,1,1200,你好"));
        host.pumpUntil("the stored conversation", 10000,
                () -> !LitePal.where("contact_user_id = ?", "0512345").find(ChatList.class).isEmpty());
        List<ChatList> chats = LitePal.where("contact_user_id = ?", "0512345").find(ChatList.class);
        // Exactly one conversation per contact, carrying the delivered text as its latest message.
        assertEquals(1, chats.size());
        assertEquals("你好", chats.get(0).getLastest_msg());
    }

    @Test
    public void backThenConfirmStopsTheServicesAndExits() throws Exception {
        MainActivity main = startToMain();
        // The anonymous SecurityManager can only write through an array. -1 means no exit has
        // happened yet.
        int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkExit records the status and throws, so System.exit never ends the test JVM. The
        // empty checkPermission allows everything else, including restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The back key opens a confirmation dialog, and its confirm button starts the exit.
            ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
            host.pumpUntil("the exit", 10000, () -> exit[0] != -1);
        } finally {
            // Restored in finally so later tests run with the previous security manager.
            System.setSecurityManager(before);
        }
        assertEquals(0, exit[0]);
        assertTrue(main.isFinishing());
        // Stopped services are consumed in order: the receive service first, then the send
        // service.
        assertEquals(BackGroundRevService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(BackGroundSendService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
