/*
 * Tests the TCP file link: tcpManager connects, sends a file as one framed packet, and its handler
 * parses peer replies by their head into TCPFKI or TCPSEFKI objects passed to the registered
 * listeners. The listener here only queues what it gets, so tests read events in order from the
 * queue. tcpManager's listeners and handler are static fields, which tearDown clears.
 */
package com.example.tcpsokectsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.example.tcpsokectsdk.Entity.TCPFKI;
import com.example.tcpsokectsdk.Entity.TCPSEFKI;
import com.example.tcpsokectsdk.handler.tcpHandler;
import com.example.tcpsokectsdk.handler.tcpManager;
import com.example.tcpsokectsdk.impl.AgentTcpListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TcpFileLinkTest {
    /**
     * Each callback adds here: a Socket for status, a Throwable for failure, or a parsed frame.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final AgentTcpListener listener = new AgentTcpListener() {
        @Override public void onTcpStatus(Socket socket) { events.add(socket); }
        @Override public void onFail(Throwable ex) { events.add(ex); }
        @Override public void onTcpFki(TCPFKI fki) { events.add(fki); }
        @Override public void onTcpSeFki(TCPSEFKI tcpsefki) { events.add(tcpsefki); }
    };

    @After
    public void tearDown() {
        // Static state, cleared so the next test starts without this listener or handler.
        tcpManager.agentListeners.clear();
        tcpManager.tcpHandler = null;
    }

    @Test
    public void fileIsSentAsOnePacketAndThePeersReceiptReachesTheListeners() throws Exception {
        File file = File.createTempFile("pic", ".bin");
        Files.write(file.toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));
        tcpManager.agentListeners.add(listener);
        // Port 0 picks a free loopback port; backlog 1 serves the one connection.
        try (ServerSocket peer = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            tcpManager.getInstance().ConnectTcp("127.0.0.1", peer.getLocalPort(),
                    RuntimeEnvironment.getApplication());
            try (Socket s = peer.accept()) {
                // The first event must be the connected socket.
                assertTrue(events.poll(5, TimeUnit.SECONDS) instanceof Socket);
                tcpManager.getInstance().SendFlie(file, RuntimeEnvironment.getApplication());
                String name = "name:" + file.getName() + "\r\n";
                String len = "lenght:10\r\n";
                // Expected CRC: character count of the two header lines plus the 10 file bytes,
                // XORed with 0x5e1; "lenght:10\r\n" alone counts 11.
                String crc = "CRC:" + ((name.length() + len.length() + 10) ^ 0x5e1) + "\r\n";
                // One packet: name line, length line, raw bytes, then the CRC line.
                byte[] expected = (name + len + "0123456789" + crc).getBytes(StandardCharsets.UTF_8);
                byte[] got = new byte[expected.length];
                InputStream in = s.getInputStream();
                // A read can return fewer bytes than asked, so it loops until the packet is
                // complete.
                for (int n = 0; n < got.length; ) n += in.read(got, n, got.length - n);
                assertArrayEquals(expected, got);

                OutputStream out = s.getOutputStream();
                out.write(("$FKI," + file.getName() + ",ok*00\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                TCPFKI fki = (TCPFKI) events.poll(5, TimeUnit.SECONDS);
                // The parsed name keeps the comma that follows it.
                assertEquals(file.getName() + ",", new String(fki.getName()));
                assertTrue(fki.getVaild());
            }
        }
    }

    @Test
    public void receivedFramesAreParsedByTheirHead() {
        tcpManager.agentListeners.add(listener);
        // A handler with a null socket, fed bytes directly.
        tcpHandler handler = tcpHandler.buile(null, tcpManager.getInstance());
        // Fields: name, total, index, data, then the value after '*'.
        handler.onMessageReceivered("$SEFKI,f,3,1,xy*9\r\n".getBytes());
        // poll() without waiting needs the event already queued, so parsing and listener calls
        // happen on this thread.
        TCPSEFKI sefki = (TCPSEFKI) events.poll();
        assertEquals("f,", new String(sefki.getName()));
        assertEquals("3", new String(sefki.checkAll()));
        assertEquals("1", new String(sefki.checkIndex()));
        assertEquals("xy", new String(sefki.getData()));
        assertEquals("9", new String(sefki.getCRC()));

        handler.onMessageReceivered("$FKI,a,no*12\r\n".getBytes());
        // A "no" result parses as not valid.
        assertFalse(((TCPFKI) events.poll()).getVaild());

        handler.onMessageReceivered("$GGA,1,2*00\r\n".getBytes());
        // A head the handler does not know produces no event.
        assertNull(events.poll());
    }
}
