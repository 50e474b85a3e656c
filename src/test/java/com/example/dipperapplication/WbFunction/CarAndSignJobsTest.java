/*
 * Drives the workbench car-application and sign-in screens under Robolectric against a simulated
 * Beidou terminal, checking toasts, views and LitePal rows. Screens come from open(), which keeps
 * each controller so tearDown can stop it, and platform replies come from deliver(), which wraps a
 * frame for this terminal's command id in a TXR sentence. setUp sets the centre card to the
 * terminal's own card, so what the screens send comes back and is recorded in heard, and tests
 * wait on heard() to know a send went out. The BDSingle singleton, the COM link and the static
 * platform listener list are shared state that setUp fills and tearDown clears.
 */
package com.example.dipperapplication.WbFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevio.repository.tools.BDMethod;
import com.example.bdcomsdk.handler.COMManager;
import com.example.dipperapplication.Launch;
import com.example.dipperapplication.MainActivity;
import com.git.navmenu.NavMenuLayout;
import com.example.dipperapplication.R;
import com.solroria.executor.Bd3PlatFormanager;
import com.solroria.impl.PlatformListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import DataBase.RequestUseCar;
import DataBase.SignReport;
import application.MyApplication;
import bdterminal.BeidouTerminal;
import model.BDSingle;
import tools.UntilForCode;

