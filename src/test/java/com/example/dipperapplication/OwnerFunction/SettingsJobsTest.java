/*
 * Exercises the system settings screens, the update check, the SOS template manager and the SOS
 * alarm under Robolectric. Each screen is driven by its view ids, and the results are read from
 * toasts, dialogs, LitePal rows, shared preferences and the BDSingle singleton. setUp logs a user
 * in on BDSingle and registers a platform listener that records every callback into heard; only
 * the alarm test reads that list. Only the alarm test opens the serial ports, through
 * openTerminal, yet tearDown closes both ports, sets the SOS stop flag and removes the listener
 * after every test. A screen started from another is reached through next, which launches the
 * intent the earlier screen started.
 */
package com.example.dipperapplication.OwnerFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bdcomsdk.handler.COMManager;
import com.example.dipperapplication.Launch;
import com.example.dipperapplication.R;
import com.solroria.executor.Bd3PlatFormanager;
import com.solroria.impl.PlatformListener;
import com.solroria.models.Bd3Notification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import DataBase.SOSInfo;
import DataBase.SettingInfo;
import application.MyApplication;
import bdterminal.BeidouTerminal;
import model.BDSingle;
import standin.LicenceServer;
import tools.CommonTools;

/** System settings, update check, SOS templates and the SOS alarm (jobs J32-J35, J42). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private final Launch host = new Launch();
    /**
     * A copy-on-write list, so the test can stream and iterate over it while callbacks are still
     * being appended. Each entry is an Object[] whose first element is the callback name. The
     * alarm test reads element 4 as the Bd3Notification and element 5 as the RMCMsg.
     */
    private final List<Object[]> heard = new CopyOnWriteArrayList<>();
    private PlatformListener listener;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.allowPermissions(app);
        BDSingle b = BDSingle.getInstance();
        // The template test also uses this username as the owner_user value when it queries stored
        // SOSInfo rows.
        b.setUsername("13800000001");
        b.setPassword("1");
        b.setDevice_Type(1);
        b.setLand(false);
        b.setSend_Time("10");
        // the platform listener hears what came back over the air (the terminal echoes what is sent to its own card)
        listener = Launch.hearPlatform(heard);
    }

    @After
    public void tearDown() {
        // platformListener is a static collection, so a listener left in it would keep filling
        // this instance's list during later tests.
        Bd3PlatFormanager.platformListener.remove(listener);
        // The alarm test clears this flag before it starts a loop. Setting it again here means no
        // later test inherits a running alarm.
        BDSingle.getInstance().setStopSOSthread(true);
        COMManager.getInstance().closeBDCOM(app);
        COMManager.getInstance().closeGPSCOM(app);
        // Clears the static handler left by opening the port, so the next test starts without it.
        COMManager.bdcomHandler = null;
    }

    /**
     * Opens the BeiDou port through the app's device manager and the GPS port with argument 0. It
     * then waits for the app's services, so terminal replies get relayed. Only the alarm test
     * calls it.
     */
    private void openTerminal() throws Exception {
        MyApplication.getInstance().getDeviceManager().openBdCom();
        COMManager.getInstance().openGPSCOM(app, 0);
        host.awaitAppServices();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void save(Activity a) {
        // Each edit screen in this file saves through the title bar's right-hand text, so one
        // helper serves them all.
        a.findViewById(R.id.title_righttext).performClick();
    }

    /** The user has allowed all-files access and installs from this app. */
    private void allowInstalls() {
        // Grants the three things the update-check tests set before confirming the dialog:
        // installing packages, an external storage directory and the all-files-access app op.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), app.getPackageName(),
                android.app.AppOpsManager.MODE_ALLOWED);
    }

    private Activity next(Activity from) throws Exception {
        // getNextStartedActivity pops the intent, so two calls to next without a new click in
        // between would get null the second time.
        return Launch.open(shadowOf(from).getNextStartedActivity());
    }

    /** J32: the centre card, the frame length and the SOS interval are kept; encryption needs the key card. */
    @Test
    public void settingsKeepCentreCardFrameLengthAndSosInterval() throws Exception {
        // Seeds the single stored settings row. The centre-card screen must show its card, and the
        // later findAll().get(0) reads this same row, so saves have to update it in place.
        SettingInfo row = new SettingInfo();
        row.setCard_cc("15728647");
        row.setMsg_length("1400");
        row.setOnly_id(99);
        row.save();
        Activity settings = Launch.open(new Intent(app, SettingActivity.class));
        settings.findViewById(R.id.centercard).performClick();
        Activity card = next(settings);
        assertEquals("15728647", ((TextView) card.findViewById(R.id.setcardcc)).getText().toString());
        // The leading zero survives because the card is kept as a string: "0395286" is compared
        // both in BDSingle and in the stored row.
        type(card, R.id.setcardcc, "0395286");
        save(card);
        assertTrue(card.isFinishing());
        assertEquals("0395286", BDSingle.getInstance().getCenterCard());

        settings.findViewById(R.id.codesize).performClick();
        Activity size = next(settings);
        // Two values draw the same toast: "12a" has a letter, and "99999999999" is eleven digits.
        type(size, R.id.setcardcc, "12a");
        save(size);
        assertEquals("只能是数字", ShadowToast.getTextOfLatestToast());
        type(size, R.id.setcardcc, "99999999999");
        save(size);
        assertEquals("只能是数字", ShadowToast.getTextOfLatestToast());
        // "628" is accepted and read back in two forms: as the int 628 from getMsgSize, and as the
        // string "628" in the stored row.
        type(size, R.id.setcardcc, "628");
        save(size);
        assertEquals(628, MyApplication.getMsgSize());
        SettingInfo stored = LitePal.findAll(SettingInfo.class).get(0);
        assertEquals("0395286", stored.getCard_cc());
        assertEquals("628", stored.getMsg_length());

        // With no key tool flagged, the encryption switch only shows the key-card dialog and
        // starts no screen, so the next started intent is null.
        BDSingle.getInstance().setHaveJmTool(false);
        settings.findViewById(R.id.encryswitch).performClick();
        assertEquals("请插入携带密钥的TF卡", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ShowContent)).getText());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        // The SOS interval screen has two rejections with different toasts: "0" is below its floor
        // and "9999999999" is out of range. "30" is then stored under "sostime" in shared
        // preferences.
        Activity seconds = Launch.open(new Intent(app, SetSecondsActivity.class));
        type(seconds, R.id.pos_seconds, "0");
        seconds.findViewById(R.id.sospos_save).performClick();
        assertEquals("频率只能是大于1的纯数字", ShadowToast.getTextOfLatestToast());
        type(seconds, R.id.pos_seconds, "9999999999");
        seconds.findViewById(R.id.sospos_save).performClick();
        assertEquals("频率设置范围超出", ShadowToast.getTextOfLatestToast());
        type(seconds, R.id.pos_seconds, "30");
        seconds.findViewById(R.id.sospos_save).performClick();
        assertEquals("30", CommonTools.getdataforshare(app, "sostime"));
    }

    /** J33: the update check asks the licence server for a token; it refuses, so the check stops with its message. */
    @Test
    public void updateCheckStopsAtTheRefusedToken() throws Exception {
        // Started before any click and stopped in finally, so the server goes away even when an
        // assertion fails.
        LicenceServer licence = LicenceServer.start();
        try {
            allowInstalls();
            SettingActivity settings = (SettingActivity) Launch.open(new Intent(app, SettingActivity.class));
            // The network flag is set by hand so CheckUpdate gets past its network check. The
            // connectivity test covers the case where the flag is false.
            BDSingle.getInstance().setNetFlag(true);
            // Called directly with null instead of through a click. It shows a confirm dialog, and
            // the check starts from that dialog's sure button.
            settings.CheckUpdate(null);
            ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
            // The refusal arrives as a toast after background work, so it is polled for. No
            // activity is started afterwards, meaning the check stopped there.
            host.pumpUntil("the refusal shows", 10000, () -> "设备未授权".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(null, shadowOf(settings).getNextStartedActivity());
        } finally {
            licence.stop();
        }
    }

    /** J42: a connectivity broadcast reaches the screen that watches it; losing the network blocks the update check. */
    @Test
    public void networkWatchFollowsConnectivity() throws Exception {
        SettingActivity settings = (SettingActivity) Launch.open(new Intent(app, SettingActivity.class));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Installs a connected mobile network before the broadcast. The flag turning true, then
        // false after the null network below, shows the screen re-reads the active network on each
        // broadcast.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.pumpUntil("the network is seen", 10000, () -> BDSingle.getInstance().isNetFlag());
        // A null active network means no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.pumpUntil("the lost network is seen", 10000, () -> !BDSingle.getInstance().isNetFlag());
        allowInstalls();
        // With the flag false, the sure button shows the network toast at once, so this is
        // asserted without polling, unlike the refused-token test.
        settings.CheckUpdate(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
    }

    /** J34: a template added in the manager is stored and the SOS screen lists it on return. */
    @Test
    public void addedTemplateIsStoredAndListed() throws Exception {
        Activity sos = Launch.open(new Intent(app, SOSActivity.class));
        RecyclerView sosList = sos.findViewById(R.id.sos_item);
        // Five templates are listed before anything is added, and six after the round trip below.
        assertEquals(5, sosList.getAdapter().getItemCount());
        sos.findViewById(R.id.sos_manager).performClick();
        // The intent is kept because receiveResult later needs the same intent that started the
        // manager.
        Intent toManager = shadowOf(sos).getNextStartedActivity();
        Activity manager = Launch.open(toManager);
        manager.findViewById(R.id.manager_add).performClick();
        Intent toAdd = shadowOf(manager).getNextStartedActivity();
        Activity add = Launch.open(toAdd);
        type(add, R.id.get_title, "落水");
        type(add, R.id.get_second, "abc");
        type(add, R.id.get_addnr, "有人落水");
        save(add);
        assertEquals("频率只能是纯数字", ShadowToast.getTextOfLatestToast());
        type(add, R.id.get_second, "20");
        save(add);
        // The add screen ends with result code 5. The stored row is queried only after that result
        // has been handed to the manager through receiveResult.
        assertEquals(5, shadowOf(add).getResultCode());
        shadowOf(manager).receiveResult(toAdd, 5, shadowOf(add).getResultIntent());
        List<SOSInfo> stored = LitePal.where("owner_user = ? and itemid = ?", "13800000001", "5").find(SOSInfo.class);
        assertEquals("有人落水", stored.get(0).getContent());
        // Backing out of the manager sets its result, which is forwarded to the SOS screen; that
        // is what makes the list grow from five to six.
        manager.findViewById(R.id.title_barback).performClick();
        shadowOf(sos).receiveResult(toManager, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        assertEquals(6, sosList.getAdapter().getItemCount());
    }

    /** J35: SOS sends the alarm with the position to the centre card every interval until stopped; blocked while the beacon runs. */
    @Test
    public void sosRepeatsTheAlarmToTheCentreCardUntilStopped() throws Exception {
        // The alarm goes out over the terminal, so the ports are opened first. The centre card is
        // then set to the terminal's own card, and each alarm echoes back to the listener.
        openTerminal();
        BDSingle b = BDSingle.getInstance();
        b.setCenterCard(BeidouTerminal.getInstance().getCard());
        b.setStopSOSthread(false);
        // With config at "posmarkmodel" the start is refused with a toast. Once it is "normal",
        // starting switches it to "sosmodel", and stopping restores "normal".
        CommonTools.savedataforshare(app, "config", "posmarkmodel");
        // An interval of 1 keeps the alarms close together, so two can arrive within the 10000 ms
        // wait.
        CommonTools.savedataforshare(app, "sostime", "1");
        Activity sos = Launch.open(new Intent(app, SOSActivity.class));
        sos.findViewById(R.id.sos_start).performClick();
        assertEquals("请先关闭位置上报", ShadowToast.getTextOfLatestToast());

        CommonTools.savedataforshare(app, "config", "normal");
        type(sos, R.id.sos_edit, "被困山中");
        sos.findViewById(R.id.sos_start).performClick();
        host.pumpUntil("the start dialog", 10000, Launch::dialogShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        // Two onRecAssociationNotify callbacks mean the alarm went out at least twice, which
        // proves it repeats instead of sending once.
        host.pumpUntil("two alarms come back", 10000,
                () -> heard.stream().filter(c -> c[0].equals("onRecAssociationNotify")).count() >= 2);
        assertEquals("sosmodel", CommonTools.getdataforshare(app, "config"));
        List<Object[]> alarms = new java.util.ArrayList<>();
        for (Object[] c : heard) if (c[0].equals("onRecAssociationNotify")) alarms.add(c);
        assertTrue(alarms.size() >= 2);
        // The first echoed notification's payload is the text typed into sos_edit.
        assertEquals("被困山中", ((Bd3Notification) alarms.get(0)[4]).getPackdata());
        // no phone fix here, so the alarm goes out with its position marked invalid
        assertFalse(((com.eldevio.models.entity.protocal2_1.RMCMsg) alarms.get(0)[5]).getDWstaus());

        // The same button stops the alarm, through its own confirm dialog.
        sos.findViewById(R.id.sos_start).performClick();
        host.pumpUntil("the stop dialog", 10000, Launch::dialogShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        // the alarm loop ends, so no more alarms go out
        host.pumpUntil("the alarm loop ends", 10000, () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getSimpleName().equals("SOSThread")));
        assertEquals("normal", CommonTools.getdataforshare(app, "config"));
    }
}
