/*
 * Reinterprets a raw byte buffer as 16-bit values.
 */
package tools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DigitalUtils {
    /** 字节数组按本机字节序转 short 数组，末尾单字节丢弃 */
    public static short[] Bytes2Shorts(byte[] buf) {
        // Example: 5 bytes give 2 shorts, and the device's byte order decides which byte of each
        // pair is high.
        short[] s = new short[buf.length / 2];
        ByteBuffer.wrap(buf).order(ByteOrder.nativeOrder()).asShortBuffer().get(s);
        return s;
    }
}
