package com.example.bdcomsdk.thread;

import android.content.Context;
import android.ext.UartRsManager;
import android.util.Log;

import com.example.bdcomsdk.handler.COMManager;

/**
 * Reads the BD UART of the built-in Beidou module, frames sentences from '$' to CR LF and hands
 * each one to the handler; writes go out through the same UART.
 */
public class revThread extends Thread {
    private final static String TAG = "revThread";
    private final Context mContext;
    private UartRsManager uart;
    private volatile boolean running;
    private final Framer framer = new Framer();

    public revThread(Context context) {
        super(TAG);
        this.mContext = context;
    }

    /**
     * Opens the UART (the "ext" system service, or the driver directly when there is no context
     * or no such service) and starts reading.
     */
    public void openBdcom() {
        Object service = mContext == null ? null : mContext.getSystemService("ext");
        uart = service instanceof UartRsManager ? (UartRsManager) service : new UartRsManager(mContext);
        uart.openBdUart(115200);
        running = true;
        start();
    }

    public void clsoeBdcom() {
        running = false;
        if (uart != null) {
            uart.closeBdUart();
        }
        interrupt();
    }

    public void sendUart(byte[] data, int len) {
        if (uart != null) {
            uart.writeBdUart(data, len);
        }
    }

    @Override
    public void run() {
        byte[] b = new byte[1024];
        while (running) {
            int len = uart.readBdUart(b, 200);
            if (len < 0) {
                break;
            }
            if (len == 0) {
                continue;
            }
            byte[] chunk = new byte[len];
            System.arraycopy(b, 0, chunk, 0, len);
            COMManager.getInstance().onStrRec(chunk);
            for (byte[] frame : framer.push(chunk)) {
                Log.d(TAG, "dataframe:" + new String(frame));
                if (COMManager.bdcomHandler != null) {
                    COMManager.bdcomHandler.onMessageReceivered(frame);
                }
            }
        }
    }

    /**
     * Collects bytes into frames: a frame starts with '$' and ends with CR LF. Bytes outside a
     * frame are dropped, and so is a frame too long for the buffer.
     */
    static class Framer {
        private final byte[] dataBuffer = new byte[8192];
        private int databufLen = 0;

        java.util.List<byte[]> push(byte[] data) {
            java.util.List<byte[]> frames = new java.util.ArrayList<>();
            for (byte data_re : data) {
                if (data_re == '$') {
                    databufLen = 0;
                    dataBuffer[databufLen++] = data_re;
                } else if (databufLen > 0) {
                    if (databufLen >= dataBuffer.length) {
                        databufLen = 0;
                        continue;
                    }
                    dataBuffer[databufLen++] = data_re;
                    if (databufLen > 2 && dataBuffer[databufLen - 2] == 0x0D && dataBuffer[databufLen - 1] == 0x0A) {
                        byte[] databuf = new byte[databufLen];
                        System.arraycopy(dataBuffer, 0, databuf, 0, databufLen);
                        frames.add(databuf);
                        databufLen = 0;
                    }
                }
            }
            return frames;
        }
    }
}
