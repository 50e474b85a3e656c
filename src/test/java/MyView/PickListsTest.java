/*
 * Robolectric tests of the contact search dialog, three list adapters and the voice recorder
 * button, checking the values each hands to its listener. Each test initializes LitePal, sets the
 * current user in BDSingle and creates a fresh Activity to host the views. laidOut measures and
 * lays out a RecyclerView so its rows exist as children, and click presses the single view in a
 * row that shows a given label.
 */
package MyView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import DataBase.ContactUser;
import DataBase.FootMark;
import DataBase.PosRecord;
import DataBase.SOSInfo;
import DataBase.TaskSheetList;
import MyView.Voice.AudioRecorderButton;
import model.BDSingle;
import model.adapter.FtRecordAdapter;
import model.adapter.SOSManagerAdapter;
import model.adapter.TaskAdapter;

/** 选联系人对话框与列表适配器上各页面依赖的规则 */
@RunWith(RobolectricTestRunner.class)
public class PickListsTest {
    private Activity activity;

    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        // Sets the current user, whose rows the dialog and template tests expect to see.
        BDSingle.getInstance().setUsername("12345678");
        // setup drives the activity to the resumed state so dialogs and views can attach.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void contact(String owner, String name, String bd) {
        ContactUser user = new ContactUser();
        user.setOwner_user(owner);
        user.setContact_user(name);
        user.setBd(bd);
        user.save();
    }

    @Test
    public void contactDialogFiltersOwnContactsByNameOrNumberAndHandsBackTheName() {
        // Two contacts belong to the current user. A third belongs to another owner and shares the
        // first contact's number, so it must never be listed.
        contact("12345678", "张三", "0395286");
        contact("12345678", "李四", "0395777");
        contact("87654321", "王五", "0395286");
        SearchContactDialog dialog = new SearchContactDialog(activity);
        List<String> picked = new ArrayList<>();
        dialog.setInterface((view, value) -> picked.add(value));
        dialog.show();
        // Before typing, only the current user's two contacts are shown.
        assertEquals(2, dialog.listView.getAdapter().getCount());

        // "777" matches only the second contact, by number.
        dialog.search.setText("777");
        assertEquals(1, dialog.listView.getAdapter().getCount());
        // Clicking the filtered row returns the contact's name, not its number, and closes the
        // dialog.
        dialog.listView.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("李四"), picked);
        assertFalse(dialog.isShowing());

        // "5286" matches the first contact; the other owner's row with the same number stays
        // hidden.
        dialog.search.setText("5286");
        assertEquals(1, dialog.listView.getAdapter().getCount());
        // Text matching no name or number leaves the list empty.
        dialog.search.setText("无此人");
        assertEquals(0, dialog.listView.getAdapter().getCount());
    }

    /**
     * A RecyclerView creates children only after measure and layout. 1000x4000 px leaves room for
     * every row, so getChildAt(i) is position i.
     */
    private RecyclerView laidOut(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    private static void click(View row, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Text matching is a case-insensitive contains.
        row.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a duplicate label in a row fails the test.
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    @Test
    public void footprintActionsGiveTheRowIdAndItsPoints() {
        // The other footprint is saved first, so the first row's id differs from its list
        // position.
        FootMark other = new FootMark();
        other.setFoot_mark_name("其它");
        other.save();
        FootMark mark = new FootMark();
        mark.setFoot_mark_name("上山");
        mark.save();
        PosRecord point = new PosRecord();
        // The first footprint has one track point and the other has none.
        point.setFoot_mark_id((int) mark.getId());
        point.save();
        List<String> calls = new ArrayList<>();
        FtRecordAdapter adapter = new FtRecordAdapter(activity, Arrays.asList(mark, other));
        adapter.setOnListenerValue_(new FtRecordAdapter.onListenerValue() {
            @Override
            public void onDeldata(int position, String title, String content, List<PosRecord> datalist) {
                calls.add("del " + position + " " + datalist.size());
            }

            @Override
            public void onUpload(int position, List<PosRecord> datalist) {
                calls.add("up " + position + " " + datalist.size());
            }

            @Override
            public void onSelectdata(int position, List<PosRecord> postlist) {
                calls.add("map " + position + " " + postlist.size());
            }
        });
        RecyclerView rv = laidOut(adapter);
        click(rv.getChildAt(0), "删除");
        // Clicking the row itself sends the map selection.
        rv.getChildAt(0).performClick();
        // Expected results: delete and map report the first row's id with 1 point, and upload
        // reports the other's id with 0 points.
        click(rv.getChildAt(1), "上传");
        // 行 id（不是列表位置）与该足迹的轨迹点
        assertEquals(Arrays.asList("del " + mark.getId() + " 1", "map " + mark.getId() + " 1", "up " + other.getId() + " 0"), calls);
    }

    private static List<SOSInfo> templates() {
        // The current user's templates in storage order.
        return LitePal.where("owner_user = ?", "12345678").find(SOSInfo.class);
    }

    @Test
    public void templateOrderAndDeleteKeepItemIdsDense() {
        for (String title : new String[]{"a", "b", "c"}) {
            SOSInfo info = new SOSInfo();
            info.setOwner_user("12345678");
            // itemid is the count before saving, giving 0, 1, 2.
            info.setItemid(String.valueOf(templates().size()));
            info.setTitle(title);
            info.save();
        }
        List<SOSInfo> list = templates();
        // The adapter works on the same list object the test reorders.
        SOSManagerAdapter adapter = new SOSManagerAdapter(activity, list);
        int[] refreshed = {0};
        adapter.setOnGetPosition(new SOSManagerAdapter.OnGetPosition() {
            @Override
            public void back_value(int position) {
            }

            @Override
            public void onRefresh() {
                refreshed[0]++;
            }
        });
        // 拖动 a 到最后（MyItemTouchHelper 换位后调 Save）
        list.add(list.remove(0));
        // Save stores the new order; the templates come back b c a with itemids 0 1 2.
        adapter.Save(list);
        assertEquals("b c a", titles(templates()));
        assertEquals("0 1 2", itemids(templates()));

        RecyclerView rv = laidOut(adapter);
        // Deleting the first row, b, triggers one refresh and renumbers the rest to 0 and 1.
        click(rv.getChildAt(0), "删除");
        assertEquals(1, refreshed[0]);
        assertEquals("c a", titles(templates()));
        assertEquals("0 1", itemids(templates()));
    }

    private static String titles(List<SOSInfo> list) {
        StringBuilder s = new StringBuilder();
        // Joins titles with single spaces for compact comparison.
        for (SOSInfo info : list) s.append(s.length() == 0 ? "" : " ").append(info.getTitle());
        return s.toString();
    }

    private static String itemids(List<SOSInfo> list) {
        StringBuilder s = new StringBuilder();
        for (SOSInfo info : list) s.append(s.length() == 0 ? "" : " ").append(info.getItemid());
        return s.toString();
    }

    @Test
    public void taskConfirmHandsBackTheOriginalHexIdAndNoTasksIsEmpty() {
        // A null list gives zero rows without throwing.
        assertEquals(0, new TaskAdapter(activity, null).getItemCount());
        TaskSheetList task = new TaskSheetList();
        task.setTask_key("4660");
        // The original key and time differ from the displayed ones, so the test can tell which are
        // handed back.
        task.setOritask_key("1234");
        task.setTask_time("2024-01-02 10:00");
        task.setOritask_time("240102100000");
        TaskAdapter adapter = new TaskAdapter(activity, Arrays.asList(task));
        List<String> got = new ArrayList<>();
        adapter.setOnConfirm((pos, taskid, tasktime) -> got.add(pos + " " + taskid + " " + tasktime));
        click(laidOut(adapter).getChildAt(0), "确认工单");
        // Expects position 0 with the original key and time.
        assertEquals(Arrays.asList("0 1234 240102100000"), got);
    }

    private static void touch(View view, int action) {
        // Both timestamps are now, and 10,10 lies inside the button.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void recorderDropsATooShortClipAndHandsBackAFileNamedForTheMessageId() throws Exception {
        // External storage is reported as mounted so the recorder can write its file.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AudioRecorderButton button = new AudioRecorderButton(activity, null);
        List<String> done = new ArrayList<>();
        button.setAudioFinishRecorderListener((seconds, filePath) -> done.add(seconds + " " + filePath));
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        // An immediate release counts as too short, so no callback fires.
        assertEquals(0, done.size());

        touch(button, MotionEvent.ACTION_DOWN);
        // Holding just over a second keeps the clip, and the reported length must be at least 1.
        Thread.sleep(1100);
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(1, done.size());
        String[] got = done.get(0).split(" ");
        assertTrue(Float.parseFloat(got[0]) >= 1.0f);
        String path = got[1];
        assertTrue(new File(path).isFile());
        // 调用方取最后一个 '/' 与第一个 '.' 之间作消息 ID
        assertTrue(path.substring(path.lastIndexOf('/') + 1, path.indexOf(".")).matches("[0-9]+"));
        // An even byte count means whole 16-bit samples, so splitting the file into shorts drops
        // nothing.
        assertEquals(0, new File(path).length() % 2);
    }
}
