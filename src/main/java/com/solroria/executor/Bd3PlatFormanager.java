/*
 * Both receivedPlatform overloads pass a sender card and a hex payload to received, which checks
 * length and checksum and hands the body to dispatch through a Reader. dispatch reads the header
 * flags and optional ids, then branches on the command byte to association, task, car, pos or
 * media, each reading on from the same Reader. Listeners in platformListener are called on the
 * caller's thread, in list order. media keeps partial payloads in mediaParts across frames until
 * every packet of one message is in.
 */
package com.solroria.executor;

import android.util.Log;

import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.eldevio.models.entity.protocal2_1.TXRMsg;
import com.eldevio.models.entity.protocalBD3.TCIMsg;
import com.eldevio.repository.tools.BDMethod;
import com.solroria.impl.PlatformListener;
import com.solroria.models.Bd3CarApply;
import com.solroria.models.Bd3Notification;
import com.solroria.models.Bd3TaskOrder;
import com.solroria.models.Bd3text;
import com.solroria.repository.protcals.protocal_bd3platform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tools.UntilForCode;

/**
 * Decodes a received platform ("FB") frame, as tools.BDAgreement and protocal_bd3platform write
 * it, and fires the matching PlatformListener callback on every registered listener. A frame
 * whose XOR does not match, or that ends early, is dropped.
 */
public class Bd3PlatFormanager {
    private static final String TAG = "Bd3PlatFormanager";
    /**
     * A CopyOnWriteArrayList lets listeners be added or removed during a dispatch, since each loop
     * iterates a snapshot of the list.
     */
    public static List<PlatformListener> platformListener = new CopyOnWriteArrayList<>();
    private static final Bd3PlatFormanager instance = new Bd3PlatFormanager();
    /** Media packets received so far, per sender card and message id. */
    private static final Map<String, String[]> mediaParts = new HashMap<>();

    public static Bd3PlatFormanager getInstance() {
        return instance;
    }

    public static void receivedPlatform(TXRMsg txr) {
        received(txr.getUserID(), txr.getMsgContent());
    }

    public static void receivedPlatform(TCIMsg tci) {
        received(tci.getTransmittingTheID(), tci.getCommunicationData());
    }

    /** Reads the frame left to right. */
    private static class Reader {
        /**
         * hex is the frame body without its checksum byte, and at is a character offset that moves
         * two characters per byte.
         */
        final String hex;
        int at;

        Reader(String hex, int at) {
            this.hex = hex;
            this.at = at;
        }

        /**
         * Advances first and then slices, so a frame that ends early throws
         * StringIndexOutOfBoundsException, which received catches. Example: at 4, take(2) moves at
         * to 8 and returns characters 4 to 7.
         */
        String take(int bytes) {
            at += bytes * 2;
            return hex.substring(at - bytes * 2, at);
        }

        /**
         * Reads the bytes as one unsigned big-endian number; four bytes (up to FFFFFFFF) still fit
         * in a long.
         */
        long num(int bytes) {
            return Long.parseLong(take(bytes), 16);
        }

        /**
         * An id field is one tag byte, which is skipped, then 5 bytes turned into a decimal
         * string, the reverse of protocal_bd3platform.id.
         */
        String id() {
            take(1);
            return String.valueOf(num(5));
        }

        /**
         * A length-prefixed text field: a 2-byte byte count, then that many bytes handed to
         * BDMethod. Example: "0002" reads the next 4 hex characters.
         */
        String text() {
            return BDMethod.castHexStringToHanziString(take((int) num(2)));
        }

        boolean more() {
            return at < hex.length();
        }
    }

    static void received(String card, String frame) {
        // Upper-casing lets command strings such as "1C" match whatever case the input used.
        String hex = frame.trim().toUpperCase(Locale.US);
        // Frames under five bytes, or with half a byte, are dropped without a log entry.
        if (hex.length() < 10 || hex.length() % 2 != 0) {
            return;
        }
        // The last byte is the XOR of every byte before it, the leading "FB" byte included.
        String body = hex.substring(0, hex.length() - 2);
        if (!UntilForCode.checkXor(body).equals(hex.substring(hex.length() - 2))) {
            Log.d(TAG, "checksum mismatch: " + frame);
            return;
        }
        try {
            // The Reader starts at character 2 and so skips the first byte; its value is never
            // compared.
            dispatch(card, new Reader(body, 2));
        } catch (RuntimeException e) {
            Log.d(TAG, "bad frame: " + frame, e);
        }
    }

