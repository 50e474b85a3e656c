/*
 * Stand-in for the native picture decoder libPcoder.PcoderDecoder (JNI library not available
 * here). The register code is handed to the codec for the codec to check it, and no valid code can
 * be had here (the licence server stand-in refuses every device), so it refuses every register code:
 * its decoder has no frame.
 */
package libPcoder;

import android.graphics.Bitmap;

public class PcoderDecoder {

    public static PcoderDecoder fromByteArray(byte[] regCode, byte[] data) {
        return new PcoderDecoder();
    }

    /**
     * Moves to the next frame; false, as the code was refused.
     */
    public boolean nextImage() {
        return false;
    }

    public Bitmap getFrame() {
        return null;
    }
}
