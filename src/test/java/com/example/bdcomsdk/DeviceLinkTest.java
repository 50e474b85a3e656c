/*
 * Drives the serial and BLE SDKs end to end against BeidouTerminal, a terminal that answers
 * sentences sent to it. Each test adds a proxy listener that pushes every callback's name and
 * first argument onto a blocking queue. await then takes callbacks by name, in whatever order they
 * arrive, within five seconds. System properties choose what the terminal reports. Teardown closes
 * both links, clears the static handler, and removes only the listeners this test added.
 */
package com.example.bdcomsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.bdblesdk.executor.handler.BLEManager;
import com.bdblesdk.executor.handler.BleScanManager;
import com.bdblesdk.impl.AgentListener;
import com.bdblesdk.impl.BleScanListener;
import com.eldevio.models.entity.protocal2_1.FKIMsg;
import com.eldevio.models.entity.protocal2_1.ICIMsg;
import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.eldevio.models.entity.protocal2_1.TXRMsg;
import com.eldevio.models.entity.protocalBD3.TCIMsg;
import com.eldevio.models.entity.protocalBDHZ.DMSXXMsg;
import com.eldevio.repository.protcals.protocal2_1;
import com.example.bdcomsdk.handler.COMManager;
import com.example.bdcomsdk.impl.AgentCOMListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import bdterminal.BeidouTerminal;

