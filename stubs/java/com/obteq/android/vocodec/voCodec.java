/*
 * Stand-in for the native voice codec com.obteq.android.vocodec.voCodec (JNI library not
 * available here). Gives a product id and hands out coder handles per mode. The register code is
 * handed to the codec for the codec to check it, and no valid code can be had here (the licence
 * server stand-in refuses every device), so encode and decode refuse every register code.
 */
package com.obteq.android.vocodec;

import android.content.Context;
import android.os.Build;

import java.util.zip.CRC32;

public class voCodec {

    private static Context context;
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
        return nextHandle++;
    }

    /**
     * Refuses the register code: returns 0 bytes, whatever it is given.
     */
    public static long encode(byte[] regCode, long handle, short[] pcm, byte[] out) {
        return 0;
    }

    /**
     * Refuses the register code: returns 0 samples, whatever it is given.
     */
    public static long decode(byte[] regCode, long handle, short[] outPcm, byte[] in) {
        return 0;
    }
}
