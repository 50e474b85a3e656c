/*
 * Checks that frames built by BDAgreement and protocal_bd3platform, once wrapped in a $BDTXR
 * sentence, are decoded by Bd3PlatFormanager.receivedPlatform into the matching PlatformListener
 * callback with the same payload. A proxy listener records every callback as its method name
 * followed by its arguments, so tests index into that array to check card numbers, ids and decoded
 * objects. setUp fills the BDSingle singleton with a known user and position, which
 * position-bearing frames carry and assertPos expects back. tearDown takes the proxy off the
 * static listener list so it does not stay registered after the test.
 */
package com.solroria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.eldevio.models.entity.protocal2_1.TXRMsg;
import com.eldevio.repository.protcals.protocal2_1;
import com.solroria.executor.Bd3PlatFormanager;
import com.solroria.impl.PlatformListener;
import com.solroria.models.Bd3Notification;
import com.solroria.models.Bd3text;
import com.solroria.models.CarApply;
import com.solroria.models.TaskOrder;
import com.solroria.repository.protcals.protocal_bd3platform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import model.BDSingle;
import tools.BDAgreement;

/** What tools.BDAgreement and protocal_bd3platform send, Bd3PlatFormanager reads back. */
@RunWith(RobolectricTestRunner.class)
public class PlatformFrameTest {
    /**
     * Each entry is one callback: index 0 holds the method name, then its arguments follow in
     * order.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private PlatformListener listener;

    @Before
    public void setUp() {
        listener = (PlatformListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PlatformListener.class}, (p, m, args) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        // Object methods are answered here, not recorded: identity equals lets
                        // tearDown's remove find this exact proxy, and hashCode and toString
                        // return fixed values.
                        return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? 1 : "listener";
                    }
                    Object[] call = new Object[args.length + 1];
                    call[0] = m.getName();
                    System.arraycopy(args, 0, call, 1, args.length);
                    calls.add(call);
                    return null;
                });
        // platformListener is static, so the proxy stays registered across tests until tearDown
        // removes it.
        Bd3PlatFormanager.platformListener.add(listener);
        BDSingle b = BDSingle.getInstance();
        b.setLand(true);
        b.setUsername("13800000001");
        b.setLngOrin("E");
        b.setLatOrin("N");
        b.setLongitude(116.5);
        b.setLatitude(39.9);
        b.setSpeed("12.7");
        b.setDirection("90.0");
        b.setAltitude("45.0");
    }

    @After
    public void tearDown() {
        Bd3PlatFormanager.platformListener.remove(listener);
    }

    /** Sends the frame as a TXR from card 0395287 and returns the one callback it gave. */
    private Object[] receive(String frame) {
        calls.clear();
        // The frame is first run through gen_cctxa so its payload is encoded the same way as an
        // outgoing $CCTXA to card 0395286; the content field is the text after the last comma and
        // before the asterisk.
        String txa = protocal2_1.gen_cctxa("0395286", 1, 1, frame);
        String content = txa.substring(txa.lastIndexOf(',') + 1, txa.indexOf('*'));
        // The same content is delivered as a received $BDTXR from card 0395287, the sender that
        // every decoded callback must report in c[1].
        Bd3PlatFormanager.receivedPlatform(new TXRMsg("$BDTXR,1,0395287,1,," + content + "*00"));
        // A frame that produced no callback, or more than one, fails here before the caller
        // inspects the result.
        assertEquals(1, calls.size());
        Object[] c = calls.get(0);
        assertEquals("0395287", c[1]);
        // For point-to-point frames c[2] is the username set in setUp; the group test below shows
        // the same slot holding the group id instead.
        assertEquals("13800000001", c[2]);
        return c;
    }

    /**
     * Compares a decoded position with the BDSingle values from setUp; coordinates must match
     * within 1e-6 and altitude exactly.
     */
    private static void assertPos(RMCMsg m) {
        assertTrue(m.getDWstaus());
        assertEquals("E", m.getLongOrin());
        assertEquals("N", m.getLatiOrin());
        assertEquals(116.5, m.getLongitude(), 1e-6);
        assertEquals(39.9, m.getLatitude(), 1e-6);
        // setUp gives 12.7, so the expected "12.0" shows that only the whole part of the speed
        // survives the round trip.
        assertEquals("12.0", m.getSpeed());
        assertEquals(45f, m.getHeight(), 0);
    }

    @Test
    public void textAndPositionFrames() {
        // c[3] is the destination id passed to the builder and c[4] the decoded text, with its mix
        // of Chinese and ASCII intact.
        Object[] c = receive(BDAgreement.SendReport("702013072907", "你好 world"));
        assertEquals("onRecText", c[0]);
        assertEquals("702013072907", c[3]);
        assertEquals("你好 world", ((Bd3text) c[4]).Content);

        // Message-with-position frames put the text at index 4 and the position at index 5.
        c = receive(BDAgreement.SendMsgAndPos("702013072907", "到了"));
        assertEquals("onRecAssociationMessageP2pOrGroup", c[0]);
        assertEquals("到了", ((Bd3text) c[4]).getPackdata());
        assertPos((RMCMsg) c[5]);

        c = receive(BDAgreement.SendLocation("702013072907"));
        assertEquals("onRecSingPos", c[0]);
        assertPos((RMCMsg) c[4]);

        // The sign-in frame reverses that order: position at index 4, text at index 5.
        c = receive(BDAgreement.SendSignAndPos("01", "702013072907", "签到"));
        assertEquals("onRecAssociationSignInP2pOrGroup", c[0]);
        assertPos((RMCMsg) c[4]);
        assertEquals("签到", ((Bd3text) c[5]).Content);

        // The alarm frame decodes to a Bd3Notification carrying its text, followed by the
        // position.
        c = receive(BDAgreement.SendAlarmAndPos(1, "0001", "702013072907", "求救"));
        assertEquals("onRecAssociationNotify", c[0]);
        assertEquals("求救", ((Bd3Notification) c[4]).getPackdata());
        assertPos((RMCMsg) c[5]);
    }

