/*
 * Lazily created singleton whose Shorts2Bytes writes each short as two bytes in the device's
 * native byte order.
 */
package com.zallavo.controller.Utils;

import java.nio.ByteOrder;

/**
 * short 与 byte 数组互转 (按本机字节序), FileUtil.Bytes2Shorts 的逆过程
 */
public class BytesTransUtil {

    private static BytesTransUtil instance = null;

    private BytesTransUtil() {
    }

    public static BytesTransUtil getInstance() {
        if (instance == null) {
            instance = new BytesTransUtil();
        }
        return instance;
    }

    /**
     * 每个 short 写成两个字节, 顺序与 FileUtil.getShort(buf, FileUtil.testCPU()) 读回的一致
     */
    public byte[] Shorts2Bytes(short[] s) {
        boolean bBE = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
        // The output is twice the input length, so an empty array yields an empty one.
        byte[] buf = new byte[s.length * 2];
        for (int i = 0; i < s.length; i++) {
            // On a little-endian device, 0x1234 becomes the bytes 0x34, 0x12; a big-endian device
            // gives 0x12, 0x34.
            byte hi = (byte) (s[i] >> 8);
            byte lo = (byte) s[i];
            buf[i * 2] = bBE ? hi : lo;
            buf[i * 2 + 1] = bBE ? lo : hi;
        }
        return buf;
    }
}
