/*
 * Stand-in for the TCP file peer that com.example.tcpsokectsdk sends files to (started on 127.0.0.1 by
 * the run or test that needs it). It reads the packet tcpHandler.request builds
 * ("name:<n>\r\n" "lenght:<len>\r\n" <content> "CRC:<x>\r\n", x = (header chars + content bytes) ^ 0x5e1),
 * reports each 50 KB segment received with "$SEFKI,<name>,<all>,<index>,<bytes so far>*HH\r\n" and ends
 * each file with "$FKI,<name>,ok*HH\r\n" when the CRC matches, "$FKI,<name>,err*HH\r\n" when it does not.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TcpFilePeer {

    private static final int SEGMENT = 1024 * 50;

    /** A file the peer received whole, with the CRC check's result. */
    public static class ReceivedFile {
        public final String name;
        public final byte[] content;
        public final boolean crcOk;

        ReceivedFile(String name, byte[] content, boolean crcOk) {
            this.name = name;
            this.content = content;
            this.crcOk = crcOk;
        }
    }

    private final ServerSocket serverSocket;
    private final List<ReceivedFile> files = Collections.synchronizedList(new ArrayList<>());
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());

    private TcpFilePeer() throws IOException {
        serverSocket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "TcpFilePeer");
        accept.setDaemon(true);
        accept.start();
    }

    public static TcpFilePeer start() throws IOException {
        return new TcpFilePeer();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public List<ReceivedFile> getFiles() {
        synchronized (files) {
            return new ArrayList<>(files);
        }
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket s : clients) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                clients.add(socket);
                Thread t = new Thread(() -> serve(socket), "TcpFilePeer-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                String nameLine = readLine(in);
                if (nameLine == null) return;
                if (!nameLine.startsWith("name:")) continue;
                String lenLine = readLine(in);
                if (lenLine == null || !lenLine.startsWith("lenght:")) return;
                String name = nameLine.substring(5, nameLine.length() - 2);
                int length = Integer.parseInt(lenLine.substring(7, lenLine.length() - 2).trim());
                int all = Math.max(1, (length + SEGMENT - 1) / SEGMENT);
                byte[] content = new byte[length];
                int got = 0;
                int index = 0;
                while (got < length) {
                    int n = in.read(content, got, Math.min(length - got, SEGMENT - got % SEGMENT));
                    if (n < 0) return;
                    got += n;
                    if (got % SEGMENT == 0 || got == length) {
                        index++;
                        send(out, "SEFKI," + name + "," + all + "," + index + "," + got);
                    }
                }
                String crcLine = readLine(in);
                if (crcLine == null) return;
                boolean ok = false;
                if (crcLine.startsWith("CRC:")) {
                    int expect = (nameLine.length() + lenLine.length() + length) ^ 0x5e1;
                    ok = crcLine.substring(4, crcLine.length() - 2).trim().equals(String.valueOf(expect));
                }
                files.add(new ReceivedFile(name, content, ok));
                send(out, "FKI," + name + "," + (ok ? "ok" : "err"));
            }
        } catch (IOException | NumberFormatException e) {
            // connection closed or a packet that is not a file packet: drop the connection
        }
    }

    /** One line up to and including CRLF, as text, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int prev = -1;
        int b;
        while ((b = in.read()) >= 0) {
            line.write(b);
            if (prev == '\r' && b == '\n') {
                return new String(line.toByteArray(), StandardCharsets.UTF_8);
            }
            prev = b;
        }
        return null;
    }

    private static void send(OutputStream out, String body) throws IOException {
        int xor = 0;
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        for (byte b : bytes) xor ^= b;
        out.write(("$" + body + "*" + String.format("%02X", xor & 0xFF) + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
