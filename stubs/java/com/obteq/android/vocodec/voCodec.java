/*
 * Stand-in for the native voice codec com.obteq.android.vocodec.voCodec (JNI library not
 * available here). Gives a product id, hands out coder handles per mode and encodes 16-bit PCM as
 * 8-bit mu-law (G.711) bytes, which decode turns back into PCM. With an empty register code it
 * encodes and decodes nothing.
 */
package com.obteq.android.vocodec;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class voCodec {

    private static Context context;
    private static final Map<Long, Integer> handles = new HashMap<>();
    private static long nextHandle = 1;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * Writes the product id, NUL-terminated, into out; returns its length.
     */
    public static int getidserial(byte[] out) {
        return writeId("VC", out);
    }

    /**
     * Product id of this host: a prefix and the CRC32 of the build fingerprint and model.
     */
    public static int writeId(String prefix, byte[] out) {
        CRC32 crc = new CRC32();
        crc.update((Build.FINGERPRINT + "/" + Build.MODEL).getBytes());
        byte[] id = (prefix + String.format("%08X", crc.getValue())).getBytes();
        int n = Math.min(id.length, out.length - 1);
        System.arraycopy(id, 0, out, 0, n);
        out[n] = 0;
        return n;
    }

    /**
     * A new coder for mode (1, 4 or 10); returns its handle, or 0 for another mode.
     */
    public static synchronized long create(int mode) {
        if (mode != 1 && mode != 4 && mode != 10) {
            return 0;
        }
        long h = nextHandle++;
        handles.put(h, mode);
        return h;
    }

    /**
     * Encodes pcm into out; returns the byte count, 0 on failure.
     */
    public static long encode(byte[] regCode, long handle, short[] pcm, byte[] out) {
        if (regCode == null || regCode.length == 0 || !valid(handle) || pcm == null || out == null) {
            return 0;
        }
        int n = Math.min(pcm.length, out.length);
        for (int i = 0; i < n; i++) {
            out[i] = linearToUlaw(pcm[i]);
        }
        return n;
    }

    /**
     * Decodes in into outPcm; returns the sample count, 0 on failure.
     */
    public static long decode(byte[] regCode, long handle, short[] outPcm, byte[] in) {
        if (regCode == null || regCode.length == 0 || !valid(handle) || in == null || outPcm == null) {
            return 0;
        }
        int n = Math.min(in.length, outPcm.length);
        for (int i = 0; i < n; i++) {
            outPcm[i] = ulawToLinear(in[i]);
        }
        return n;
    }

    private static synchronized boolean valid(long handle) {
        return handles.containsKey(handle);
    }

    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    private static byte linearToUlaw(short sample) {
        int s = sample;
        int sign = (s >> 8) & 0x80;
        if (sign != 0) {
            s = -s;
        }
        if (s > CLIP) {
            s = CLIP;
        }
        s += BIAS;
        int exponent = 7;
        for (int mask = 0x4000; (s & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (s >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    private static short ulawToLinear(byte b) {
        int u = ~b & 0xFF;
        int sign = u & 0x80;
        int exponent = (u >> 4) & 0x07;
        int mantissa = u & 0x0F;
        int s = (((mantissa << 3) + BIAS) << exponent) - BIAS;
        return (short) (sign != 0 ? -s : s);
    }
}
