/*
 * Parses a BSI sentence into beam power strings through BDMethod.fields, and turns empty fields
 * into "0". Beams 1 to 10 are kept per instance. Beams 11 to 21 are in a static array that each
 * constructor overwrites for as many fields as the sentence has, so the static getters return
 * values from the latest sentence that carried them, or "0" before any did.
 */
package com.eldevio.models.entity.protocal2_1;

import com.eldevio.repository.tools.BDMethod;

/**
 * Beam power: "$BDBSI,respBeam,timeDiffBeam,pow1,...,pow10[,pow11,...,pow21]". Beams 11-21 are
 * static: a sentence that carries them updates them for every reader.
 */
public class BSIMsg {
    /**
     * Filled from fields 3 to 12.
     */
    private final String[] pow = new String[10];
    /**
     * Shared by every instance and read through the static getters.
     */
    private static final String[] bpow = {"0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0"};

    public BSIMsg(String sentence) {
        String[] f = BDMethod.fields(sentence, 13);
        for (int i = 0; i < 10; i++) {
            pow[i] = f[3 + i].isEmpty() ? "0" : f[3 + i];
        }
        // Stops at the end of the sentence. Example: a sentence with 18 fields updates beams 11 to
        // 15 only and leaves 16 to 21 as they were.
        for (int i = 0; i < 11 && 13 + i < f.length; i++) {
            bpow[i] = f[13 + i].isEmpty() ? "0" : f[13 + i];
        }
    }

    public String getBeamPow1() { return pow[0]; }
    public String getBeamPow2() { return pow[1]; }
    public String getBeamPow3() { return pow[2]; }
    public String getBeamPow4() { return pow[3]; }
    public String getBeamPow5() { return pow[4]; }
    public String getBeamPow6() { return pow[5]; }
    public String getBeamPow7() { return pow[6]; }
    public String getBeamPow8() { return pow[7]; }
    public String getBeamPow9() { return pow[8]; }
    public String getBeamPow10() { return pow[9]; }
    public static String getBpow11() { return bpow[0]; }
    public static String getBpow12() { return bpow[1]; }
    public static String getBpow13() { return bpow[2]; }
    public static String getBpow14() { return bpow[3]; }
    public static String getBpow15() { return bpow[4]; }
    public static String getBpow16() { return bpow[5]; }
    public static String getBpow17() { return bpow[6]; }
    public static String getBpow18() { return bpow[7]; }
    public static String getBpow19() { return bpow[8]; }
    public static String getBpow20() { return bpow[9]; }
    public static String getBpow21() { return bpow[10]; }
}