/** Workbench car application and sign-in (jobs J27, J28). */
@RunWith(RobolectricTestRunner.class)
public class CarAndSignJobsTest {
    /**
     * Placed after "$BDTXR,1," in every delivered sentence, as the card the platform's frames come
     * from.
     */
    private static final String PLATFORM = "0395287";
    /**
     * Set as the username in setUp and used as owner_user when reading RequestUseCar rows; the
     * main-screen tests wait until the card read replaces it.
     */
    private static final String USER = "5201314";
    private final Launch host = new Launch();
    /**
     * Records appended by the listener from Launch.hearPlatform, each an array with the callback
     * name at index 0; a copy-on-write list lets heard() iterate while records are added.
     */
    private final List<Object[]> heard = new CopyOnWriteArrayList<>();
    /**
     * Every controller open() builds, so tearDown can pause, stop and destroy each screen.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Kept so tearDown can take it out of the static listener list, which would otherwise outlive
     * this test.
     */
    private PlatformListener listener;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.allowPermissions(app);
        // BDSingle is one shared instance, so each field the screens read is reset here before
        // every test.
        BDSingle b = BDSingle.getInstance();
        b.setUsername(USER);
        b.setLand(false);
        // Send interval of 10; the apply test idles the looper 11 seconds to get past the refusal
        // it causes.
        b.setSend_Time("10");
        b.setRecord_Time(0);
        // The centre card is the terminal's own card, so sends addressed to the centre loop back
        // and reach the platform listener.
        b.setCenterCard(BeidouTerminal.getInstance().getCard());
        // A fixed position so sends that carry the position have values to read.
        b.setLatitude(39.9);
        b.setLongitude(116.5);
        b.setLatOrin("N");
        b.setLngOrin("E");
        b.setSpeed("0.0");
        b.setDirection("90.0");
        b.setAltitude("50.0");
        // Sticky events from earlier tests are cleared, since a new subscriber would otherwise
        // receive them on registering.
        EventBus.getDefault().removeAllStickyEvents();
        // hears the platform frames the terminal echoes back (what is sent to its own card)
        listener = Launch.hearPlatform(heard);
        // The serial link to the simulated terminal is opened before waiting on the app services
        // that use it.
        MyApplication.getInstance().getDeviceManager().openBdCom();
        host.awaitAppServices();
    }

    @After
    public void tearDown() {
        // stops the screens' send threads
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // The listener list is static; removing this listener stops it from hearing later tests'
        // frames.
        Bd3PlatFormanager.platformListener.remove(listener);
        COMManager.getInstance().closeBDCOM(app);
        // Clearing the static handler leaves nothing from this test's link for the next one.
        COMManager.bdcomHandler = null;
    }

    /** A frame from the platform to this terminal's command id, sent over the air as a TXR. */
    private static void deliver(String cmd, String data) {
        // Frame = head "FB0104", "05", the command id from BDSingle as 10 hex digits, the command,
        // then its data, so it is addressed to this terminal; its XOR check is appended next.
        String f = "FB0104" + "05" + UntilForCode.intToHex(Long.parseLong(BDSingle.getInstance().getCommandId()), 10)
                + cmd + data;
        // The result is asserted so a sentence the terminal rejects fails here, not later as a
        // timeout.
        assertTrue(BeidouTerminal.getInstance().deliver("$BDTXR,1," + PLATFORM + ",1,1200," + f + UntilForCode.checkXor(f)));
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the test clicks them.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static String gbk(String s) {
        // Text goes into frames as GBK hex; each Chinese character is two bytes, so "京A12345"
        // gives 8 bytes, 16 hex digits.
        return BDMethod.castBytesToHexString(s.getBytes(Charset.forName("GBK")));
    }

    private static RequestUseCar car() {
        List<RequestUseCar> rows = LitePal.where("owner_user = ?", USER).find(RequestUseCar.class);
        // Exactly one row must exist for USER; a second row from a repeated search or apply fails
        // here.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private boolean heard(String name) {
        // Matches on the callback name at index 0 only.
        for (Object[] c : heard) if (c[0].equals(name)) return true;
        return false;
    }

    /** J27: search nearby cars, the platform's list shows, apply for one; check and result are stored. */
    @Test
    public void carSearchApplyCheckAndResult() throws Exception {
        // Starts from an empty table so car() can demand exactly one row.
        LitePal.deleteAll(RequestUseCar.class);
        ApplyCarActivity apply = open(ApplyCarActivity.class, new Intent(app, ApplyCarActivity.class));
        RecyclerView list = apply.findViewById(R.id.show_usecarrv);
        apply.findViewById(R.id.title_right).performClick();
        // An empty reason is refused before anything is sent.
        assertEquals("申请理由不能为空", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.search_car).performClick();
        // The search's echo arriving as onRecCarinfo shows it went out; that send also starts the
        // interval that refuses the first apply below.
        host.pumpUntil("the search goes out", 10000, () -> heard("onRecCarinfo"));

        // the platform answers with one car: card 395288, plate, time, flags, lng 116.5, lat 39.9
        String card = "00060818";
        // Its byte count, 8, goes ahead of it as the two-digit length "08".
        String plate = gbk("京A12345");
        // Traced: count 01, card 00060818 (0x60818 = 395288), length 08, plate, time 5F5E1000,
        // flags 07, then longitude 06F1A620 = 116500000 and latitude 0260D360 = 39900000, both in
        // millionths of a degree.
        deliver("1C01", "01" + card + UntilForCode.intToHex(plate.length() / 2, 2) + plate + "5F5E1000" + "07"
                + "06F1A620" + "0260D360");
        // The adapter can be null until the reply is handled, so both are checked.
        host.pumpUntil("the car list shows", 10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        RequestUseCar stored = car();
        assertEquals("京A12345", stored.getRequest_car());
        // 116500000 millionths is stored as 116.5 degrees.
        assertEquals(116.5, stored.getLng(), 1e-9);
        assertEquals(View.VISIBLE, list.getVisibility());
        // RecyclerView creates row views only during layout, so it is measured and laid out by
        // hand before getChildAt(0) is read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        // The card shows in decimal, 395288, not as the hex that was sent.
        assertEquals("395288", ((TextView) list.getChildAt(0).findViewById(R.id.zdkh)).getText().toString());

        ((EditText) apply.findViewById(R.id.car_reason)).setText("运送物资");
        apply.findViewById(R.id.title_right).performClick();
        // Refused because the search went out less than the send interval ago.
        assertEquals("发送频度未到", ShadowToast.getTextOfLatestToast());
        // Advances the main looper clock 11 seconds, one past the interval, so timing no longer
        // refuses the next submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        apply.findViewById(R.id.title_right).performClick();
        // With timing passed, the missing car selection is what refuses it.
        assertEquals("请选择需要申请的车辆", ShadowToast.getTextOfLatestToast());
        ((CheckBox) list.getChildAt(0).findViewById(com.obsania.R.id.checkbox)).setChecked(true);
        apply.findViewById(R.id.title_right).performClick();
        assertEquals("正在向平台发送申请", ShadowToast.getTextOfLatestToast());
        // Waits for both the echoed check request and the screen closing.
        host.pumpUntil("the application goes out", 10000, () -> heard("onRecCarApplyCheck") && apply.isFinishing());
        stored = car();
        // The row now records that the request was sent, with the reason typed above.
        assertTrue(stored.isSend_state());
        assertEquals("运送物资", stored.getInstructions());
        assertTrue(apply.isFinishing());

        // the platform confirms the application, then approves it
        String head = stored.getOri_id_card() + stored.getOri_id_time() + card
                + UntilForCode.intToHex(plate.length() / 2, 2) + plate;
        // head repeats the ids the terminal stored with its request, then card, length and plate,
        // so the platform's replies match the stored row; 1C03 adds 00 and the reason and sets the
        // checked flag.
        deliver("1C03", head + "00" + gbk("运送物资"));
        host.pumpUntil("the platform confirms", 10000, () -> car().isGot_checked_response_flag());
        // 1C06 adds two 00 fields and the reply text; it sets success and stores 同意 as
        // request_info.
        deliver("1C06", head + "00" + "00" + gbk("同意"));
        host.pumpUntil("the platform approves", 10000, () -> car().isSuccess());
        stored = car();
        assertTrue(stored.isSuccess());
        assertEquals("同意", stored.getRequest_info());
    }

    /** J28: the workbench sign-in tab saves the sign-in and sends it with the position to the centre card. */
    @Test
    public void workbenchSignInIsSavedAndSent() throws Exception {
        // Cleared so the count of saved sign-ins is exactly what this test adds.
        LitePal.deleteAll(SignReport.class);
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        // Waits until the card read replaces USER with the terminal's card as username before
        // using the workbench.
        host.pumpUntil("the card read sets the user", 10000, () -> BeidouTerminal.getInstance().getCard().equals(BDSingle.getInstance().getUsername()));
        ((NavMenuLayout) main.findViewById(R.id.nav_layout)).getChildAt(3).performClick();
        // Child 3 of the nav bar leads to the workbench; the wait covers the tab switch.
        host.pumpUntil("the workbench shows", 10000, () -> main.findViewById(R.id.wb_signin) != null && main.findViewById(R.id.wb_signin).isShown());
        main.findViewById(R.id.wb_signin).performClick();
        main.findViewById(R.id.confirm_sin).performClick();
        // An empty sign-in text is refused with a toast.
        assertEquals("签到内容不能为空", ShadowToast.getTextOfLatestToast());
        EditText text = main.findViewById(R.id.signinet);
        text.setText("到达现场");
        main.findViewById(R.id.confirm_sin).performClick();
        // The sign-in goes to the centre card, which is this terminal's card, so it returns as
        // onRecAssociationSignInP2pOrGroup.
        host.pumpUntil("the sign-in goes out", 10000, () -> heard("onRecAssociationSignInP2pOrGroup"));
        assertEquals("已发送至指挥中心", ShadowToast.getTextOfLatestToast());
        // After a send the input is emptied.
        assertEquals("", text.getText().toString());
        List<SignReport> saved = LitePal.findAll(SignReport.class);
        // Exactly one SignReport is stored, holding the typed text.
        assertEquals(1, saved.size());
        assertEquals("到达现场", saved.get(0).getSign_msg());
    }

    /** J27 (list): an approved application shows on the workbench car tab and opens its detail with the result. */
    @Test
    public void approvedApplicationShowsOnTheWorkbenchAndOpensItsDetail() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        // The row is written only after this wait, so setOwner_user gets the card-read username
        // rather than USER.
        host.pumpUntil("the card read sets the user", 10000, () -> BeidouTerminal.getInstance().getCard().equals(BDSingle.getInstance().getUsername()));
        // Cleared so only the row saved below can show.
        LitePal.deleteAll(RequestUseCar.class);
        RequestUseCar car = new RequestUseCar();
        car.setOwner_user(BDSingle.getInstance().getUsername());
        car.setOri_bd("00060818");
        car.setRequest_car("京A12345");
        car.setInstructions("运送物资");
        car.setRequest_info("同意");
        // Selected, sent, confirmed and successful: the state the apply test ends in once the
        // platform approves.
        car.setSelect(true);
        car.setSend_state(true);
        car.setGot_checked_response_flag(true);
        car.setSuccess(true);
        car.save();
        ((NavMenuLayout) main.findViewById(R.id.nav_layout)).getChildAt(3).performClick();
        host.pumpUntil("the workbench shows", 10000, () -> main.findViewById(R.id.wb_car) != null && main.findViewById(R.id.wb_car).isShown());
        main.findViewById(R.id.wb_car).performClick();
        RecyclerView list = main.findViewById(R.id.wbapply_recyclerview);
        // Laid out by hand so the row view exists.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // A successful application shows as 已通过.
        assertEquals("已通过", ((TextView) row.findViewById(R.id.restate_text)).getText().toString());
        row.findViewById(R.id.cardview).performClick();
        // Robolectric records the started intent instead of launching it, so the test opens the
        // detail itself with that intent and its extras.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ACdetailedActivity.class.getName(), detail.getComponent().getClassName());
        ACdetailedActivity shown = open(ACdetailedActivity.class, detail);
        assertEquals("已通过", ((TextView) shown.findViewById(R.id.result)).getText().toString());
        assertEquals("同意", ((TextView) shown.findViewById(R.id.get_checkbz)).getText().toString());
        // For an approved application the detail hides its action button.
        assertEquals(View.GONE, shown.findViewById(R.id.acd_click).getVisibility());
    }
}
