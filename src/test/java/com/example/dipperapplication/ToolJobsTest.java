/*
 * Tests the owner page's position tools under Robolectric, with the BeiDou port open and a spy
 * that records each command the app sends as a string in sent. Before registering the spy, setUp
 * strips listeners left by earlier tests from the static COMManager and DeviceManager lists, so
 * stale screens cannot answer for this test's user. Small helpers find views by their visible
 * text, give a RecyclerView a fixed size so its rows exist, gather every text under a view, and
 * read a chart's data by reflection. Each test drives a screen and then checks started intents,
 * LitePal rows, shared preferences, BDSingle and the recorded commands.
 */
package com.example.dipperapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.eldevio.models.entity.protocalBD3.PWIMsg;
import com.example.bdcomsdk.handler.COMManager;
import com.example.bdcomsdk.impl.AgentCOMListener;
import com.zallavo.controller.Manager.DeviceManager;
import com.example.dipperapplication.OwnerFunction.FootPrintMapActivity;
import com.example.dipperapplication.OwnerFunction.MyFootPrintActivity;
import com.example.dipperapplication.OwnerFunction.OwnerSignActivity;
import com.example.dipperapplication.OwnerFunction.OwnerSignMapActivity;
import com.example.dipperapplication.OwnerFunction.PosMarkActivity;
import com.example.dipperapplication.OwnerFunction.RDLocActivity;
import com.example.dipperapplication.OwnerFunction.SetRDCardActivity;
import com.example.dipperapplication.OwnerFunction.ShowSkyViewActivity;
import com.example.dipperapplication.OwnerFunction.ShowToolActivity;
import com.example.dipperapplication.OwnerFunction.StallerShowActivity;
import com.example.dipperapplication.MyService.BackGroundSendService;
import com.git.navmenu.NavMenuLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import DataBase.FootMark;
import DataBase.PosRecord;
import DataBase.SignReport;
import application.MyApplication;
import model.BDSingle;
import tools.CommonTools;

