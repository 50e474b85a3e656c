/*
 * Socket handler that opens a TCP connection on a background thread, starts a receive thread and a
 * send thread on it, and reports results to the listener given at construction. request packs a
 * file into a frame of text lines and bytes, and sendBytes hands bytes to the current send thread.
 * The socket and both threads are fields shared between the connect thread and callers, and each
 * connect replaces them.
 */
package com.example.tcpsokectsdk.handler;

import android.content.Context;

import com.example.tcpsokectsdk.impl.AgentTcpListener;
import com.example.tcpsokectsdk.thread.tcpRecThread;
import com.example.tcpsokectsdk.thread.tcpSendThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class tcpHandler extends baseHandler {

    private static final String TAG = "tcpHandler";
    /**
     * Instance cached by buile. Instances made directly with the protected constructor do not go
     * through it.
     */
    private static tcpHandler tcpHandler;
    private tcpRecThread tcpthread;
    private tcpSendThread tcpSendThread;


    private byte[] mBreath;
    private byte[] sendData;
    public Context mContext;
    private Socket socket;

    protected tcpHandler(Context context, AgentTcpListener listener) {
        super(listener);
        this.mContext = context;
    }

    /**
     * Creates the cached instance on the first call only; later calls return it and ignore their
     * context and listener.
     */
    public static tcpHandler buile(Context context, AgentTcpListener listener) {
        if (tcpHandler == null) {
            synchronized (tcpHandler.class) {
                if (tcpHandler == null) {
                    tcpHandler = new tcpHandler(context, listener);
                }
            }
        }
        return tcpHandler;
    }

    // 组包：name、lenght、文件内容、CRC
    public synchronized byte[] request(File file) {
        // The buffer holds the whole file. The lenght line carries the number of bytes packed.
        byte[] data_val = new byte[(int) file.length()];
        FileInputStream buffReader = null;
        try {
            buffReader = new FileInputStream(file);
            // Reads until the buffer is full or the stream ends. An empty file gives len 0.
            int len = 0;
            int n;
            while (len < data_val.length && (n = buffReader.read(data_val, len, data_val.length - len)) > 0) {
                len += n;
            }
            buffReader.close();
            String name_key="name:"+file.getName()+"\r\n";
            String len_key="lenght:"+ len+"\r\n";
            byte[] data=new byte[len];
            System.arraycopy(data_val, 0, data, 0, len);
            // The CRC line is intXor of the character counts (String.length, not UTF-8 byte
            // counts) of the two header strings plus the data length. For a 3-byte file a.txt:
            // "name:a.txt\r\n" is 12 and "lenght:3\r\n" is 10, so 12+10+3=25, 25^0x5e1=1528,
            // giving "CRC:1528\r\n".
            String CRC_key="CRC:"+intXor(name_key.length()+len_key.length()+len)+"\r\n";
            byte[] tcpbyte=byteMergerAll(name_key.getBytes("utf-8"),len_key.getBytes("utf-8"),data,CRC_key.getBytes("utf-8"));
            return tcpbyte;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any read error is printed and gives null.
        return null;
    }

    @Override
    public void connect(String ser_ip,int ser_port) {
        // An open earlier socket is closed first, and close also reports it through onTcpStatus.
        if (socket != null && !socket.isClosed()) {
            close(socket);
        }
        // connect returns at once, because the connect and setup run on the thread below. Until
        // they finish, tcpSendThread still points at the previous connection's send thread, or is
        // null.
        socket=new Socket();

        new Thread(new Runnable() {
            int time_out=10000;
            @Override
            public void run() {
                try {
                    socket.setReuseAddress(true);
                    socket.setKeepAlive(true);
                    socket.setSendBufferSize(4*1024*1024);
                    // 配置接收缓冲区大小
                    socket.setReceiveBufferSize(32*1024);
                    socket.setTcpNoDelay(true);
                    // 配置关闭连接时行为
                    socket.setSoLinger(true, 0);
                    //设置性能参数：短链接，延迟，带宽的相对重要性
                    socket.setPerformancePreferences(100,100,0);
                    //连接服务器
                    socket.connect(new InetSocketAddress(ser_ip,ser_port),time_out);
                    //端口连接成功
                    //开启接收线程
                    tcpthread=  new tcpRecThread(socket);
                    // The threads start only after connect succeeds, and then listeners hear of
                    // the open socket. A timeout after 10000 ms or any setup error goes to onFail
                    // instead and starts no threads.
                    tcpthread.start();
                    //开启发送线程
                    tcpSendThread=new tcpSendThread(socket);
                    tcpSendThread.start();
                    //通知上层连接成功
                    connectsful(socket);
                } catch (IOException e) {
                    e.printStackTrace();
                    throwBack(e);
                }
            }
        }).start();
    }

    @Override
    public void close(Socket socket) {
        // A successful connect and a close both arrive through onTcpStatus, so listeners tell them
        // apart by the socket's state. A close error goes to onFail, and a null socket does
        // nothing.
        if (socket != null) {
            try {
                socket.close();
                connectsful(socket);
            } catch (IOException e) {
                e.printStackTrace();
                tcpListener.onFail(e);
            }
        }
    }

    @Override
    protected void sendBytes(byte[] bytes) {
        // Without a started send thread, the bytes are dropped.
        if (tcpSendThread != null) {
            tcpSendThread.write_data_to_socket(bytes);
        }

    }
    @Override
    public Socket getSoket() {
        return socket;
    }
    /**
     * 通知上层这条消息连接信息
     *
     * @param message
     */
    private void throwBack(Throwable message) {
        tcpListener.onFail(message);
    }

    /**
     * 通知上层这条消息连接信息
     *
     * @param socket
     */
    private void connectsful(Socket socket) {
        tcpListener.onTcpStatus(socket);
    }

    /**
     * Returns the decimal text of values XOR 0x5e1; for example, 25 gives "1528".
     */
    public static String intXor(int values){
        String value=String.valueOf(values);
        int dd=values;
        int hh=0x5e1;//十六进制的异或值
        return String.valueOf(dd^hh);
    }

    /**
     * Concatenates the arrays in argument order, so lengths 12, 10, 3 and 10 give one 35-byte
     * array. A null argument throws.
     */
    public static byte[] byteMergerAll(byte[]... values) {
        int length_byte = 0;
        for (int i = 0; i < values.length; i++) {
            length_byte += values[i].length;
        }
        byte[] all_byte = new byte[length_byte];
        int countLength = 0;
        for (int i = 0; i < values.length; i++) {
            byte[] b = values[i];
            System.arraycopy(b, 0, all_byte, countLength, b.length);
            countLength += b.length;
        }
        return all_byte;
    }
}
