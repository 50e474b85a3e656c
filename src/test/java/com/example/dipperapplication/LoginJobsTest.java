/*
 * Exercises the login flow with BeidouTerminal set through system properties to card 421377 and
 * the beam powers given. Covered are the device choice, account login, refused receipt, weak
 * signal, guest mode, register and log out. setUp resets BDSingle, the stored account and
 * FirstLogin, DeviceManager's static send queue and flag, then drops old screens and registers the
 * GATT receiver on this test's application through Gatt; these must run before any screen opens.
 * Most tests start with loginWith, which opens LoginActivity, clicks a choice in its dialog and
 * pumps until that device answers. tearDown disconnects serial and BLE and clears the properties
 * so they do not leak into later tests.
 */
package com.example.dipperapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bdblesdk.executor.handler.BLEManager;
import com.example.bdcomsdk.handler.COMManager;
import com.example.dipperapplication.OwnerFunction.SettingActivity;
import com.zallavo.controller.Manager.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import application.MyApplication;
import bdterminal.BeidouTerminal;
import model.BDSingle;
import tools.CommonTools;

/** The login screen: device choice (J3), account login (J4), guest mode (J5), register (J6), log out (J7). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Used only for pumpUntil; its constructor mounts external storage on this test's application.
     */
    private final Launch host = new Launch();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Set before any screen opens the link; the serial test expects "421377" as bd_number.
        // weakSignalStopsTheLogin overrides the beam powers before its own loginWith.
        System.setProperty(BeidouTerminal.PROP_CARD, "421377");
        System.setProperty(BeidouTerminal.PROP_BEAM_POWER, "45,52,55");
        app = RuntimeEnvironment.getApplication();
        Launch.allowPermissions(app);
        // what the start screen leaves behind on a phone with the serial module
        BDSingle.getInstance().setPhone_type(true);
        BDSingle.getInstance().setCenterCard("15728647");
        BDSingle.getInstance().setDevice_Type(0);
        // bd_number and signLevel start empty, so a nonempty value afterwards shows a fresh
        // reading from the terminal.
        BDSingle.getInstance().setBd_number("");
        BDSingle.getInstance().setSignLevel("");
        BDSingle.getInstance().setDisconnectbt(false);
        // "0" makes LoginActivity show the device-choice dialog; the tests expect "1" after
        // serial, "2" after Bluetooth, and "0" again after log out.
        CommonTools.savedataforshare(app, "FirstLogin", "0");
        // These DeviceManager fields are static and survive between tests; several tests assert
        // that bd3_send is empty or holds one frame, so each test must start with it cleared and
        // sendFlag false.
        DeviceManager.bd3_send.clear();
        DeviceManager.MyValue.clear();
        DeviceManager.sendFlag = false;
        BDSingle.getInstance().setLand(false);
        CommonTools.savedataforshare(app, "user_login", "");
        CommonTools.savedataforshare(app, "password_login", "");
        // Old screens are dropped before follow, so no stale listener sees the frames of this
        // test.
        Gatt.dropOldScreens();
        Gatt.follow(app);
    }

    @After
    public void tearDown() {
        BDSingle.getInstance().setDisconnectbt(true);
        COMManager.getInstance().closeBDCOM(app);
        COMManager.bdcomHandler = null;
        BLEManager.getInstance().disConnectBle();
        // The properties are process-wide, so clearing them keeps the card and powers away from
        // other test classes.
        System.clearProperty(BeidouTerminal.PROP_CARD);
        System.clearProperty(BeidouTerminal.PROP_BEAM_POWER);
    }

    /**
     * Throws NullPointerException if the id is not in the dialog's view.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** The login screen as Settings → log out leaves it, with the device chosen in its dialog: the scan opens, or the screen has the module's card and signal. */
    private LoginActivity loginWith(int chooseId) throws Exception {
        // The wait depends on the choice. For Bluetooth it ends once an activity is started, the
        // scan screen; for serial it ends when isRequestPwi is set and a signal level has been
        // read. Either way it fails after 5 s.
        LoginActivity login = (LoginActivity) Launch.open(new Intent(app, LoginActivity.class));
        click(ShadowDialog.getLatestDialog(), chooseId);
        host.pumpUntil("the chosen device answers", 5000, () -> chooseId == R.id.choose_bluetooth
                ? shadowOf(login).peekNextStartedActivity() != null
                : login.isRequestPwi && !BDSingle.getInstance().getSignLevel().isEmpty());
        return login;
    }

    private void pumpUntilDialog() throws Exception {
        // Returns as soon as the latest dialog contains a ShowContent view, failing after 3 s; a
        // null latest dialog would throw from the condition.
        host.pumpUntil("a dialog with a message", 3000, () -> ShadowDialog.getLatestDialog().findViewById(R.id.ShowContent) != null);
    }

    /**
     * The login button has no id, so it is taken as the sibling just before tourists; if tourists
     * is the first child, getChildAt(-1) returns null.
     */
    private static View loginButton(LoginActivity login) {
        View tourists = login.findViewById(R.id.tourists);
        ViewGroup parent = (ViewGroup) tourists.getParent();
        return parent.getChildAt(parent.indexOfChild(tourists) - 1);
    }

    @Test
    public void choosingSerialOpensTheModuleAndReadsCardAndSignal() throws Exception {
        loginWith(R.id.choose_serical);
        assertEquals("1", CommonTools.getdataforshare(app, "FirstLogin"));
        assertEquals(1, BDSingle.getInstance().getDevice_Type());
        assertEquals("421377", BDSingle.getInstance().getBd_number());
        assertEquals("60", BDSingle.getInstance().getSend_Time());
        assertTrue(BDSingle.getInstance().getSignLevel().length() > 0);
    }

    @Test
    public void choosingBluetoothScansAndConnectsTheHandheld() throws Exception {
        // The adapter must be enabled for the Bluetooth choice to start the scan screen.
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        LoginActivity login = loginWith(R.id.choose_bluetooth);
        assertEquals("2", CommonTools.getdataforshare(app, "FirstLogin"));
        BleScanActivity scan = (BleScanActivity) Launch.open(shadowOf(login).getNextStartedActivity());
        ListView list = scan.findViewById(R.id.btscan_listview);
        host.pumpUntil("the scan finds the handheld", 5000, () -> list.getAdapter().getCount() > 0);
        // Exactly one handheld must be listed. Clicking it and confirming the dialog must close
        // the scan screen, leave BLE connected and store the handheld name under "bd_bluetooth".
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        click(ShadowDialog.getLatestDialog(), R.id.Show_sure);
        host.pumpUntil("the scan screen closes", 5000, scan::isFinishing);
        assertTrue(MyApplication.getInstance().getDeviceManager().ifBleConnected());
        assertEquals(BeidouTerminal.BLE_NAME, CommonTools.getdataforshare(app, "bd_bluetooth"));
    }

    @Test
    public void loginGoesToTheCentreCardAndTheReceiptOpensMain() throws Exception {
        LoginActivity login = loginWith(R.id.choose_serical);
        fill(login, "13800000000", "pw1234");
        loginButton(login).performClick();
        // peekNextStartedActivity leaves the intent in place, so next() below can still read it.
        host.pumpUntil("the receipt opens the main screen", 5000, () -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(BDSingle.getInstance().isLand());
        assertEquals("13800000000", CommonTools.getdataforshare(app, "user_login"));
        assertEquals("pw1234", CommonTools.getdataforshare(app, "password_login"));
        assertEquals(MainActivity.class.getName(), next(login));
        // The receipt empties the send queue.
        assertTrue(DeviceManager.bd3_send.isEmpty());
    }

    @Test
    public void refusedReceiptOffersRegistration() throws Exception {
        LoginActivity login = loginWith(R.id.choose_serical);
        // the link goes quiet, so the refusal below is the receipt of the login frame
        COMManager.getInstance().closeBDCOM(app);
        COMManager.bdcomHandler = null;
        fill(login, "13800000000", "pw1234");
        loginButton(login).performClick();
        // With the link closed, the login frame stays as the single entry in bd3_send. The FKI
        // frame below is handed straight to the DeviceManager as its receipt.
        assertEquals(1, DeviceManager.bd3_send.size());
        MyApplication.getInstance().getDeviceManager().onBDFKI(
                new com.eldevio.models.entity.protocalBD3.FKIMsg("$BDFKI,093015.00,TCQ,N,0,0"));
        pumpUntilDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("未注册的账号请先注册", ((TextView) dialog.findViewById(R.id.ShowContent)).getText().toString());
        // A refused login leaves no account stored; confirming the dialog then starts
        // RegisterUser.
        assertEquals("", CommonTools.getdataforshare(app, "user_login"));
        click(dialog, R.id.Show_sure);
        assertEquals(RegisterUser.class.getName(), next(login));
    }

    @Test
    public void weakSignalStopsTheLogin() throws Exception {
        // every beam weak: the background service rates the strongest beam, the login screen the last one
        System.setProperty(BeidouTerminal.PROP_BEAM_POWER, "30,32,34");
        LoginActivity login = loginWith(R.id.choose_serical);
        assertEquals("弱", BDSingle.getInstance().getSignLevel());
        fill(login, "13800000000", "pw1234");
        loginButton(login).performClick();
        pumpUntilDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("未获取到发射信号,请前往有信号的地方登录",
                ((TextView) dialog.findViewById(R.id.ShowContent)).getText().toString());
        // Nothing is queued and the user stays logged out.
        assertTrue(DeviceManager.bd3_send.isEmpty());
        assertFalse(BDSingle.getInstance().isLand());
    }

    @Test
    public void guestUsesTheCardNumberAsIdentity() throws Exception {
        // A stored account is seeded first so the test shows that guest mode clears it; username
        // and password both become the card, 421377.
        CommonTools.savedataforshare(app, "user_login", "13800000000");
        CommonTools.savedataforshare(app, "password_login", "pw1234");
        LoginActivity login = loginWith(R.id.choose_serical);
        login.findViewById(R.id.tourists).performClick();
        assertFalse(BDSingle.getInstance().isLand());
        assertEquals("421377", BDSingle.getInstance().getUsername());
        assertEquals("421377", BDSingle.getInstance().getPassword());
        assertEquals("", CommonTools.getdataforshare(app, "user_login"));
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void registerSendsTheAccountAndTheReceiptSavesIt() throws Exception {
        LoginActivity login = loginWith(R.id.choose_serical);
        login.RegisterClick(null);
        RegisterUser register = (RegisterUser) Launch.open(shadowOf(login).getNextStartedActivity());
        ((EditText) register.findViewById(R.id.get_number)).setText("13900000000");
        ((EditText) register.findViewById(R.id.get_password)).setText("pw1");
        ((EditText) register.findViewById(R.id.get_againpassword)).setText("pw2");
        // Passwords pw1 and pw2 differ, so nothing is queued; once they match, the receipt must
        // finish the screen and save the account with isLand set.
        register.findViewById(R.id.title_righttext).performClick();
        assertTrue(DeviceManager.bd3_send.isEmpty());
        ((EditText) register.findViewById(R.id.get_againpassword)).setText("pw1");
        register.findViewById(R.id.title_righttext).performClick();
        host.pumpUntil("the receipt closes the register screen", 5000, register::isFinishing);
        assertEquals("13900000000", CommonTools.getdataforshare(app, "user_login"));
        assertEquals("pw1", CommonTools.getdataforshare(app, "password_login"));
        assertTrue(BDSingle.getInstance().isLand());
        assertTrue(register.isFinishing());
    }

    @Test
    public void logoutClearsTheAccountAndReturnsToLogin() throws Exception {
        // Seeds a logged-in serial user. Confirming log out must clear the account, reset
        // FirstLogin to "0" and device type to 0, and start LoginActivity.
        CommonTools.savedataforshare(app, "user_login", "13800000000");
        CommonTools.savedataforshare(app, "password_login", "pw1234");
        CommonTools.savedataforshare(app, "FirstLogin", "1");
        BDSingle.getInstance().setDevice_Type(1);
        BDSingle.getInstance().setLand(true);
        Activity settings = Launch.open(new Intent(app, SettingActivity.class));
        settings.findViewById(R.id.exit_land).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.Show_sure);
        assertEquals("", CommonTools.getdataforshare(app, "user_login"));
        assertEquals("", CommonTools.getdataforshare(app, "password_login"));
        assertEquals("0", CommonTools.getdataforshare(app, "FirstLogin"));
        assertEquals(0, BDSingle.getInstance().getDevice_Type());
        assertFalse(BDSingle.getInstance().isLand());
        assertEquals(LoginActivity.class.getName(), next(settings));
    }

    private static void fill(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.user)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
    }

    /**
     * Consumes the started intent; throws NullPointerException if no activity was started.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
