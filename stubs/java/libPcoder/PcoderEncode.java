/*
 * Stand-in for the native picture encoder libPcoder.PcoderEncode (JNI library not available
 * here). Gives a product id. The register code is handed to the codec for the codec to check it,
 * and no valid code can be had here (the licence server stand-in refuses every device), so it
 * refuses every register code and encodes nothing.
 */
package libPcoder;

import android.content.Context;

import com.obteq.android.vocodec.voCodec;

public class PcoderEncode {

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static int getidserial(byte[] out) {
        return voCodec.writeId("PC", out);
    }

    /**
     * Refuses the register code: returns 0 bytes, whatever it is given.
     */
    public static int createEncoderByteArray(byte[] regCode, byte[] rgb24, byte[] out, int w, int h, int quality) {
        return 0;
    }
}