/**
 * Both device links against the stand-in terminal: the serial SDK (BD and GPS UART) and the BLE
 * handheld link, each parsing with the serial SDK's dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
    /**
     * Callbacks may arrive on other threads, so they go through a blocking queue that await can
     * wait on with a timeout.
     */
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /** A listener of the given interface that records each callback and its first argument. */
    private <T> T recorder(Class<T> type) {
        // equals, hashCode and toString are answered directly because removeAll in tearDown calls
        // equals on these proxies. Falling through to the recording branch would return null,
        // which a boolean or int return cannot take.
        return recorded(type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            switch (m.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return "recorder";
                default:
                    // For callbacks with no arguments, args is null, so null is recorded.
                    events.add(new Object[]{m.getName(), args == null ? null : args[0]});
                    return null;
            }
        })));
    }

    /** The recorders this test added, removed again afterwards (the app's managers stay registered). */
    private final List<Object> recorders = new ArrayList<>();

    /**
     * Keeps each proxy so tearDown can remove exactly these from the shared static listener lists.
     */
    private <T> T recorded(T recorder) {
        recorders.add(recorder);
        return recorder;
    }

    /** Callbacks taken from the queue but not yet awaited: a reply may come before the send's own callback. */
    private final List<Object[]> seen = new ArrayList<>();

    /** The argument of the first callback of that name not yet awaited; fails after 5 s. */
    private Object await(String name) throws InterruptedException {
        // One deadline covers the whole wait, so repeated polls never extend it past five seconds
        // in total.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Callbacks set aside while waiting for another name are checked first. Without this,
            // a reply that arrived before the send's own callback would be lost.
            for (Iterator<Object[]> it = seen.iterator(); it.hasNext(); ) {
                Object[] e = it.next();
                if (e[0].equals(name)) {
                    it.remove();
                    return e[1];
                }
            }
            // The timeout shrinks with each poll. Once it is zero or negative, poll returns at
            // once and null ends the wait.
            Object[] e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (e == null) {
                throw new AssertionError("no " + name);
            }
            // A non-matching event is kept in seen, and the loop's next pass returns it if its
            // name matches.
            seen.add(e);
        }
    }

    @After
    public void tearDown() {
        COMManager.getInstance().closeBDCOM(app);
        COMManager.getInstance().closeGPSCOM(app);
        // The handler is a static field, so it would otherwise carry over into the next test.
        COMManager.bdcomHandler = null;
        COMManager.agentListeners.removeAll(recorders);
        BLEManager.getInstance().disConnectBle();
        BLEManager.agentListeners.removeAll(recorders);
        // Clearing the properties keeps one test's card or latitude from reaching the next.
        System.clearProperty(BeidouTerminal.PROP_CARD);
        System.clearProperty(BeidouTerminal.PROP_LAT);
    }

    private void openSerial() {
        // The recorder is registered before the port opens so no early callback is missed.
        COMManager.agentListeners.add(recorder(AgentCOMListener.class));
        COMManager.getInstance().openBDCOM(app);
    }

    @Test
    public void serialCardQueryIsAnsweredWithTheTerminalsCard() throws Exception {
        // Set before the port opens so the terminal answers with this card.
        System.setProperty(BeidouTerminal.PROP_CARD, "421377");
        openSerial();
        COMManager.getInstance().sendCCICA();
        // The send is echoed to onStrSend before the reply. The card query goes out with fields 0
        // and 00.
        assertTrue(((String) await("onStrSend")).startsWith("$CCICA,0,00*"));
        // The reply is parsed by the SDK and handed over as an ICIMsg. The frequency 60 is taken
        // from the terminal's answer.
        ICIMsg ici = (ICIMsg) await("onBDICI");
        assertEquals("421377", ici.getICnum());
        assertEquals("60", ici.getFreq());
    }

    @Test
    public void messageToOwnCardGivesReceiptAndComesBackAsTxr() throws Exception {
        openSerial();
        String card = BeidouTerminal.getInstance().getCard();
        // Sent to the terminal's own card, so the terminal must return both a TXA receipt and the
        // message itself as TXR.
        COMManager.getInstance().send(protocal2_1.gen_cctxa(card, 1, 1, "FB0100A4B1").getBytes("gbk"));
        FKIMsg fki = (FKIMsg) await("onBDFKI");
        assertEquals("TXA", fki.getComStr());
        assertTrue(fki.getComExeSituation());
        TXRMsg txr = (TXRMsg) await("onBDTXR");
        assertEquals(card, txr.getUserID());
        assertEquals("FB0100A4B1", txr.getMsgContent());
    }

    @Test
    public void bd3SendGetsBd3ReceiptAndComesBackAsTci() throws Exception {
        openSerial();
        String card = BeidouTerminal.getInstance().getCard();
        COMManager.getInstance().sendCCTCQ(card, 2, 1, 2, "FB0102", 0);
        // The BD3 receipt is a different FKIMsg class from the 2.1 one. Its raw data is checked
        // field by field, with index 3 expected to be Y.
        Object fki = await("onBDFKI");
        assertTrue(fki instanceof com.eldevio.models.entity.protocalBD3.FKIMsg);
        assertEquals("Y", ((com.eldevio.models.entity.protocalBD3.FKIMsg) fki).getFkidata().split(",")[3]);
        TCIMsg tci = (TCIMsg) await("onBDTCI");
        assertEquals(card, tci.getTransmittingTheID());
        assertEquals("FB0102", tci.getCommunicationData());
    }

    @Test
    public void sentenceWithBadChecksumGoesToOnBDERR() throws Exception {
        openSerial();
        // The *00 checksum is wrong. The raw string still reaches onStrBDRec, then onBDERR is
        // called with no message, hence null.
        assertTrue(BeidouTerminal.getInstance().deliver("$BDICI,395286,00000000,0,6,60,3,N,0*00"));
        assertNotNull(await("onStrBDRec"));
        assertNull(await("onBDERR"));
        // The same sentence without a checksum part is accepted and parsed.
        BeidouTerminal.getInstance().deliver("$BDICI,395286,00000000,0,6,60,3,N,0");
        assertEquals("395286", ((ICIMsg) await("onBDICI")).getICnum());
    }

    @Test
    public void gpsPortGivesTheTerminalsPositionAsRmc() throws Exception {
        // A negative latitude must come out as the S hemisphere with a positive value of 30.5.
        System.setProperty(BeidouTerminal.PROP_LAT, "-30.5");
        COMManager.agentListeners.add(recorder(AgentCOMListener.class));
        // No query is sent here: the GPS port delivers RMC sentences on its own once open.
        COMManager.getInstance().openGPSCOM(app, 0);
        RMCMsg rmc = (RMCMsg) await("onRMC");
        assertTrue(rmc.getDWstaus());
        assertEquals("S", rmc.getLatiOrin());
        assertEquals(30.5, rmc.getLatitude(), 1e-6);
    }

    @Test
    public void bleScanFindsTheTerminalAndConnectSendAndDisconnectWork() throws Exception {
        // bleScanInit needs an Activity, so one is built and taken through its setup lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the phone's Bluetooth is switched on
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        List<BluetoothDevice> found = new ArrayList<>();
        BleScanManager scan = new BleScanManager();
        assertTrue(scan.bleScanInit(activity, new BleScanListener() {
            @Override public void onScanResult(BluetoothDevice device, int rssi) { found.add(device); }
            @Override public void onScanFailed(int errorCode) { }
        }));
        scan.scanDevice(true);
        // The scan results are delivered on the main looper, so it is run for one second of fake
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, found.size());
        BluetoothDevice device = found.get(0);
        assertEquals(BeidouTerminal.BLE_NAME, device.getName());

        List<String> actions = new ArrayList<>();
        // The SDK reports connection changes as broadcasts with these actions, and the receiver
        // records them in order.
        IntentFilter filter = new IntentFilter("com.blutest.ACTION_GATT_CONNECTED");
        filter.addAction("com.blutest.ACTION_GATT_DISCONNECTED");
        app.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent intent) { actions.add(intent.getAction()); }
        }, filter);
        BLEManager.agentListeners.add(recorder(AgentListener.class));
        // The setters return the manager, so address and name are set in one chain before
        // connecting.
        BLEManager ble = BLEManager.getInstance().setDeviceAddress(device.getAddress()).setDeviceName(device.getName());
        assertTrue(ble.connectBle(app));
        // Idling delivers the connected broadcast queued by connectBle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.blutest.ACTION_GATT_CONNECTED", actions.get(0));

        // A 2.1 sentence sent over BLE comes back through the serial SDK's dispatcher as FKIMsg.
        ble.send(protocal2_1.gen_cctxa("15728647", 1, 1, "FB01").getBytes("gbk"));
        assertTrue(((FKIMsg) await("onBDFKI")).getComExeSituation());
        // The second argument, 2, comes back as the model field of the DMSXX reply.
        ble.sendFCXMS(1, 2);
        assertEquals("2", ((DMSXXMsg) await("onDMSXX")).getDmsxxModel());

        ble.disConnectBle();
        shadowOf(Looper.getMainLooper()).idle();
        // The disconnect broadcast must be the last action recorded.
        assertEquals("com.blutest.ACTION_GATT_DISCONNECTED", actions.get(actions.size() - 1));
    }
}
