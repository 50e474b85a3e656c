/*
 * Drives the Location tab of MainActivity under Robolectric, with the serial module open and
 * BeidouTerminal answering on it. The tab's position popup, sharing, footprint recording and
 * sign-in are each tested. setUp seeds the settings row, centre card and a placeholder user, then
 * opens the serial link and adds a spy that records every sentence sent; tearDown removes the spy
 * and closes the link so the next test opens it again. mainWithFix must run before any tab action,
 * because it waits for the card read and one phone GPS fix. Every wait goes through
 * Launch.pumpUntil, which runs the main looper in real time until a condition holds.
 */
package com.example.dipperapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.example.bdcomsdk.handler.COMManager;
import com.example.bdcomsdk.impl.AgentCOMListener;
import com.zallavo.controller.Manager.DeviceManager;
import com.example.dipperapplication.MsgFunction.CreateMultipleMsg;
import com.example.dipperapplication.MsgFunction.ManagerCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import DataBase.FootMark;
import DataBase.PosRecord;
import DataBase.SettingInfo;
import DataBase.SignReport;
import android.widget.EditText;
import com.example.dipperapplication.OwnerFunction.footprintsetActivity;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowToast;
import tools.CommonTools;
import application.MyApplication;
import bdterminal.BeidouTerminal;
import model.BDSingle;

