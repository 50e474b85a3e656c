/*
 * Reads bytes from a connected socket on its own thread and rebuilds '$'-started, CR LF-terminated
 * frames from them. Each complete frame goes to the handler held by the tcpManager singleton. The
 * buffer and its fill count are fields, so a frame split across several reads is still joined. The
 * thread ends when the stream reaches its end or a SocketException is thrown.
 */
package com.example.tcpsokectsdk.thread;

import android.util.Log;

import com.example.tcpsokectsdk.handler.tcpManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class tcpRecThread  extends Thread{
    private final static String TAG = "tcpRecThread";
    private Socket socket;
    public  tcpRecThread(Socket socket) {
        this.socket = socket;
    }
    /**
     * Number of bytes of the current frame held in dataBuffer. Zero means no frame is open, so
     * bytes are skipped until a '$' arrives; a '$' inside an open frame is stored as data.
     */
    int databufLen=0;
    private byte[] dataBuffer = new byte[1024];
    byte data_re;
    @Override
    public void run() {
        while( socket.isConnected() & !socket.isClosed()) {

            try {
                // The stream is fetched again after each drained burst. The inner loop keeps
                // reading while available() reports buffered bytes, and read blocks when none are.
                InputStream inputStream = socket.getInputStream();
                DataInputStream dis = new DataInputStream(inputStream);
                byte[] b = new byte[1024];
                do {
                    int len = dis.read(b);
                    // End of stream means the peer closed, so the thread returns and any partial
                    // frame is dropped.
                    if (len == -1) {
                        return;
                    }
                    for (int i = 0; i < len; i++) {
                        data_re = b[i];
                        // a frame starts with '$' and ends with CR LF
                        if(((data_re&0xFF) == 0x24) && (databufLen == 0)) {
                            databufLen = 0;
                            dataBuffer[databufLen++] = data_re;

                        }
                        else if(databufLen > 0) {
                            if (databufLen >= dataBuffer.length) {
                                // frame does not fit into the buffer; drop it and wait for the next '$'
                                databufLen = 0;
                                continue;
                            }
                            dataBuffer[databufLen++] = data_re;
                            // Three bytes is the shortest frame, '$' plus CR LF. For input
                            // "$AB\r\n" the check matches when databufLen reaches 5, and all five
                            // bytes, delimiters included, are copied out.
                            if(databufLen > 2) {
                                if ((dataBuffer[databufLen - 2] == (byte)0x0D) && (dataBuffer[databufLen - 1] == 0x0A)) {
                                    // A fresh copy is handed out so the handler keeps its frame
                                    // while dataBuffer is reused for the next one.
                                    byte[] databuf = new byte[databufLen];
                                    System.arraycopy(dataBuffer, 0, databuf, 0, databufLen);
                                    Log.d(TAG,"dataframe:"+new String(databuf));
                                    if (tcpManager.getInstance().tcpHandler != null) {
                                        Log.d(TAG,"接受完毕");
                                        tcpManager.getInstance().tcpHandler.onMessageReceivered(databuf);

                                    }
                                    // The count is reset even when no handler is set, so in that
                                    // case the frame is discarded.
                                    databufLen = 0;
                                }
                            }

                        }
                    }
                } while (dis.available() > 0);


            }
            catch (SocketTimeoutException e) {
            } catch (SocketException ex) {

                // Both branches leave the loop, so any SocketException ends the thread whether or
                // not the socket is closed.
                if (socket.isClosed()) {
                    break;
                }
                break;

            } catch (IOException e) {
                // Other I/O errors are only printed, and the outer loop retries while the socket
                // stays open; a read timeout is likewise ignored.
                e.printStackTrace();


            }

        }
    }

}
