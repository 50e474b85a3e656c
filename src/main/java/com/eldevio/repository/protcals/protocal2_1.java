package com.eldevio.repository.protcals;

import com.eldevio.repository.tools.BDMethod;

import java.io.UnsupportedEncodingException;

public class protocal2_1 {

    /**
     * Builds "$CCTXA,card,commType,transMode,data*XX\r\n". commType 1 is a normal message;
     * transMode 1 sends data as code (hex), 2 as mixed. The checksum covers the GBK body between
     * '$' and '*'.
     */
    public static String gen_cctxa(String card, int commType, int transMode, String data) {
        String body = "CCTXA," + card + "," + commType + "," + transMode + "," + data;
        byte[] cc;
        try {
            cc = body.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            cc = body.getBytes();
        }
        return "$" + body + "*" + BDMethod.castByteToHexString(BDMethod.CheckByte(cc, cc.length)) + "\r\n";
    }
}