/** The Location tab (map home, sharing, footprints, sign-in) with the terminal stand-in on the serial port. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    /**
     * Used only for pumpUntil; its constructor also mounts external storage on this test's
     * application.
     */
    private final Launch host = new Launch();
    /**
     * pumpUntil conditions stream over this list while the spy keeps adding to it, and a
     * copy-on-write list lets that iteration run without a concurrent modification error.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private AgentCOMListener spy;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.allowPermissions(app);
        // what the start seeds: the centre card row, the serial module opened
        SettingInfo setting = new SettingInfo();
        // The centre card must match BDSingle's centre card below, since the sign-in test waits
        // for a sentence that starts with "$CCTCQ,15728647,".
        setting.setCard_cc("15728647");
        setting.setMsg_length("1400");
        setting.save();
        BDSingle.getInstance().setCenterCard("15728647");
        // screens and device managers of earlier tests stay in the static listener list; their card
        // answers would set the user to the card
        COMManager.agentListeners.removeIf(l -> l instanceof android.app.Activity || (l instanceof DeviceManager
                && l != MyApplication.getInstance().getDeviceManager()));
        // deviceStatusListener is a private static list on DeviceManager, so it is reached by
        // reflection and cleared; listeners left there by earlier tests would otherwise still be
        // called.
        Field statusListeners = DeviceManager.class.getDeclaredField("deviceStatusListener");
        statusListeners.setAccessible(true);
        ((List<?>) statusListeners.get(null)).clear();
        // "12345678" differs from the card the terminal reports, so mainWithFix can tell when the
        // card read has replaced it. Latitude and longitude 0 let it detect the first fix as any
        // nonzero latitude.
        BDSingle.getInstance().setUsername("12345678");
        BDSingle.getInstance().setDevice_Type(1);
        BDSingle.getInstance().setLatitude(0);
        BDSingle.getInstance().setLongitude(0);
        // the phone GPS handler is bound once per process; this test's application gets its own
        Field gps = com.zallavo.controller.Manager.LocationManager.class.getDeclaredField("gpsHandler");
        gps.setAccessible(true);
        gps.set(null, null);
        // Opened on the DeviceManager kept by MyApplication, after the stale managers are dropped
        // above; tearDown closes it and nulls bdcomHandler.
        MyApplication.getInstance().getDeviceManager().openBdCom();
        spy = Launch.recordSends(sent);
    }

    @After
    public void tearDown() {
        // The spy is removed first so the close sequence that follows is not recorded into a list
        // the next test will not use.
        COMManager.agentListeners.remove(spy);
        COMManager.getInstance().closeBDCOM(app);
        COMManager.bdcomHandler = null;
    }

    /** Main screen on the Location tab, with the card read from the terminal and one phone GPS fix. */
    private MainActivity mainWithFix() throws Exception {
        // Succeeds only once the username equals the terminal's card, which rules out the
        // "12345678" seeded in setUp.
        MainActivity main = (MainActivity) Launch.open(new Intent(app, MainActivity.class));
        host.pumpUntil("the card read sets the user", 10000, () -> BeidouTerminal.getInstance().getCard().equals(BDSingle.getInstance().getUsername()));
        // With this fix the popup test expects the coordinates rounded to five decimals:
        // 116.397477 shows as "116.39748" and 39.908692 shows as "39.90869".
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.908692);
        fix.setLongitude(116.397477);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        host.pumpUntil("the fix is taken", 10000, () -> BDSingle.getInstance().getLatitude() != 0);
        return main;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * not under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void positionPopupShowsTheFixAndMapTypeSwitches() throws Exception {
        MainActivity main = mainWithFix();
        // mid_map shows the popup layout1, select_map hides it again, and load_map switches the
        // roadmap background, checked through the resource it was created from.
        main.findViewById(R.id.mid_map).performClick();
        View popup = main.findViewById(R.id.layout1);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("116.39748", text(popup, R.id.get_jindu));
        assertEquals("39.90869", text(popup, R.id.get_weidu));
        main.findViewById(R.id.select_map).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        main.findViewById(R.id.load_map).performClick();
        assertEquals(R.drawable.map_road_selected_icon,
                shadowOf(main.findViewById(R.id.roadmap).getBackground()).getCreatedFromResId());
    }

    @Test
    public void sharingOpensMultiNetworkOrCentreChatWithThePosition() throws Exception {
        MainActivity main = mainWithFix();
        main.findViewById(R.id.mid_map).performClick();
        main.findViewById(R.id.dialog_share).performClick();
        main.findViewById(R.id.morem).performClick();
        // getNextStartedActivity consumes the intent, so the second share below reads only the
        // centre-chat intent.
        Intent multi = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateMultipleMsg.class.getName(), multi.getComponent().getClassName());
        assertEquals("yes", multi.getStringExtra("valid"));

        main.findViewById(R.id.mid_map).performClick();
        main.findViewById(R.id.dialog_share).performClick();
        main.findViewById(R.id.ccenter).performClick();
        Intent centre = shadowOf(main).getNextStartedActivity();
        assertEquals(ManagerCallActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals(BDSingle.getInstance().getCommandId(), centre.getStringExtra("contact"));
        // The centre-chat path also copies the fix latitude into BDSingle, 39.90869 within 1e-6.
        assertEquals(39.90869, BDSingle.getInstance().getCommandcenterlat(), 1e-6);
    }

    @Test
    public void footprintIsSampledAtTheSetIntervalAndSaved() throws Exception {
        // The interval is set to "1" and sos_image stores it under "fpset" before MainActivity
        // opens, so recording uses it.
        footprintsetActivity set = (footprintsetActivity) Launch.open(new Intent(app, footprintsetActivity.class));
        ((EditText) set.findViewById(R.id.set_ftrecord)).setText("1");
        set.findViewById(R.id.sos_image).performClick();
        assertEquals("1", CommonTools.getdataforshare(app, "fpset"));

        MainActivity main = mainWithFix();
        main.findViewById(R.id.footprint_map).performClick();
        ((EditText) main.findViewById(R.id.input_fptitle)).setText("巡线");
        main.findViewById(R.id.start_record).performClick();
        // Counts points linked to any footmark id above 0, within 15 s, which at interval 1 leaves
        // room for at least two samples.
        host.pumpUntil("two points are recorded", 15000, () -> LitePal.where("foot_mark_id > 0").find(PosRecord.class).size() >= 2);
        main.findViewById(R.id.footprint_choiced).performClick();
        main.findViewById(R.id.save_record).performClick();
        // get(0) assumes a FootMark row already exists; if none does, the condition throws and the
        // test stops without waiting.
        host.pumpUntil("the footprint is saved", 10000, () -> LitePal.findAll(FootMark.class).get(0).getEnd_time() != null);
        List<FootMark> marks = LitePal.findAll(FootMark.class);
        assertEquals(1, marks.size());
        assertEquals("巡线", marks.get(0).getFoot_mark_name());
        // Only one fix is simulated, and the test expects the recorded length "0.0".
        assertEquals("0.0", marks.get(0).getLength());
        assertTrue(marks.get(0).getEnd_time() != null);
        int points = LitePal.where("foot_mark_id = ?", String.valueOf(marks.get(0).getId())).find(PosRecord.class).size();
        // The saved count must equal the PosRecord rows linked to this footmark's id.
        assertEquals(Integer.parseInt(marks.get(0).getFoot_mark_count()), points);
        assertTrue(points >= 2);
    }

    @Test
    public void signInIsStoredAndSentToTheCentreCard() throws Exception {
        MainActivity main = mainWithFix();
        main.findViewById(R.id.mid_map).performClick();
        main.findViewById(R.id.dialog_signin).performClick();
        // An empty content first gives the "不能为空" toast, and nothing is stored.
        main.findViewById(R.id.confirm_sin).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.input_content)).setText("到岗");
        main.findViewById(R.id.confirm_sin).performClick();
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        List<SignReport> signs = LitePal.findAll(SignReport.class);
        assertEquals(1, signs.size());
        assertEquals("到岗", signs.get(0).getSign_msg());
        // Needs both the sentence to the centre card and the isCheckFrq flag; without the flag the
        // second sign-in below would not be refused.
        host.pumpUntil("the sign-in goes to the centre card and the send countdown runs", 10000,
                () -> sent.stream().anyMatch(s -> s.startsWith("$CCTCQ,15728647,")) && BDSingle.getInstance().isCheckFrq());
        // a second sign-in waits for the send-frequency countdown
        main.findViewById(R.id.mid_map).performClick();
        main.findViewById(R.id.dialog_signin).performClick();
        ((EditText) main.findViewById(R.id.input_content)).setText("再签");
        main.findViewById(R.id.confirm_sin).performClick();
        assertEquals("发送频度未到", ShadowToast.getTextOfLatestToast());
        // The refused sign-in adds no row.
        assertEquals(1, LitePal.findAll(SignReport.class).size());
    }
}
