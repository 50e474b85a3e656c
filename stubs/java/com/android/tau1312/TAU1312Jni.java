/*
 * Stand-in for the vendor JNI GPS UART driver com.android.tau1312.TAU1312Jni. The UART leads to the
 * GNSS port of the stand-in Beidou terminal (bdterminal.BeidouTerminal), which puts out RMC and GGA
 * once a second. Only the members the serial code calls are here.
 */
package com.android.tau1312;

import bdterminal.BeidouTerminal;

public class TAU1312Jni {

    private static BeidouTerminal.Port port;

    /**
     * Returns 0 when the port is opened, -1 when it was open already.
     */
    public static synchronized int openUart(int baud) {
        if (port != null) {
            return -1;
        }
        port = BeidouTerminal.getInstance().openGpsPort();
        return 0;
    }

    public static synchronized int closeUart() {
        if (port == null) {
            return -1;
        }
        port.close();
        port = null;
        return 0;
    }

    public static int sendUart(byte[] data) {
        BeidouTerminal.Port p = port;
        if (p == null) {
            return -1;
        }
        p.write(data, data.length);
        return data.length;
    }

    /**
     * Waits up to timeoutMs for bytes; returns their count, 0 on a timeout, -1 when closed.
     */
    public static int readUart(byte[] buf, int timeoutMs) {
        BeidouTerminal.Port p = port;
        if (p == null) {
            return -1;
        }
        return p.read(buf, timeoutMs);
    }
}