    private static void dispatch(String s, Reader r) {
        int hi = (int) r.num(1);
        int lo = (int) r.num(1);
        // Flag "0102" gives hi 1 and lo 2, so sender and dest are read, s1 is the sender and s2
        // the dest. Flag "0104" reads only dest, which becomes s1 as the group id, and s2 is null.
        String sender = (lo & 2) != 0 ? r.id() : null;
        String dest = (hi & 1) != 0 ? r.id() : null;
        // a group frame names the group in s1 and has no receiver
        String s1 = (lo & 4) != 0 ? dest : sender;
        String s2 = (lo & 4) != 0 ? null : dest;
        String cmd = r.take(1);
        switch (cmd) {
            case "05": {
                Bd3text text = new Bd3text(r.text());
                for (PlatformListener l : platformListener) l.onRecText(s, s1, s2, text);
                break;
            }
            case "09": {
                List<RMCMsg> list = new ArrayList<>();
                list.add(pos(r));
                // Each further position block must be preceded by "09". The first other byte ends
                // the list, and that byte is consumed and dropped.
                while (r.more() && r.take(1).equals("09")) {
                    list.add(pos(r));
                }
                for (PlatformListener l : platformListener) {
                    // One block goes to onRecSingPos and two or more go to onRecMultiplePos.
                    if (list.size() == 1) l.onRecSingPos(s, s1, s2, list.get(0));
                    else l.onRecMultiplePos(s, s1, s2, list);
                }
                break;
            }
            case "14":
                association(s, s1, s2, r);
                break;
            case "19":
                // task and car get the sub-command byte and the rest of the body as raw hex, which
                // the Bd3 model parsers decode.
                task(s, s1, s2, r.take(1), r.hex.substring(r.at));
                break;
            case "1C":
                car(s, s1, s2, r.take(1), r.hex.substring(r.at));
                break;
            // The same constants are used by protocal_bd3platform when it builds media frames, so
            // both ends agree on the codes.
            case protocal_bd3platform.CMD_VOICE:
            case protocal_bd3platform.CMD_PIC:
                media(s, s1, s2, cmd.equals(protocal_bd3platform.CMD_VOICE), r);
                break;
            // An unknown command is only logged; no listener hears of it.
            default:
                Log.d(TAG, "unknown command " + cmd);
        }
    }

    /** "14" sub-commands: 00 message + position, 05 sign-in + position, 06 alarm + position. */
    private static void association(String s, String s1, String s2, Reader r) {
        String sub = r.take(1);
        String text;
        // An alarm has a tag byte, a 2-byte type and a length whose top bit is masked off.
        // Example: length 8004 reads 4 bytes of text.
        if (sub.equals("06")) {
            r.take(1);
            r.take(2); // alarm type, two bytes as SOSActivity sends it ("0001")
            text = BDMethod.castHexStringToHanziString(r.take((int) (r.num(2) & 0x7FFF)));
        } else {
            // Sub-commands 00 and 05 skip one tag byte and then read a length-prefixed text field.
            r.take(1);
            text = r.text();
        }
        // Skips the "09" tag in front of the position block.
        r.take(1);
        RMCMsg pos = pos(r);
        // Any other sub-command is still fully parsed but reaches no callback.
        for (PlatformListener l : platformListener) {
            if (sub.equals("00")) l.onRecAssociationMessageP2pOrGroup(s, s1, s2, new Bd3text(text), pos);
            else if (sub.equals("05")) l.onRecAssociationSignInP2pOrGroup(s, s1, s2, pos, new Bd3text(text));
            else if (sub.equals("06")) l.onRecAssociationNotify(s, s1, s2, new Bd3Notification(text), pos);
        }
    }

    /** "19" sub-commands: 02 signed for, 04 report, 06 list, 08 details, 09 done. */
    private static void task(String s, String s1, String s2, String sub, String data) {
        // Bd3TaskOrder runs inside the loop, so each listener gets its own decoded object, and
        // nothing is parsed when no listener is registered.
        for (PlatformListener l : platformListener) {
            if (sub.equals("02")) l.onRecTaskreceive(s, s1, s2, Bd3TaskOrder.Task_receive(data));
            else if (sub.equals("04")) l.onRecTaskdispose(s, s1, s2, Bd3TaskOrder.Task_dispose(data));
            else if (sub.equals("06")) l.onRecTasklist(s, s1, s2, Bd3TaskOrder.Task_tasklist(data));
            else if (sub.equals("08")) l.onRecTaskissue(s, s1, s2, Bd3TaskOrder.Task_issue(data));
            else if (sub.equals("09")) l.onRecTaskOver(s, s1, s2, Bd3TaskOrder.Task_Over(data));
        }
    }