/** The owner page's position tools: footprints, sign-ins, GNSS info, RD report, dashboard, beacon. */
@RunWith(RobolectricTestRunner.class)
public class ToolJobsTest {
    private final Launch host = new Launch();
    /**
     * Copy-on-write, because sends are appended while the test thread streams over the list in its
     * polling conditions.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private AgentCOMListener spy;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.allowPermissions(app);
        BDSingle.getInstance().setCenterCard("15728647");
        // screens and device managers of earlier tests stay in the static listener list; their card
        // answers would set the user to the card
        COMManager.agentListeners.removeIf(l -> l instanceof android.app.Activity || (l instanceof DeviceManager
                && l != MyApplication.getInstance().getDeviceManager()));
        // deviceStatusListener is a private static list on DeviceManager. It is reached by
        // reflection (get(null)) and emptied, so status callbacks registered in earlier tests are
        // dropped.
        Field statusListeners = DeviceManager.class.getDeclaredField("deviceStatusListener");
        statusListeners.setAccessible(true);
        ((List<?>) statusListeners.get(null)).clear();
        BDSingle.getInstance().setUsername("12345678");
        BDSingle.getInstance().setDevice_Type(1);
        BDSingle.getInstance().setRecord_Time(0);
        BDSingle.getInstance().setSend_Time("60"); // the card's frequency, as the card read sets it
        MyApplication.getInstance().getDeviceManager().openBdCom();
        // Registered after the port opens. tearDown removes it first, before the ports close.
        spy = Launch.recordSends(sent);
    }

    @After
    public void tearDown() {
        COMManager.agentListeners.remove(spy);
        COMManager.getInstance().closeBDCOM(app);
        COMManager.getInstance().closeGPSCOM(app);
        COMManager.bdcomHandler = null;
    }

    /** The view showing text, or the nearest ancestor that takes clicks. */
    private static View clickable(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match is used, so the text should be unique under root, and get(0) throws
        // if nothing matches. From there the loop walks up until a view has a click listener,
        // stopping at the topmost View.
        View v = found.get(0);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    /** A press and release on the grid icon of the cell labelled text (the owner grid reacts to touch). */
    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The icon is looked up inside the label's direct parent, that is, the same grid cell.
        View icon = ((View) found.get(0).getParent()).findViewById(R.id.owner_image);
        // A down and an up at (0,0) with time 0, because the grid reacts to touch events and not
        // to performClick.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Exactly 480 px wide and at most 800 px tall. Without a measure and layout pass the
        // RecyclerView creates no child rows, and getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static List<String> texts(View view, List<String> out) {
        // Appends depth-first, parents before children, into out and returns that same list, so
        // callers pass a fresh ArrayList each time.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static String started(Activity from) {
        // Pops the next started intent, so it throws NullPointerException if the screen started
        // nothing.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The bars the chart draws (the chart keeps its data to itself). */
    private static List<BarEntry> bars(BarChart chart) {
        try {
            // Reads the field named data declared on BarChart. A null value gives an empty list,
            // so polling on the size keeps waiting until the chart has data.
            Field data = BarChart.class.getDeclaredField("data");
            data.setAccessible(true);
            BarData shown = (BarData) data.get(chart);
            return shown == null ? new ArrayList<>() : shown.dataSet.entries;
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so the test fails instead of this
            // helper declaring checked exceptions.
            throw new AssertionError(e);
        }
    }

    @Test
    public void ownerPageOpensEachPositionTool() throws Exception {
        MainActivity main = (MainActivity) Launch.open(new Intent(app, MainActivity.class));
        // The tab content appears only after the main looper runs, so each page is polled for by
        // one of its views.
        host.pumpUntil("the location tab shows", 10000, () -> main.findViewById(R.id.mid_map) != null);
        ((NavMenuLayout) main.findViewById(R.id.nav_layout)).getChildAt(2).performClick();
        // The third nav child (index 2) is clicked above, and gotoft, a view of the owner page,
        // marks that the page has loaded.
        host.pumpUntil("the owner page shows", 10000, () -> main.findViewById(R.id.gotoft) != null);
        View page = main.findViewById(R.id.activity_fragment);
        String[][] items = {{"离线地图", OfflineMapActivity.class.getName()},
                {"位置上报", PosMarkActivity.class.getName()},
                {"定位信息", ShowSkyViewActivity.class.getName()},
                {"工具箱", ShowToolActivity.class.getName()}};
        // Each tap starts one screen, and started pops its intent, so the cells are checked one at
        // a time. The label serves as the assertion message.
        for (String[] item : items) {
            tap(page, item[0]);
            assertEquals(item[0], item[1], started(main));
        }
        int[][] links = {{R.id.stallerpage}, {R.id.gotoft}, {R.id.gotosignin}};
        Class<?>[] screens = {StallerShowActivity.class, MyFootPrintActivity.class, OwnerSignActivity.class};
        // These three links are plain clickable views, so they are pressed with performClick
        // instead of touch.
        for (int i = 0; i < links.length; i++) {
            page.findViewById(links[i][0]).performClick();
            assertEquals(screens[i].getName(), started(main));
        }
        // the AMap SDK's offline-map screen shows its province list, read from the map jar's assets
        tap(page, "离线地图");
        Activity offline = Launch.open(shadowOf(main).getNextStartedActivity());
        // Waits for a province name anywhere in the decor view's text.
        host.pumpUntil("the offline map's province list", 10000,
                () -> texts(offline.getWindow().getDecorView(), new ArrayList<>()).contains("安徽省"));
    }

    /**
     * The mark is saved first so it has an id, then two PosRecords are saved pointing to that id,
     * 0.001 apart in latitude. The first point's latitude is the given value as text, for example
     * "40.0".
     */
    private static FootMark footMark(String name, double lat) {
        FootMark mark = new FootMark();
        mark.setOwner_user("12345678");
        mark.setFoot_mark_name(name);
        mark.setYear_time("2024年05月01日");
        mark.setStart_time(name + " 08:00:00");
        mark.setFoot_mark_count("2");
        mark.save();
        for (int i = 0; i < 2; i++) {
            PosRecord p = new PosRecord();
            p.setOwner_user("12345678");
            p.setLat(String.valueOf(lat + i * 0.001));
            p.setLng("116.39748");
            p.setFoot_mark_id((int) mark.getId());
            p.save();
            mark.getPosRecords().add(p);
        }
        // The second save comes after the records are added to getPosRecords, so the stored mark
        // includes them.
        mark.save();
        return mark;
    }

    @Test
    public void footprintsAreSearchedMappedAndDeleted() throws Exception {
        footMark("巡线", 39.9);
        footMark("夜巡", 40.0);
        MyFootPrintActivity screen = (MyFootPrintActivity) Launch.open(new Intent(app, MyFootPrintActivity.class));
        RecyclerView list = screen.findViewById(R.id.sign_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        ((EditText) screen.findViewById(R.id.sign_edittext)).setText("夜");
        // The search filters the list to the one footprint whose name contains the typed
        // character, and the update is polled for.
        host.pumpUntil("the search shows one", 10000, () -> list.getAdapter().getItemCount() == 1);
        // This row is reused later for the delete.
        View row = laidOut(list).getChildAt(0);
        clickable(row, "地图").performClick();
        // peekNextStartedActivity does not consume the intent, so the next line still gets it.
        host.pumpUntil("the map opens", 10000, () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(FootPrintMapActivity.class.getName(), map.getComponent().getClassName());
        // The points travel as a Serializable list under "datalist". A first latitude of "40.0"
        // shows they belong only to the filtered footprint.
        List<?> points = (List<?>) map.getExtras().getSerializable("datalist");
        assertEquals(2, points.size());
        assertEquals("40.0", ((PosRecord) points.get(0)).getLat());
        Launch.open(map);

        // Deletes through the same filtered row, so the other footprint is the one left in the
        // store and in the list.
        clickable(row, "删除").performClick();
        host.pumpUntil("the delete dialog", 10000, Launch::dialogShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        host.pumpUntil("the footprint is deleted", 10000, () -> LitePal.findAll(FootMark.class).size() == 1);
        List<FootMark> left = LitePal.findAll(FootMark.class);
        assertEquals("巡线", left.get(0).getFoot_mark_name());
        assertEquals(1, list.getAdapter().getItemCount());
        // the other track's map holds only its own points
        clickable(laidOut(list).getChildAt(0), "地图").performClick();
        // After the delete the list is laid out again, and the remaining row's map must carry only
        // its own two points, starting at 39.9.
        host.pumpUntil("the map opens", 10000, () -> shadowOf(screen).peekNextStartedActivity() != null);
        points = (List<?>) shadowOf(screen).getNextStartedActivity().getExtras().getSerializable("datalist");
        assertEquals(2, points.size());
        assertEquals("39.9", ((PosRecord) points.get(0)).getLat());
    }

    @Test
    public void signInsAreListedMappedAndDeleted() throws Exception {
        // One saved sign-in. The map intent is expected to carry its text as content and its
        // latitude as the string "39.90869".
        SignReport sign = new SignReport();
        sign.setOwner_user("12345678");
        sign.setSign_msg("到岗");
        sign.setLat(39.90869);
        sign.setLng(116.39748);
        sign.setYear_time("2024年05月01日");
        sign.setPos_time("2024-05-01 08:00:00");
        sign.save();
        OwnerSignActivity screen = (OwnerSignActivity) Launch.open(new Intent(app, OwnerSignActivity.class));
        RecyclerView list = screen.findViewById(R.id.sign_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = laidOut(list).getChildAt(0);
        // A plain click on the row opens the map, whereas a footprint row uses its labelled
        // button.
        row.performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(OwnerSignMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("到岗", map.getStringExtra("content"));
        assertEquals("39.90869", map.getStringExtra("lat"));
        Launch.open(map);

        clickable(row, "删除").performClick();
        // The dialog is read right after the click with no polling, unlike the footprint delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        // Deletion finishes later, so the adapter count is polled, and then both the store and the
        // list must be empty.
        host.pumpUntil("the sign-in is deleted", 10000, () -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, LitePal.findAll(SignReport.class).size());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void locationInfoShowsTheTerminalsGga() throws Exception {
        // The GPS port is opened here only, because only this screen needs its data.
        COMManager.getInstance().openGPSCOM(app, 0);
        ShowSkyViewActivity screen = (ShowSkyViewActivity) Launch.open(new Intent(app, ShowSkyViewActivity.class));
        RecyclerView grid = screen.findViewById(R.id.show_rv);
        // laidOut runs again on each poll, so rows bound after new data are measured before their
        // texts are read.
        host.pumpUntil("the satellites in use and the HDOP show", 10000,
                () -> texts(laidOut(grid), new ArrayList<>()).containsAll(Arrays.asList("12", "0.9")));
    }

    @Test
    public void rdReportIsRequestedForTheSetCardAndShown() throws Exception {
        ShowToolActivity tools = (ShowToolActivity) Launch.open(new Intent(app, ShowToolActivity.class));
        // The RD intent is kept and opened only after the card is set, so the screen reads the new
        // card when it is created.
        tap(tools.getWindow().getDecorView(), "RD定位报告");
        Intent rd = shadowOf(tools).getNextStartedActivity();
        assertEquals(RDLocActivity.class.getName(), rd.getComponent().getClassName());

        // 395286 is passed in as the starting card; typing 421377 and saving stores it under
        // "rdcard".
        SetRDCardActivity set = (SetRDCardActivity) Launch.open(
                new Intent(app, SetRDCardActivity.class).putExtra("card", "395286"));
        ((EditText) set.findViewById(R.id.setcardcc)).setText("421377");
        set.findViewById(R.id.title_righttext).performClick();
        assertEquals("421377", CommonTools.getdataforshare(app, "rdcard"));

        RDLocActivity screen = (RDLocActivity) Launch.open(rd);
        assertEquals("421377", ((TextView) screen.findViewById(R.id.current_card)).getText().toString());
        // the relay service the app starts at launch turns the terminal's EPI into the RD event
        host.awaitAppServices();
        // Requesting a position must both send an EPQ command addressed to 421377 and show a
        // latitude starting 39.9086.
        clickable(screen.getWindow().getDecorView(), "定位申请").performClick();
        host.pumpUntil("the RD position shows", 10000,
                () -> ((TextView) screen.findViewById(R.id.showlat)).getText().toString().startsWith("39.9086"));
        assertTrue(sent.stream().anyMatch(s -> s.startsWith("$CCEPQ,421377,")));
        // zero-value calibration waits for the send-frequency countdown
        clickable(screen.getWindow().getDecorView(), "零值校准").performClick();
        // The send time of "60" from setUp has not counted down, so calibration is refused with a
        // toast.
        assertEquals("频度未到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dashboardBarsFollowTheTerminalsBeams() throws Exception {
        // the relay service the app starts at launch turns the terminal's PWI into beam events
        BackGroundSendService relay = Robolectric.buildService(BackGroundSendService.class).create().startCommand(0, 1).get();
        StallerShowActivity screen = (StallerShowActivity) Launch.open(new Intent(app, StallerShowActivity.class));
        // Sends a raw command, encoded in GBK, through the port. The chart is then polled until it
        // has three bars, the first being 52.
        COMManager.getInstance().send("$CCRMO,PWI,2,2*32\r\n".getBytes("gbk"));
        BarChart chart = screen.findViewById(R.id.record_barchat);
        host.pumpUntil("the beams show as bars", 10000, () -> bars(chart).size() == 3);
        List<BarEntry> bars = bars(chart);
        assertEquals(52f, bars.get(0).y, 0);
        assertEquals("强", BDSingle.getInstance().getSignLevel());
        // the level follows the strongest beam as a number: 45 beats 8
        relay.onBDPWI(new PWIMsg("$BDPWI,120000.00,00,03,01,8,00,02,45,00,03,40,00*00"));
        // The level is asserted without polling, since BDSingle already holds the new level when
        // onBDPWI returns, while the chart redraws later.
        assertEquals("较强", BDSingle.getInstance().getSignLevel());
        // and the sorted bars put the strongest first, as numbers
        host.pumpUntil("the new beams show", 10000, () -> bars(chart).stream().anyMatch(b -> b.y == 8f));
        // The wait was for a bar of 8, the sign that the chart redrew from the new message before
        // bar 0 was read.
        assertEquals(45f, bars(chart).get(0).y, 0);
    }

    @Test
    public void positionBeaconSendsToTheCentreUntilStopped() throws Exception {
        // Set again, so this test does not depend on setUp's value.
        BDSingle.getInstance().setSend_Time("60");
        CommonTools.savedataforshare(app, "config", "normal");
        PosMarkActivity screen = (PosMarkActivity) Launch.open(new Intent(app, PosMarkActivity.class));
        ((EditText) screen.findViewById(R.id.pos_seconds)).setText("9999999999");
        // Pressing sos_image stores the typed value under "locmark" exactly as typed, ten digits
        // included.
        screen.findViewById(R.id.sos_image).performClick();
        assertEquals("9999999999", CommonTools.getdataforshare(app, "locmark"));
        ((EditText) screen.findViewById(R.id.pos_seconds)).setText("1");
        // With an interval of 1, confirming the start switches config to "posmarkmodel", and
        // reports go out as TCQ commands to 15728647, the centre card from setUp.
        screen.findViewById(R.id.sospos_start).performClick();
        host.pumpUntil("the start dialog", 10000, Launch::dialogShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        assertEquals("posmarkmodel", CommonTools.getdataforshare(app, "config"));
        host.pumpUntil("the position goes to the centre card", 10000, () -> sent.stream().anyMatch(s -> s.startsWith("$CCTCQ,15728647,")));
        screen.findViewById(R.id.sospos_start).performClick();
        host.pumpUntil("the stop dialog", 10000, Launch::dialogShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        // Stopping restores "normal" and puts the button's start label back.
        assertEquals("normal", CommonTools.getdataforshare(app, "config"));
        assertEquals("开始", ((TextView) screen.findViewById(R.id.sospos_start)).getText().toString());
        // started again before the stopped loop wakes: the new loop keeps reporting and the mode stays on
        screen.findViewById(R.id.sospos_start).performClick();
        host.pumpUntil("the start dialog", 10000, Launch::dialogShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        // The count is taken just after the restart, so only a report sent after it can end the
        // wait.
        long before = sent.stream().filter(s -> s.startsWith("$CCTCQ,15728647,")).count();
        host.pumpUntil("a report after the restart", 10000,
                () -> sent.stream().filter(s -> s.startsWith("$CCTCQ,15728647,")).count() > before);
        assertEquals("posmarkmodel", CommonTools.getdataforshare(app, "config"));
        // Stopped at the end, so no beacon loop keeps sending into later tests.
        screen.findViewById(R.id.sospos_start).performClick();
        host.pumpUntil("the stop dialog", 10000, Launch::dialogShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
    }
}
