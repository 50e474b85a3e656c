package com.solroria.repository.protcals;

import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.eldevio.repository.tools.BDMethod;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tools.UntilForCode;

/**
 * Builds platform ("FB") frames as hex text in the layout of tools.BDAgreement: "FB", a 2-byte
 * flag telling which ids follow (0100 dest, 0102 sender + dest, 0104 group, 0106 sender + group,
 * 0000 none), the ids as "05" + 5 bytes, the command and its payload, then the XOR of all
 * bytes before it. Media go as command 0A (voice) or 0B (picture) packets:
 * msgId(2) index(2) total(2) mode(1) count(2) nameLen(1) name dataLen(2) data.
 */
public class protocal_bd3platform {
    public static final String CMD_VOICE = "0A";
    public static final String CMD_PIC = "0B";

    private static String id(String decimal) {
        return "05" + UntilForCode.intToHex(Long.parseLong(decimal), 10);
    }

    /** Header for a card (dest may be null) or, when given, sender user / receiver. */
    private static String head(String dest, String senderUser, String receiver) {
        if (receiver != null) {
            return senderUser != null ? "FB0102" + id(senderUser) + id(receiver) : "FB0104" + id(receiver);
        }
        return dest != null ? "FB0100" + id(dest) : "FB0000";
    }

    private static String close(String frame) {
        return frame + UntilForCode.checkXor(frame);
    }

    private static String gbkHex(String text) {
        try {
            return BDMethod.castBytesToHexString(text.getBytes("gbk"));
        } catch (UnsupportedEncodingException e) {
            return BDMethod.castBytesToHexString(text.getBytes());
        }
    }

    private static String textField(String hex) {
        return "05" + UntilForCode.intToHex(hex.length() / 2, 4) + hex;
    }

    /** "09" + flags (bit2 E, bit1 N, bit0 valid), time s, lng and lat in 1e-6 degrees, speed, direction, height. */
    public static String posField(RMCMsg pos) {
        int flags = ("E".equals(pos.getLongOrin()) ? 4 : 0) | ("N".equals(pos.getLatiOrin()) ? 2 : 0) | (pos.getDWstaus() ? 1 : 0);
        return "09" + UntilForCode.intToHex(flags, 2)
                + UntilForCode.intToHex(System.currentTimeMillis() / 1000, 8)
                + UntilForCode.intToHex((long) (pos.getLongitude() * 1000000), 8)
                + UntilForCode.intToHex((long) (pos.getLatitude() * 1000000), 8)
                + UntilForCode.intToHex((long) Double.parseDouble(pos.getSpeed()), 4)
                + UntilForCode.intToHex((long) Double.parseDouble(pos.getDirection()), 4)
                + UntilForCode.intToHex((long) Math.max(0, pos.getHeight()), 4);
    }

    /** A text frame, or a message-and-position frame (14 00) when pos is given. */
    public static String getMessageP2p(String dest, String text, RMCMsg pos) {
        String body = pos == null ? textField(gbkHex(text)) : "1400" + textField(gbkHex(text)) + posField(pos);
        return close(head(dest, null, null) + body);
    }

    /** Splits GBK text into text frames of at most maxBytes bytes, never inside a character. */
    public static List<String> getMessageforLongText(String dest, byte[] gbkText, int maxBytes) {
        List<String> frames = new ArrayList<>();
        int start = 0;
        while (start < gbkText.length) {
            int end = start;
            while (end < gbkText.length) {
                int step = (gbkText[end] & 0xFF) >= 0x81 ? 2 : 1;
                if (end + step - start > maxBytes) {
                    break;
                }
                end += step;
            }
            byte[] part = Arrays.copyOfRange(gbkText, start, Math.min(end, gbkText.length));
            frames.add(close(head(dest, null, null) + textField(BDMethod.castBytesToHexString(part))));
            start = end;
        }
        return frames;
    }

    public static List<String> getMessageVoiceP2p(String dest, String voiceId, int codecMode, int seconds, byte[] encoded,
                                                  int maxBytes, String senderUser, String receiver) {
        return media(CMD_VOICE, dest, voiceId, codecMode, seconds, encoded, maxBytes, senderUser, receiver);
    }

    public static List<String> getMessagePicP2p(String dest, String picId, byte[] encoded, int maxBytes,
                                                String senderUser, String receiver) {
        return media(CMD_PIC, dest, picId, 0, 0, encoded, maxBytes, senderUser, receiver);
    }

    /** The message id both ends derive from a media name. */
    public static int msgId(String name) {
        return name.hashCode() & 0x7FFF;
    }

    private static List<String> media(String cmd, String dest, String name, int mode, int count, byte[] data,
                                      int maxBytes, String senderUser, String receiver) {
        int total = Math.max(1, (data.length + maxBytes - 1) / maxBytes);
        String nameHex = gbkHex(name);
        List<String> frames = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            byte[] part = Arrays.copyOfRange(data, i * maxBytes, Math.min(data.length, (i + 1) * maxBytes));
            frames.add(close(head(dest, senderUser, receiver) + cmd + UntilForCode.intToHex(msgId(name), 4)
                    + UntilForCode.intToHex(i, 4) + UntilForCode.intToHex(total, 4) + UntilForCode.intToHex(mode, 2)
                    + UntilForCode.intToHex(count == 0 ? total : count, 4) + UntilForCode.intToHex(nameHex.length() / 2, 2)
                    + nameHex + UntilForCode.intToHex(part.length, 4) + BDMethod.castBytesToHexString(part)));
        }
        return frames;
    }
}
