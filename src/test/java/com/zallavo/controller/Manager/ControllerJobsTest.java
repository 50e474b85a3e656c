/*
 * Drives the controller's managers, as MainAppController builds them, end to end: serial frames to
 * and from the BeidouTerminal, HTTP calls to a local PlatformServer, and file transfer to a local
 * TcpFilePeer. The servers start once per class, and their base URL is put in a system property
 * before any manager reads it. setUp clears the static manager fields so each test gets managers
 * bound to its own Application. Asynchronous results are awaited by polling a condition while
 * idling the main looper, since listener callbacks are posted there. Listeners are removed in
 * finally blocks, and the send queue and base URL are reset before use.
 */
package com.zallavo.controller.Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.eldevio.models.entity.protocal2_1.TXRMsg;
import com.eldevio.models.entity.protocalBD3.TCIMsg;
import com.eldevio.repository.protcals.protocal2_1;
import com.example.bdcomsdk.handler.COMManager;
import com.example.bdcomsdk.impl.AgentCOMListener;
import com.example.dipperapplication.Launch;
import com.example.tcpsokectsdk.Entity.TCPFKI;
import com.example.tcpsokectsdk.Entity.TCPSEFKI;
import com.example.tcpsokectsdk.handler.tcpManager;
import com.obsania.Entity.BizFeedbackMsg;
import com.obsania.Entity.BizMsg;
import com.obsania.Entity.ChatMsg;
import com.obsania.Entity.Contact;
import com.obsania.Entity.PosMsg;
import com.solroria.executor.Bd3PlatFormanager;
import com.solroria.models.Bd3text;
import com.solroria.repository.protcals.protocal_bd3platform;
import com.zallavo.controller.MainAppController;
import com.zallavo.controller.Listener.DeviceInfoInterface.TcpStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.WifiStateListener;
import com.zallavo.controller.Listener.LocationInfoInterface.LocationInfoListener;
import com.zallavo.controller.Listener.MsgInfoInterface.BizMsgListener;
import com.zallavo.controller.Listener.MsgInfoInterface.UserMsgListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import bdterminal.BeidouTerminal;
import standin.PlatformServer;
import standin.TcpFilePeer;