    /** "1C" sub-commands: 01 car list, 03 apply to check, 06 apply result. */
    private static void car(String s, String s1, String s2, String sub, String data) {
        // Like task, this decodes once per listener, and a sub-command other than 01, 03 or 06 is
        // ignored.
        for (PlatformListener l : platformListener) {
            if (sub.equals("01")) l.onRecCarinfo(s, s1, s2, Bd3CarApply.carinfo(data));
            else if (sub.equals("03")) l.onRecCarApplyCheck(s, s1, s2, Bd3CarApply.carapply_checkd(data));
            else if (sub.equals("06")) l.onRecCarApplyResult(s, s1, s2, Bd3CarApply.carapply_result(data));
        }
    }

    /** Position block after "09": flags, time, lng, lat, speed, direction, height. */
    private static RMCMsg pos(Reader r) {
        // The flag bits match posField: bit0 valid, bit1 north, bit2 east.
        int flags = (int) r.num(1);
        long time = r.num(4);
        RMCMsg m = new RMCMsg();
        m.setDWstaus((flags & 1) != 0);
        m.setLongOrin((flags & 4) != 0 ? "E" : "W");
        m.setLatiOrin((flags & 2) != 0 ? "N" : "S");
        // Coordinates come in millionths of a degree. Example: 116397000 becomes 116.397.
        m.setLongitude(r.num(4) / 1000000.0);
        m.setLatitude(r.num(4) / 1000000.0);
        // Speed and direction arrive as whole numbers and are stored as strings with ".0" added.
        m.setSpeed(r.num(2) + ".0");
        m.setDirection(r.num(2) + ".0");
        m.setHeight(r.num(2));
        m.setLongiDeg(RMCMsg.toDegString(m.getLongOrin(), m.getLongitude()));
        m.setLatiDeg(RMCMsg.toDegString(m.getLatiOrin(), m.getLatitude()));
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // Example: time 0 becomes "1970-01-01 08:00:00" in GMT+8.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        fmt.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        // The frame gives seconds, so the value is multiplied by 1000 for Date.
        m.setBJTime(fmt.format(new Date(time * 1000)));
        return m;
    }

    /** One media packet: reports progress, and the whole payload once every packet is in. */
    private static void media(String s, String s1, String s2, boolean voice, Reader r) {
        // The fields are read in the order protocal_bd3platform.media writes them. The name length
        // is one byte and the data length two.
        int msgId = (int) r.num(2);
        int index = (int) r.num(2);
        int total = (int) r.num(2);
        int mode = (int) r.num(1);
        int count = (int) r.num(2);
        String name = BDMethod.castHexStringToHanziString(r.take((int) r.num(1)));
        String part = r.take((int) r.num(2));
        // The key joins card and msgId, so equal ids from different cards are kept apart.
        String key = s + "/" + msgId;
        int got = 0;
        String[] parts;
        synchronized (mediaParts) {
            parts = mediaParts.get(key);
            // A stored array of a different total is replaced, which discards the packets already
            // received for that key.
            if (parts == null || parts.length != total) {
                parts = new String[total];
                mediaParts.put(key, parts);
            }
            // An index at or above total throws, and received catches it. A repeated packet
            // overwrites its slot and is not counted twice.
            parts[index] = part;
            for (String p : parts) if (p != null) got++;
            // The entry is removed once complete, so a later message with the same id starts
            // fresh.
            if (got == total) mediaParts.remove(key);
        }
        // The map holds a single entry: msgId mapped to the number of packets received so far.
        Map<Integer, Integer> progress = new HashMap<>();
        progress.put(msgId, got);
        for (PlatformListener l : platformListener) {
            if (voice) l.onRecVoice(s, s1, s2, name, msgId, mode, count, progress);
            else l.onRecPic(s, s1, s2, name, msgId, mode, count, progress);
        }
        // The local parts array still holds the data after its map entry is removed, so joining
        // the packets outside the lock is unaffected.
        if (got == total) {
            StringBuilder all = new StringBuilder();
            for (String p : parts) all.append(p);
            // Each pair of hex characters becomes one byte. Example: "0AFF" gives bytes 0x0A and
            // 0xFF.
            byte[] data = new byte[all.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(all.substring(i * 2, i * 2 + 2), 16);
            }
            // The file name gets ".voice" or ".avif" by media kind, and listeners receive it in
            // the argument named groupId.
            String file = name + (voice ? ".voice" : ".avif");
            for (PlatformListener l : platformListener) {
                l.onRecAssociationPicVoiceP2pOrGroup(s, s1, s2, file, msgId, mode, count, data);
            }
        }
    }
}
