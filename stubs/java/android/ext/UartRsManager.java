/*
 * Stand-in for the vendor ROM's UART service android.ext.UartRsManager (the "ext" system service
 * of the device with a built-in Beidou module). Its BD UART leads to the stand-in Beidou terminal
 * (bdterminal.BeidouTerminal); only the members the serial code calls are here.
 */
package android.ext;

import android.content.Context;

import bdterminal.BeidouTerminal;

public class UartRsManager {

    private BeidouTerminal.Port port;

    public UartRsManager(Context context) {
    }

    /**
     * Whether the Beidou module is plugged in: the stand-in terminal is always there.
     */
    public boolean getBDExtState() {
        return true;
    }

    /**
     * Opens the BD UART; returns 0, or -1 when it is already open.
     */
    public synchronized int openBdUart(int baud) {
        if (port != null) {
            return -1;
        }
        port = BeidouTerminal.getInstance().openBdPort();
        return 0;
    }

    /**
     * Waits up to timeoutMs for bytes from the module; returns their count, 0 on a timeout and -1
     * once the UART is closed.
     */
    public int readBdUart(byte[] buf, int timeoutMs) {
        BeidouTerminal.Port p = port;
        if (p == null) {
            return -1;
        }
        return p.read(buf, timeoutMs);
    }

    public int writeBdUart(byte[] data, int len) {
        BeidouTerminal.Port p = port;
        if (p == null) {
            return -1;
        }
        p.write(data, len);
        return len;
    }

    public synchronized void closeBdUart() {
        if (port != null) {
            port.close();
            port = null;
        }
    }
}
