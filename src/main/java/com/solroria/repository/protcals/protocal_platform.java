package com.solroria.repository.protcals;

import com.eldevio.repository.protcals.protocal2_1;
import com.eldevio.repository.tools.BDMethod;

import java.io.UnsupportedEncodingException;

import tools.UntilForCode;

/**
 * Older platform messages, sent as whole $CCTXA sentences to the platform card: an "FB" frame
 * from the admin account to a user ("05" id) or a phone ("06" id), as tools.BDAgreement's
 * SendReport / SendReportSMS, optionally with a position block (message + position, "14 00").
 */
public class protocal_platform {

    public static byte[] gen_msg_touser(String bdCard, String adminAccount, String toAccount, String msg) {
        return gen(bdCard, adminAccount, "05", toAccount, msg, null);
    }

    public static byte[] gen_msg_touserByLoc(String bdCard, String adminAccount, String toAccount, String msg, String loc) {
        return gen(bdCard, adminAccount, "05", toAccount, msg, loc);
    }

    public static byte[] gen_msg_tophone(String bdCard, String adminAccount, String toPhone, String msg) {
        return gen(bdCard, adminAccount, "06", toPhone, msg, null);
    }

    public static byte[] gen_msg_tophoneByLoc(String bdCard, String adminAccount, String toPhone, String msg, String loc) {
        return gen(bdCard, adminAccount, "06", toPhone, msg, loc);
    }

    /** The "09" position block; flag false marks the fix invalid. Time is now, speed etc. 0. */
    public static String gen_location_add(boolean flag, boolean east, boolean north, double lng, double lat) {
        int flags = (east ? 4 : 0) | (north ? 2 : 0) | (flag ? 1 : 0);
        return "09" + UntilForCode.intToHex(flags, 2) + UntilForCode.intToHex(System.currentTimeMillis() / 1000, 8)
                + UntilForCode.intToHex((long) (Math.abs(lng) * 1000000), 8)
                + UntilForCode.intToHex((long) (Math.abs(lat) * 1000000), 8) + "000000000000";
    }

    private static byte[] gen(String bdCard, String adminAccount, String tag, String to, String msg, String loc) {
        String text;
        try {
            text = BDMethod.castBytesToHexString(msg.getBytes("gbk"));
        } catch (UnsupportedEncodingException e) {
            text = BDMethod.castBytesToHexString(msg.getBytes());
        }
        String frame = "FB0102" + "05" + UntilForCode.intToHex(Long.parseLong(adminAccount), 10)
                + tag + UntilForCode.intToHex(Long.parseLong(to), 10)
                + (loc == null ? "" : "1400") + "05" + UntilForCode.intToHex(text.length() / 2, 4) + text
                + (loc == null ? "" : loc);
        return protocal2_1.gen_cctxa(bdCard, 1, 1, frame + UntilForCode.checkXor(frame)).getBytes();
    }
}