/**
 * The controller's caller jobs, through the managers MainAppController builds: the serial link to
 * the terminal stand-in, the platform HTTP stand-in and the TCP file peer, all on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerJobsTest {
    /**
     * Shared by every test; started once in startServers and stopped after the last test.
     */
    private static PlatformServer platform;
    private static TcpFilePeer filePeer;
    /**
     * The terminal's own card number, used as the sender and, in the FB test, as the receiver of a
     * frame.
     */
    private static final String CARD = BeidouTerminal.getInstance().getCard();

    /**
     * Supplies pumpUntil for the tests below; recordSends is called statically.
     */
    private final Launch host = new Launch();
    private Application app;
    private MainAppController controller;

    @BeforeClass
    public static void startServers() throws Exception {
        platform = PlatformServer.start();
        filePeer = TcpFilePeer.start();
        // Set before any MainAppController exists, so a manager reading the property picks up this
        // server.
        System.setProperty("platform.baseUrl", platform.getBaseUrl());
    }

    @AfterClass
    public static void stopServers() {
        platform.stop();
        filePeer.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the managers live in static fields: build them again for this test's Application
        for (Field f : MainAppController.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getName().endsWith("Manager")) {
                f.setAccessible(true);
                // Only static fields whose names end in "Manager" are cleared; a static field
                // named otherwise keeps its value from the previous test.
                f.set(null, null);
            }
        }
        controller = new MainAppController(app);
        // BaseManager reads the property once; another test class may have loaded it first
        BaseManager.baseUrl = platform.getBaseUrl();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds, each first running whatever was posted to
        // the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If the condition never became true, the test fails here instead of going on with missing
        // results.
        assertTrue(done.getAsBoolean());
    }

    private static RMCMsg fix() {
        // A fixed position sentence; the feedback test compares the position fetched back from the
        // server with this sentence's latitude and longitude.
        return new RMCMsg("$GNRMC,020304.00,A,3954.5215,N,11623.8486,E,0.0,0.0,010124,,,A*6C");
    }

    @Test
    public void satelliteMessagesReachTheTerminalOnceEachInOrderAndTheirReceiptIsTracked() throws Exception {
        controller.getDeviceManager().openBdCom();
        // no frame of an earlier test is queued or awaits its receipt
        DeviceManager.sendBytesList.clear();
        DeviceManager.sendFlag = false;
        DeviceManager.fkiFlag = true;
        // the card's own service frequency sets the send window: 1 s here
        BeidouTerminal.getInstance().deliver("$BDICI," + CARD + ",00000000,0,6,1,3,N,0");
        MsgManager msgManager = controller.getMsgManager();
        AtomicInteger refreshed = new AtomicInteger();
        // Each receipt refresh increments the counter, which pumpUntil uses as proof that at least
        // one receipt came back.
        msgManager.setFkiListener(refreshed::incrementAndGet);
        List<String> sent = new CopyOnWriteArrayList<>();
        // recordSends adds a listener to COMManager.agentListeners that records outgoing
        // sentences; the finally block removes it so it records nothing in later tests.
        AgentCOMListener spy = Launch.recordSends(sent);
        try {
            List<String> frames = new ArrayList<>();
            for (String text : new String[]{"你好", "再见"}) {
                msgManager.sendSatelliteMsgByAdmin(text, CARD, "15728647");
                // The expected frame is built with the same encoders: getMessageP2p with no
                // destination, wrapped by gen_cctxa for card 15728647.
                frames.add(protocal2_1.gen_cctxa("15728647", 1, 1,
                        protocal_bd3platform.getMessageP2p(null, text, null)));
            }
            // Waits up to 30 s until the queue is empty and at least one receipt has arrived.
            host.pumpUntil("both frames sent and answered", 30000,
                    () -> DeviceManager.sendBytesList.isEmpty() && refreshed.get() > 0);
            // The spy sees every sentence written to the terminal; only the $CCTXA frames are
            // compared.
            sent.removeIf(s -> !s.startsWith("$CCTXA"));
            // List equality proves each message was sent once and in the order queued.
            assertEquals(frames, sent);
            List<ChatMsg> stored = msgManager.getSatelliteMsgList(10, CARD, "15728647");
            // The latest stored message carries send state "0" once its receipt has been handled.
            assertEquals("0", stored.get(stored.size() - 1).getSendState());
        } finally {
            COMManager.agentListeners.remove(spy);
            // Delivers the card info again with 5 in place of 1, so the one-second window set
            // above does not carry into later tests.
            BeidouTerminal.getInstance().deliver("$BDICI," + CARD + ",00000000,0,6,5,3,N,0");
        }
    }

    @Test
    public void platformMessageGoesOutAsFbFrameAndComesBackDecoded() throws Exception {
        controller.getDeviceManager().openBdCom();
        DeviceManager.sendBytesList.clear();
        List<String> texts = new CopyOnWriteArrayList<>();
        // The instance is not kept; the test relies on its onRecText being called once the
        // looped-back frame is decoded.
        new BaseManager() {
            @Override
            public void onRecText(String mode, String sourceId, String destId, Bd3text text) {
                texts.add(text.getPackdata());
            }
        };
        MsgManager msgManager = controller.getMsgManager();
        // Routes TCI and TXR sentences read from the serial port into Bd3PlatFormanager for
        // decoding.
        msgManager.setOnRevData_(new MsgManager.onRevData() {
            @Override
            public void GetRevDataTCI(TCIMsg tci) {
                Bd3PlatFormanager.receivedPlatform(tci);
            }

            @Override
            public void GetRevDataTXR(TXRMsg txr) {
                Bd3PlatFormanager.receivedPlatform(txr);
            }
        });
        try {
            msgManager.sendPlatMsg("平台你好", CARD, "13800000000");
            // Queuing the message closes the send window at once.
            assertFalse(msgManager.ifSendData());
            // The frame is still in the queue and not yet written, so its text can be read from
            // sendBytesList.
            String queued = new String(DeviceManager.sendBytesList.get(0), StandardCharsets.US_ASCII);
            // The frame is addressed to the terminal's own card and starts with the fields shown.
            assertTrue(queued, queued.startsWith("$CCTXA," + CARD + ",1,2,FB"));
            DeviceManager.sendBytesList();   // the terminal hands a message to its own card back
            waitFor(() -> !texts.isEmpty());
            assertEquals("平台你好", texts.get(0));
        } finally {
            // Clearing the route keeps later tests' received sentences away from
            // Bd3PlatFormanager.
            msgManager.setOnRevData_(null);
        }
    }

    @Test
    public void platformMessagesAreSyncedOverHttpStoredAndHandedOnOnceEach() throws Exception {
        // The local platform holds two messages for user 2000001, returned by the next sync.
        platform.sendDownMessage("2000001", "明日有雨");
        platform.sendDownMessage("2000001", "后天转晴");
        List<String> handed = new CopyOnWriteArrayList<>();
        UserMsgListener listener = new UserMsgListener() {
            @Override public void onPlatMsg(List<ChatMsg> msgList) { for (ChatMsg m : msgList) handed.add(m.getMessage()); }
            @Override public void onPhoneMsg(ChatMsg chatMsg) { }
            @Override public void onUserMsg(ChatMsg chatMsg) { }
        };
        MsgManager msgManager = controller.getMsgManager();
        msgManager.setUserMsgListener(listener);
        try {
            // The sync fetches over HTTP, stores the messages and hands them to the listener.
            msgManager.syncPlatMsgByNet("2000001");
            host.pumpUntil("the second message handed on", 10000, () -> handed.contains("后天转晴"));
            // Both messages arrive once each, in the order the platform received them.
            assertEquals(Arrays.asList("明日有雨", "后天转晴"), handed);
            // The first entry of the stored list is the earlier message, stored with ioType 1.
            ChatMsg stored = msgManager.getPlatMsgList("2000001", 10).get(0);
            assertEquals("明日有雨", stored.getMessage());
            assertEquals(1, stored.getIoType());
        } finally {
            msgManager.removeUserMsgListener(listener);
        }
    }

    @Test
    public void anHttpFailureReachesTheCallbackAndMarksTheMessageFailed() throws Exception {
        int closedPort;
        // Binding to port 0 gets a free port; closing the socket at once leaves nothing listening
        // there, so connections are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // setUp resets baseUrl, so this unreachable address lasts only for this test.
        BaseManager.baseUrl = "http://127.0.0.1:" + closedPort;
        // sendMsgByNet returns the message object at once; the failure is written into it
        // asynchronously.
        ChatMsg msg = controller.getMsgManager().sendMsgByNet("2000004", "平台", "测试");
        waitFor(() -> "1".equals(msg.getSendState()));
        // The stored copy carries the same failed state "1".
        assertEquals("1", controller.getMsgManager().getPlatMsgList("2000004", 10).get(0).getSendState());
    }

    @Test
    public void sendWindowClosesOnSendAndReopensAfterTheCardsFrequency() throws Exception {
        controller.getDeviceManager().openBdCom();
        MsgManager msgManager = controller.getMsgManager();
        // Starting the frequency count closes the window, so an immediate check fails and shows a
        // toast ending with the wait message.
        BaseManager.startFreqCal();
        assertFalse(msgManager.checkSendFreq(app));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("秒后可进行该操作"));
        // the card's own service frequency sets the window: 1 s here
        BeidouTerminal.getInstance().deliver("$BDICI," + CARD + ",00000000,0,6,1,3,N,0");
        // Waits for the one-second window set by the card info to open again.
        waitFor(msgManager::ifSendData);
        assertTrue(msgManager.checkSendFreq(app));
        // Card info with 5 again, so later tests do not inherit the one-second window.
        BeidouTerminal.getInstance().deliver("$BDICI," + CARD + ",00000000,0,6,5,3,N,0");
    }

    /**
     * Records only successful callbacks, each into its own list, so a test can wait on whichever
     * list its step fills.
     */
    private static class BizEvents implements BizMsgListener {
        final List<BizMsg> newBiz = new CopyOnWriteArrayList<>();
        final List<BizMsg> completed = new CopyOnWriteArrayList<>();
        final List<BizFeedbackMsg> sent = new CopyOnWriteArrayList<>();
        final List<BizFeedbackMsg> synced = new CopyOnWriteArrayList<>();
        @Override public void onNewBizMsg(List<BizMsg> msgList) { newBiz.addAll(msgList); }
        @Override public void onBizWorkStatus(boolean ok, BizMsg msg) { if (ok) completed.add(msg); }
        @Override public void onSyncBizFeedback(boolean ok, List<BizFeedbackMsg> list) { if (ok) synced.addAll(list); }
        @Override public void onBizFeedbackStatus(boolean ok, List<BizFeedbackMsg> list) { if (ok) sent.addAll(list); }
    }

    @Test
    public void workOrdersAreSyncedConfirmedAndCompleted() throws Exception {
        // issueBiz returns the order code, used below to look up the order's state on the server.
        String code = platform.issueBiz("2000002", 1, "巡查北门");
        BizEvents events = new BizEvents();
        BizManager bizManager = MainAppController.getBizManager();
        bizManager.setBizMsgListener(events);
        try {
            // An empty list is passed along with the user id.
            bizManager.syncBizMsgByNet("2000002", new ArrayList<>());
            waitFor(() -> !events.newBiz.isEmpty());
            assertEquals("巡查北门", events.newBiz.get(0).getBizContent());
            // Syncing alone moves the server-side bizSendStatus of the order to 3.
            waitFor(() -> platform.getOrder(code).optInt("bizSendStatus") == 3);

            // Completion is sent with the position from fix().
            bizManager.sendBizCompletedByNet(events.newBiz.get(0), fix());
            waitFor(() -> !events.completed.isEmpty());
            // The server records bizWorkStatus 1, and the local store lists the order as completed
            // for user 2000002.
            assertEquals(1, platform.getOrder(code).optInt("bizWorkStatus"));
            assertEquals(code, bizManager.getCompletedBizList("2000002", 1).get(0).getBizCode());
        } finally {
            bizManager.removeBizMsgListener(events);
        }
    }

    @Test
    public void feedbackWithPositionIsQueriedBackAndItsPositionFetchedByNetwork() throws Exception {
        String code = platform.issueBiz("2000003", 1, "送水");
        // The order is described by its code and sender card only, and that is enough for the
        // feedback to be sent and synced.
        BizMsg biz = new BizMsg().setBizCode(code).setCustSenderIc("2000003");
        BizEvents events = new BizEvents();
        BizManager bizManager = MainAppController.getBizManager();
        List<PosMsg> positions = new CopyOnWriteArrayList<>();
        LocationInfoListener locationListener = new LocationInfoListener() {
            @Override public void onGpsInfo(RMCMsg rmcMsg, String time) { }
            @Override public void onLocationByNet(PosMsg posMsg) { positions.add(posMsg); }
            @Override public void onRMCInfo(RMCMsg rmcMsg) { }
            @Override public void onGGAInfo(com.eldevio.models.entity.protocal2_1.GGAMsg ggaMsg) { }
        };
        bizManager.setBizMsgListener(events);
        controller.getLocationManager().setLocationInfoListener(locationListener);
        try {
            // The feedback is sent with the fixed position, which the server stores under a
            // location id.
            bizManager.sendBizFeedbackByNet(biz, "已送达", fix());
            waitFor(() -> !events.sent.isEmpty());
            bizManager.syncBizFeedbackMsgByNet("2000003", biz);
            waitFor(() -> !events.synced.isEmpty());
            BizFeedbackMsg feedback = events.synced.get(0);
            assertEquals("已送达", feedback.getBizFeedContent());
            // The synced feedback carries that location id.
            assertNotNull(feedback.getLocationId());

            // Fetching by that id must return the coordinates of fix() to within 1e-6.
            controller.getLocationManager().getLocationByNet(feedback.getLocationId());
            waitFor(() -> !positions.isEmpty());
            assertEquals(fix().getLatitude(), Double.parseDouble(positions.get(0).getLat()), 1e-6);
            assertEquals(fix().getLongitude(), Double.parseDouble(positions.get(0).getLng()), 1e-6);
        } finally {
            bizManager.removeBizMsgListener(events);
            controller.getLocationManager().removeLocationInfoListener(locationListener);
        }
    }

    @Test
    public void contactsAreCheckedStoredAndFoundAsRepeats() {
        ContactManager contactManager = controller.getContactManager();
        // A contact with a name, phone and card under admin "admin-c" passes the validity check.
        Contact contact = new Contact().setAdmin("admin-c").setName("张三").setPhone("13912345678").setCard("0395287");
        assertEquals(ContactManager.CONTACT_VALID, contactManager.ifContactValid(contact));
        contactManager.saveContact(contact);

        Contact sameCard = new Contact().setAdmin("admin-c").setName("李四").setPhone("").setCard("0395287");
        // A second contact with the same admin and card, but another name and no phone, is
        // reported as a repeated card.
        assertEquals(ContactManager.CONTACT_REPEAT_CARD, contactManager.ifContactRepeat(sameCard));
        // With neither phone nor card, the contact is rejected as too simple.
        assertEquals(ContactManager.ERROR_CONTACT_TOO_SIMPLE,
                contactManager.ifContactValid(new Contact().setAdmin("admin-c").setName("王五").setPhone("").setCard("")));
        // The saved contact is read back by its admin.
        assertEquals("张三", contactManager.getContactList("admin-c").get(0).getName());
    }

    private static ScanResult scan(String ssid, String capabilities) {
        // A ScanResult built directly, with only the SSID and capability string set.
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.capabilities = capabilities;
        return r;
    }

    @Test
    public void wifiScanResultsReachTheListenerWithoutRepeatsHiddenOrAdHocNetworks() {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Five results: a duplicate "Office", one with an empty SSID, an "[IBSS]" ad hoc network
        // and "Cafe"; only "Office" and "Cafe" may reach the listener.
        shadowOf(wifiManager).setScanResults(Arrays.asList(scan("Office", "[WPA2-PSK]"),
                scan("Office", "[WPA2-PSK]"), scan("", "[ESS]"), scan("Mesh", "[IBSS]"), scan("Cafe", "[ESS]")));
        List<String> ssids = new ArrayList<>();
        WifiDeviceManager wifi = controller.getWifiDeviceManager();
        WifiStateListener state = new WifiStateListener() {
            @Override public void onWifiConnected() { }
            @Override public void onWifiDisconnected() { }
            @Override public void onWifiServiceDiscovered() { }
            @Override public void onWifiRssi(String rssi) { }
        };
        wifi.setWifiStateListener(state);
        wifi.setWifiScanListener(list -> {
            // The list is cleared on every callback, so the assert sees only the latest delivery.
            ssids.clear();
            for (ScanResult r : list) ssids.add(r.SSID);
        });
        wifi.startWifiScan(wifiManager);
        // Sending the scan-results broadcast and then idling the main looper lets the scan
        // handling run before the assert.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        wifi.removeWifiStateListener(state);
        assertEquals(Arrays.asList("Office", "Cafe"), ssids);
    }

    @Test
    public void fileIsSentOverTcpAndThePeersReceiptsReachTheListener() throws Exception {
        List<Object> events = new CopyOnWriteArrayList<>();
        TcpStateListener listener = new TcpStateListener() {
            @Override public void onTcpStatus(Socket socket) { events.add(socket); }
            @Override public void onTcpFki(TCPFKI fki) { events.add(fki); }
            @Override public void onTcpSeFki(TCPSEFKI sefki) { events.add(sefki); }
            @Override public void onFail(Throwable e) { events.add(e); }
        };
        DeviceManager deviceManager = controller.getDeviceManager();
        deviceManager.setTcpStateListener(listener);
        File file = File.createTempFile("photo", ".bin");
        // 60 KiB filled with i mod 256, so a lost, repeated or misordered chunk shows up in the
        // byte comparison.
        byte[] content = new byte[60 * 1024];
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        Files.write(file.toPath(), content);
        try {
            deviceManager.connectTcp("127.0.0.1", filePeer.getPort());
            // The Socket event marks the connection as made before the file is sent.
            waitFor(() -> events.stream().anyMatch(e -> e instanceof Socket));
            deviceManager.sendFile(file);
            // The first TCPFKI receipt must report valid.
            waitFor(() -> events.stream().anyMatch(e -> e instanceof TCPFKI));
            TCPFKI fki = (TCPFKI) events.stream().filter(e -> e instanceof TCPFKI).findFirst().get();
            assertTrue(fki.getVaild());
            TCPSEFKI segment = (TCPSEFKI) events.stream().filter(e -> e instanceof TCPSEFKI).findFirst().get();
            // The first segment receipt's checkAll bytes must read "2".
            assertEquals("2", new String(segment.checkAll(), StandardCharsets.US_ASCII));
            // The last file the peer stored must match the sent file byte for byte.
            assertTrue(Arrays.equals(content, filePeer.getFiles().get(filePeer.getFiles().size() - 1).content));
        } finally {
            deviceManager.removeTcpStateListener(listener);
            // Closing the connection and clearing the static handler lets a later test connect
            // afresh.
            deviceManager.closeTcp();
            tcpManager.tcpHandler = null;
        }
    }
}
