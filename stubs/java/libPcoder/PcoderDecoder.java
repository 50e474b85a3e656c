/*
 * Stand-in for the native picture decoder libPcoder.PcoderDecoder (JNI library not available
 * here). Reads what PcoderEncode wrote (width, height, deflated RGB565) as one frame. With an empty
 * register code, or data it cannot read, it yields no frame.
 */
package libPcoder;

import android.graphics.Bitmap;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PcoderDecoder {

    private final byte[] data;
    private boolean consumed;
    private Bitmap frame;

    private PcoderDecoder(byte[] data) {
        this.data = data;
    }

    public static PcoderDecoder fromByteArray(byte[] regCode, byte[] data) {
        if (regCode == null || regCode.length == 0) {
            return new PcoderDecoder(null);
        }
        return new PcoderDecoder(data);
    }

    /**
     * Moves to the next frame; false when there is none (the data holds one).
     */
    public boolean nextImage() {
        if (consumed || data == null || data.length < 8) {
            return false;
        }
        consumed = true;
        int w = PcoderEncode.getInt(data, 0);
        int h = PcoderEncode.getInt(data, 4);
        if (w <= 0 || h <= 0 || (long) w * h > 16L * 1024 * 1024) {
            return false;
        }
        byte[] px = new byte[w * h * 2];
        Inflater inflater = new Inflater();
        inflater.setInput(data, 8, data.length - 8);
        try {
            int n = 0;
            while (n < px.length && !inflater.finished()) {
                int r = inflater.inflate(px, n, px.length - n);
                if (r == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                n += r;
            }
            if (n != px.length) {
                return false;
            }
        } catch (DataFormatException e) {
            return false;
        } finally {
            inflater.end();
        }
        int[] colors = new int[w * h];
        for (int i = 0; i < colors.length; i++) {
            int v = ((px[i * 2] & 0xFF) << 8) | (px[i * 2 + 1] & 0xFF);
            int r = (v >> 11) & 0x1F, g = (v >> 5) & 0x3F, b = v & 0x1F;
            colors[i] = 0xFF000000 | ((r << 3 | r >> 2) << 16) | ((g << 2 | g >> 4) << 8) | (b << 3 | b >> 2);
        }
        frame = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
        return true;
    }

    public Bitmap getFrame() {
        return frame;
    }
}