    @Test
    public void taskAndCarFrames() {
        Object[] c = receive(BDAgreement.report_msg("000000000000ABCD", "5F5E1000", "已处理"));
        assertEquals("onRecTaskdispose", c[0]);
        // The expected destination 702013072907 is not among report_msg's arguments.
        assertEquals("702013072907", c[3]);
        TaskOrder t = (TaskOrder) c[4];
        // The device id is the decimal form of the trailing hex ABCD in the first argument:
        // 10·4096 + 11·256 + 12·16 + 13 = 43981.
        assertEquals("43981", t.getDeviceid());
        // The time argument comes back unchanged as the original creation time.
        assertEquals("5F5E1000", t.getOricreatetime());
        assertEquals("已处理", t.getContent());

        // request_usecar's arguments map to CarApply as sender card, id time, id card, plate
        // number and instructions, in that order; the asserts below pin that mapping.
        c = receive(BDAgreement.request_usecar("13800002", "00FEA10E921255B1", "0060A4A6", "北京站", "送医"));
        assertEquals("onRecCarApplyCheck", c[0]);
        CarApply a = (CarApply) c[4];
        assertEquals("0060A4A6", a.getOri_id_card());
        assertEquals("00FEA10E921255B1", a.getOri_id_time());
        assertEquals("13800002", a.getOri_bdcard());
        assertEquals("北京站", a.getPlate_number());
        assertEquals("送医", a.getInstructions());
    }

    @Test
    public void groupFrameNamesTheGroupAndHasNoReceiver() {
        // receive is not used because it asserts that c[2] is the local username; for a group
        // frame that slot holds the group id and the receiver slot is null.
        calls.clear();
        Bd3PlatFormanager.receivedPlatform(new TXRMsg("$BDTXR,1,0395287,1,,"
                + BDAgreement.SendMsgAndPosMore("13800000001", "702013072907", "集合") + "*00"));
        assertEquals("702013072907", calls.get(0)[2]);
        assertNull(calls.get(0)[3]);
    }

    @Test
    public void mediaPacketsAreReassembled() {
        byte[] voice = new byte[3000];
        // A position-dependent byte pattern makes any out-of-order or dropped packet change the
        // reassembled array.
        for (int i = 0; i < voice.length; i++) voice[i] = (byte) (i * 7);
        // With 3000 bytes and 1400 as the size argument, the voice is split into three frames.
        List<String> frames = protocal_bd3platform.getMessageVoiceP2p(null, "v17", 4, 9, voice, 1400,
                "13800000001", "702013072907");
        assertEquals(3, frames.size());
        calls.clear();
        // Frames are delivered last to first, so reassembly must not rely on arrival order.
        for (int i = frames.size() - 1; i >= 0; i--) {
            Bd3PlatFormanager.receivedPlatform(new TXRMsg("$BDTXR,1,0395287,1,," + frames.get(i) + "*00"));
        }
        // Three frames give four callbacks: the first is onRecVoice, and the last carries the
        // whole data, its name with a ".voice" suffix and the numbers 4 and 9 passed to the
        // builder.
        assertEquals(4, calls.size());
        assertEquals("onRecVoice", calls.get(0)[0]);
        Object[] done = calls.get(3);
        assertEquals("onRecAssociationPicVoiceP2pOrGroup", done[0]);
        assertEquals("v17.voice", done[4]);
        assertEquals(4, done[6]);
        assertEquals(9, done[7]);
        assertArrayEquals(voice, (byte[]) done[8]);
    }

    @Test
    public void longTextSplitsOnCharactersAndBadXorIsDropped() {
        // "北斗终端" is four characters of two GBK bytes each, eight bytes in all.
        byte[] gbk = "北斗终端".getBytes(java.nio.charset.Charset.forName("GBK"));
        List<String> frames = protocal_bd3platform.getMessageforLongText(null, gbk, 3);
        // Four frames for four characters, with frame 1 decoding to "斗" alone below, show the
        // split falls on character boundaries and never cuts a two-byte character.
        assertEquals(4, frames.size());
        String frame = protocal_bd3platform.getMessageP2p("0395286", "ok", null);
        calls.clear();
        // Replacing the final character of a valid frame with '0' breaks its check value, and such
        // a frame must give no callback.
        Bd3PlatFormanager.receivedPlatform(new TXRMsg("$BDTXR,1,0395287,1,," + frame.substring(0, frame.length() - 1) + "0*00"));
        // A frame cut to its first 12 characters must also be dropped without a callback.
        Bd3PlatFormanager.receivedPlatform(new TXRMsg("$BDTXR,1,0395287,1,," + frame.substring(0, 12) + "*00"));
        assertEquals(0, calls.size());
        // A valid frame delivered right after the two rejected ones still decodes normally.
        Bd3PlatFormanager.receivedPlatform(new TXRMsg("$BDTXR,1,0395287,1,," + frames.get(1) + "*00"));
        assertEquals("斗", ((Bd3text) calls.get(0)[4]).Content);
    }
}
