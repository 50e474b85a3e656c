/*
 * Drives the handheld settings screens under Robolectric over a Bluetooth link that setUp opens,
 * then reads back each handheld reply. The app's relay service re-posts each reply as a sticky
 * MessageEvent on EventBus. The single test opens each screen through open, clicks its control,
 * and waits for the reply of the matching state type through relayed. setUp clears sticky events
 * only after the services are running, and tearDown winds down every opened activity and drops the
 * BLE link.
 */
package com.example.dipperapplication.OwnerFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bdblesdk.executor.handler.BLEManager;
import com.example.dipperapplication.Launch;
import com.example.dipperapplication.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import application.MyApplication;
import bdterminal.BeidouTerminal;
import model.BDSingle;
import tools.MessageEvent;

/** The BLE handheld's settings screens and the relay of its replies (jobs J31, J40 handheld part). */
@RunWith(RobolectricTestRunner.class)
public class HandheldJobsTest {
    private final Launch host = new Launch();
    /**
     * Holds every controller built by open, so tearDown can pause, stop and destroy each one in
     * the order it was opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.allowPermissions(app);
        // the phone's Bluetooth is on and the handheld is connected
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        // The SOS reply later has to contain this centre card, because the SOS screen is given an
        // empty card of its own.
        BDSingle.getInstance().setCenterCard("395287");
        // Connects the app's device manager to the terminal's BLE name and address, and
        // disConnectBle in tearDown undoes it.
        MyApplication.getInstance().getDeviceManager().connectBle(BeidouTerminal.BLE_NAME, BeidouTerminal.BLE_ADDRESS);
        // the app's relay service hears the handheld
        host.awaitAppServices();
        // Runs after the services are up, so relayed can only match replies posted because of this
        // test's clicks.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        BLEManager.getInstance().disConnectBle();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked on return.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The handheld reply of that state type, once the background service has re-posted it as a sticky event. */
    private MessageEvent relayed(int stateType) throws Exception {
        // Polls for up to 10000 ms. getStickyEvent gives only the last MessageEvent posted, so a
        // newer reply of another type keeps the wait going.
        host.pumpUntil("the relayed reply " + stateType, 10000, () -> {
            MessageEvent e = EventBus.getDefault().getStickyEvent(MessageEvent.class);
            return e != null && e.StateType == stateType;
        });
        // Read again after the wait, so the caller gets the event the condition accepted unless a
        // newer one replaced it in between.
        return EventBus.getDefault().getStickyEvent(MessageEvent.class);
    }

    /** J31: mode, SOS frequency (checked, with the centre card as default) and power reach the handheld. */
    @Test
    public void modeSosFrequencyAndPowerAreSetOnTheHandheld() throws Exception {
        // current_model "0" is the mode the screen starts from, and clicking checkbox1 sends a
        // mode change whose reply text is checked word for word.
        SetBleCurrentModel mode = open(SetBleCurrentModel.class,
                new Intent(app, SetBleCurrentModel.class).putExtra("current_model", "0"));
        ((CheckBox) mode.findViewById(R.id.checkbox1)).performClick();
        MessageEvent reply = relayed(MyApplication.StateBLEModel);
        assertEquals(MyApplication.StateBLEModel, reply.StateType);
        assertEquals("SOS模式,1", reply.message);

        // ble_soscard is empty, and the reply is expected to carry 395287, the centre card set in
        // setUp.
        Intent sos = new Intent(app, SetBleInfo.class).putExtra("type", 1).putExtra("title", "SOS频率")
                .putExtra("sos_time", "30").putExtra("sos_content", "help").putExtra("ble_soscard", "");
        SetBleInfo info = open(SetBleInfo.class, sos);
        EditText value = info.findViewById(R.id.et_ble);
        // "6a" fails the digit check, so a toast shows and the screen stays open. "60" then
        // passes, the success toast shows and the screen finishes.
        value.setText("6a");
        info.findViewById(R.id.title_righttext).performClick();
        assertEquals("频率只能是纯数字", ShadowToast.getTextOfLatestToast());
        value.setText("60");
        info.findViewById(R.id.title_righttext).performClick();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
        reply = relayed(MyApplication.StateBLESOS);
        assertEquals(MyApplication.StateBLESOS, reply.StateType);
        assertTrue(reply.message, reply.message.contains("60") && reply.message.contains("395287")
                && reply.message.contains("help"));

        // type 5 with value true opens the power setting. Clicking the checkbox sends it, and the
        // reply must read exactly "1,0".
        SetBleModel power = open(SetBleModel.class,
                new Intent(app, SetBleModel.class).putExtra("type", 5).putExtra("value", true));
        ((CheckBox) power.findViewById(R.id.checkbox)).performClick();
        reply = relayed(MyApplication.StateBLEPower);
        assertEquals(MyApplication.StateBLEPower, reply.StateType);
        assertEquals("1,0", reply.message);
    }
}
