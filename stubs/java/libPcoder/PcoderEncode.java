/*
 * Stand-in for the native picture encoder libPcoder.PcoderEncode (JNI library not available
 * here). Gives a product id and encodes an RGB24 picture as width, height and deflated RGB565
 * pixels, which PcoderDecoder reads back. With an empty register code it encodes nothing.
 */
package libPcoder;

import android.content.Context;

import com.obteq.android.vocodec.voCodec;

import java.util.zip.Deflater;

public class PcoderEncode {

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static int getidserial(byte[] out) {
        return voCodec.writeId("PC", out);
    }

    /**
     * Encodes rgb24 (w*h*3 bytes) into out; returns the byte count, 0 on failure or when out is too
     * small. quality (1-100) is accepted as the native call takes it; the pixels are kept at 16
     * bits whatever it is.
     */
    public static int createEncoderByteArray(byte[] regCode, byte[] rgb24, byte[] out, int w, int h, int quality) {
        if (regCode == null || regCode.length == 0 || rgb24 == null || out == null
                || w <= 0 || h <= 0 || rgb24.length < w * h * 3 || out.length < 8) {
            return 0;
        }
        byte[] px = new byte[w * h * 2];
        for (int i = 0; i < w * h; i++) {
            int r = rgb24[i * 3] & 0xFF, g = rgb24[i * 3 + 1] & 0xFF, b = rgb24[i * 3 + 2] & 0xFF;
            int v = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
            px[i * 2] = (byte) (v >> 8);
            px[i * 2 + 1] = (byte) v;
        }
        putInt(out, 0, w);
        putInt(out, 4, h);
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(px);
        deflater.finish();
        int n = deflater.deflate(out, 8, out.length - 8);
        boolean done = deflater.finished();
        deflater.end();
        return done ? n + 8 : 0;
    }

    static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
    }

    static int getInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }
}
