/*
 * Tests the device screens against BeidouTerminal: switching the serial port on and off, scanning
 * for and connecting the BLE handheld, and the parameter screens for both links. setUp enables
 * Bluetooth, grants permissions, and resets the BDSingle fields and saved Bluetooth name that the
 * screens write, so each wait reflects this test only. Most tests open screens with Launch, click
 * views, then pumpUntil the shared state or a view shows the expected value. tearDown destroys the
 * relay service when one was started and closes both links.
 */
package com.example.dipperapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bdblesdk.executor.handler.BLEManager;
import com.example.bdcomsdk.handler.COMManager;
import com.example.dipperapplication.MyService.BackGroundSendService;
import com.example.dipperapplication.OwnerFunction.DeviceConnectActivity;
import com.example.dipperapplication.OwnerFunction.DisplayParamActivity;
import com.example.dipperapplication.OwnerFunction.DisplayParamBTActivity;
import com.example.dipperapplication.OwnerFunction.MyDeviceActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import application.MyApplication;
import bdterminal.BeidouTerminal;
import model.BDSingle;
import tools.CommonTools;

/** The device screens: serial switch and BLE scan/connect/disconnect (J29), parameters and card info (J30). */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private final Launch host = new Launch();
    private Application app;
    /**
     * Only set by the handheld parameters test, hence the null check in tearDown.
     */
    private ServiceController<BackGroundSendService> relay;

    @Before
    public void setUp() throws Exception {
        System.setProperty(BeidouTerminal.PROP_CARD, "421377");
        app = RuntimeEnvironment.getApplication();
        Launch.allowPermissions(app);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        BDSingle.getInstance().setPhone_type(true);
        // Device type 0 is the value the serial and BLE tests return to after closing or
        // disconnecting.
        BDSingle.getInstance().setDevice_Type(0);
        BDSingle.getInstance().setBd_number("");
        BDSingle.getInstance().setSend_Time("");
        BDSingle.getInstance().setDisconnectbt(false);
        CommonTools.savedataforshare(app, "bd_bluetooth", "");
        // Clears sticky events left by earlier tests, so new screens do not receive stale device
        // state on registering.
        EventBus.getDefault().removeAllStickyEvents();
        Gatt.dropOldScreens();
        Gatt.follow(app);
    }

    @After
    public void tearDown() {
        if (relay != null) {
            relay.destroy();
        }
        BDSingle.getInstance().setDisconnectbt(true);
        MyApplication.getInstance().getDeviceManager().disconnectBLE();
        COMManager.getInstance().closeBDCOM(app);
        COMManager.bdcomHandler = null;
        System.clearProperty(BeidouTerminal.PROP_CARD);
    }

    /**
     * Renders one row through the adapter and joins its two text views with '='. Row 0 of the
     * serial list gives "北斗卡号=421377".
     */
    private static String row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.tv1)).getText() + "=" + ((TextView) view.findViewById(R.id.tv2)).getText();
    }

    @Test
    public void serialSwitchOpensTheModuleReadsTheCardAndCloses() throws Exception {
        DeviceConnectActivity connect = (DeviceConnectActivity) Launch.open(new Intent(app, DeviceConnectActivity.class));
        View serialSwitch = connect.findViewById(R.id.bdcom_switch);
        // The first click opens the serial module. The wait ends when type 1, the card and the
        // frequency 60 from the card reply are all stored.
        serialSwitch.performClick();
        host.pumpUntil("the card read", 10000, () -> BDSingle.getInstance().getDevice_Type() == 1
                && "421377".equals(BDSingle.getInstance().getBd_number()) && "60".equals(BDSingle.getInstance().getSend_Time()));
        assertEquals(1, BDSingle.getInstance().getDevice_Type());
        assertEquals("421377", BDSingle.getInstance().getBd_number());
        assertEquals("60", BDSingle.getInstance().getSend_Time());

        // A second click on the same switch closes the port, resetting the type to 0 and showing
        // the closing toast.
        serialSwitch.performClick();
        host.pumpUntil("the closed port", 5000, () -> BDSingle.getInstance().getDevice_Type() == 0);
        assertEquals(0, BDSingle.getInstance().getDevice_Type());
        assertEquals("关闭串口成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothTabScansConnectsAndDisconnectsTheHandheld() throws Exception {
        MyDeviceActivity device = (MyDeviceActivity) Launch.open(new Intent(app, MyDeviceActivity.class));
        device.findViewById(R.id.bdhz).performClick();
        // Clicking the handheld entry starts DeviceConnectActivity, which is opened from that
        // intent.
        DeviceConnectActivity connect = (DeviceConnectActivity) Launch.open(shadowOf(device).getNextStartedActivity());
        connect.findViewById(R.id.bdhz).performClick();
        ListView list = connect.findViewById(R.id.btscan_listview);
        host.pumpUntil("the scan's result", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The terminal is the only device advertised, so the scan list must hold exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Picking a device asks for confirmation first. The connect only starts after the dialog's
        // confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        TextView boxname = connect.findViewById(R.id.boxname);
        host.pumpUntil("the handheld's card", 10000, () -> BeidouTerminal.BLE_NAME.equals(boxname.getText().toString())
                && BDSingle.getInstance().getDevice_Type() == 2 && "421377".equals(BDSingle.getInstance().getBd_number()));
        assertEquals(View.VISIBLE, boxname.getVisibility());
        assertEquals(BeidouTerminal.BLE_NAME, boxname.getText().toString());
        assertEquals(2, BDSingle.getInstance().getDevice_Type());
        // The connected device's name is saved under bd_bluetooth.
        assertEquals(BeidouTerminal.BLE_NAME, CommonTools.getdataforshare(app, "bd_bluetooth"));
        assertEquals("421377", BDSingle.getInstance().getBd_number());

        // Disconnecting hides the box name and returns the device type to 0.
        connect.findViewById(R.id.shutbtn).performClick();
        host.pumpUntil("the disconnect", 5000, () -> boxname.getVisibility() == View.GONE
                && BDSingle.getInstance().getDevice_Type() == 0);
        assertFalse(MyApplication.getInstance().getDeviceManager().ifBleConnected());
        assertEquals(View.GONE, boxname.getVisibility());
        assertEquals(0, BDSingle.getInstance().getDevice_Type());
    }

    @Test
    public void serialParametersShowTheCardAndOpenTheConnectScreen() throws Exception {
        // Type 1 marks the serial link, and is set before the port opens.
        BDSingle.getInstance().setDevice_Type(1);
        MyApplication.getInstance().getDeviceManager().openBdCom();
        MainActivity main = (MainActivity) Launch.open(new Intent(app, MainActivity.class));
        // Both the frequency and the RDSS service frequency entry must be stored before the
        // parameter screen reads them.
        host.pumpUntil("the card read", 10000, () -> "60".equals(BDSingle.getInstance().getSend_Time())
                && BDSingle.getInstance().getNames().contains("RDSS服务频度"));
        DisplayParamActivity params = (DisplayParamActivity) Launch.open(new Intent(app, DisplayParamActivity.class));
        assertEquals("北斗卡号=421377", row(params, R.id.dp_list1, 0));
        assertEquals("通信频率/秒=60", row(params, R.id.dp_list1, 1));
        assertTrue(BDSingle.getInstance().getNames().contains("RDSS服务频度"));
        // The title's right image opens the connect screen.
        params.findViewById(R.id.title_rightimage).performClick();
        assertEquals(DeviceConnectActivity.class.getName(),
                shadowOf(params).getNextStartedActivity().getComponent().getClassName());
        main.finish();
    }

    @Test
    public void handheldParametersAreQueriedAndShown() throws Exception {
        MyApplication.getInstance().getDeviceManager().connectBle(BeidouTerminal.BLE_NAME, BeidouTerminal.BLE_ADDRESS);
        // Sets the report card to 15728647 every 60 seconds. The parameter screen later shows
        // these values.
        BLEManager.getInstance().sendFCXWZ(1, 15728647, 60);
        // Starts the send service with flags 0 and start id 1.
        relay = Robolectric.buildService(BackGroundSendService.class).create().startCommand(0, 1);
        DisplayParamBTActivity params = (DisplayParamBTActivity) Launch.open(new Intent(app, DisplayParamBTActivity.class));
        // The software version is shown last, so once it appears the other rows have been filled.
        host.pumpUntil("the handheld's versions", 10000,
                () -> "SW1.0".equals(((TextView) params.findViewById(R.id.showsoftver)).getText().toString()));
        assertEquals("上报中心卡号=15728647", row(params, R.id.dp_list3, 0));
        assertEquals("上报频度/秒=60", row(params, R.id.dp_list3, 1));
        assertEquals("定位模式=开启", row(params, R.id.dp_list4, 0));
        assertEquals("当前模式:正常模式", ((TextView) params.findViewById(R.id.showmodelbt)).getText().toString());
        assertEquals("HW1.0", ((TextView) params.findViewById(R.id.showhardver)).getText().toString());
        assertEquals("SW1.0", ((TextView) params.findViewById(R.id.showsoftver)).getText().toString());
    }
}
