/*
 * Stand-in for the Beidou terminal itself (the device; no hardware here). One terminal sits behind
 * both links: the built-in module's BD UART (android.ext.UartRsManager) and GPS UART
 * (com.android.tau1312.TAU1312Jni), and the BLE handheld link (com.bdblesdk). It answers what the
 * app sends, computed from it, in the sentence forms of com.eldevio.models.entity:
 *   $CCICA -> $BDICI, $CCICR -> $BDICP, $CCTXA -> 2.1 $BDFKI (+ $BDTXR when sent to its own card),
 *   $CCTCQ -> BD3 $BDFKI (+ $BDTCI when sent to its own card), $CCRMO,PWI|BSI,2|4 -> $BDPWI|$BDBSI,
 *   $BDSET,1 (the handheld's request, taken with the "*12" the app writes) -> $BDPWI,
 *   $CCEPQ -> $BDEPI, $BDHZ,DLJC -> $BDHZ,DLFK, $FCXDL/WZ/BJ/MS/PW/BB -> $DDLXX/DWZXX/DBJXX/DMSXX/
 *   DPWXX/DBBXX (the handheld settings, kept while the process lives); its GPS port puts out RMC
 *   and GGA once a second. Sentences with a wrong checksum are not answered.
 * Settings (system properties, read at each answer): bd.terminal.card (card number, default
 * 395286), bd.terminal.lat / bd.terminal.lng (decimal degrees, south and west negative, default
 * 39.908692 / 116.397477), bd.terminal.alt (metres, default 50), bd.terminal.beampower (S1 power
 * of each locked RDSS-3 beam in $BDPWI, comma-separated, default 45,52,38), bd.terminal.senddelay
 * (milliseconds from a $CCTXA or $CCTCQ to its answers, as the terminal transmits first, default 300).
 * deliver(sentence) hands the terminal any sentence to put out on its BD links, as if another card
 * or the platform had sent it.
 */
package bdterminal;

import com.eldevio.repository.tools.BDMethod;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class BeidouTerminal {

    public static final String PROP_CARD = "bd.terminal.card";
    public static final String PROP_LAT = "bd.terminal.lat";
    public static final String PROP_LNG = "bd.terminal.lng";
    public static final String PROP_ALT = "bd.terminal.alt";
    public static final String PROP_BEAM_POWER = "bd.terminal.beampower";
    public static final String PROP_SEND_DELAY = "bd.terminal.senddelay";

    /** What the handheld advertises over BLE. */
    public static final String BLE_NAME = "BD-HANDHELD";
    public static final String BLE_ADDRESS = "00:1B:35:39:52:86";

    /** Card service: seconds between sends and communication length level. */
    private static final String SERVICE_FREQ = "60";
    private static final String COMM_LEVEL = "3";
    private static final String BATTERY = "85";

    private static final BeidouTerminal INSTANCE = new BeidouTerminal();

    private final List<Port> bdPorts = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService air = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "bd-terminal-air");
        t.setDaemon(true);
        return t;
    });

    // handheld settings, as set by $FCX... sentences
    private String centerCard = "0";
    private String posCycle = "0";
    private String sosCard = "0";
    private String sosCycle = "0";
    private String sosText = "SOS";
    private String workMode = "0";
    private String positioningOn = "1";
    private String bdOn = "1";

    private BeidouTerminal() {
    }

    public static BeidouTerminal getInstance() {
        return INSTANCE;
    }

    public String getCard() {
        return System.getProperty(PROP_CARD, "395286");
    }

    private double lat() {
        return Double.parseDouble(System.getProperty(PROP_LAT, "39.908692"));
    }

    private double lng() {
        return Double.parseDouble(System.getProperty(PROP_LNG, "116.397477"));
    }

    private String alt() {
        return String.format(Locale.US, "%.1f", Double.parseDouble(System.getProperty(PROP_ALT, "50")));
    }

    /** A link to the BD side of the terminal (serial module UART or BLE). */
    public Port openBdPort() {
        Port p = new Port();
        bdPorts.add(p);
        return p;
    }

    /** The GNSS output of the terminal. */
    public Port openGpsPort() {
        return new GpsPort();
    }

    /**
     * Puts a sentence out on every open BD link, as if it had come over the air. "*HH" and CRLF are
     * added when missing; a given "*HH" is kept as it is. Returns false when no link is open.
     */
    public boolean deliver(String sentence) {
        String s = sentence.trim();
        byte[] b = (s.indexOf('*') < 0 ? frame(s.substring(1)) : s + "\r\n").getBytes(gbk());
        for (Port p : bdPorts) {
            p.queue.offer(b);
        }
        return !bdPorts.isEmpty();
    }

    // ---- what the terminal answers ----

    private void onSentence(Port from, String line) {
        if (!BDMethod.checkSentence(line) && !line.startsWith("$BDSET,")) {
            return;
        }
        String body = line.substring(1, line.lastIndexOf('*'));
        String[] f = body.split(",", -1);
        String card = getCard();
        switch (f[0]) {
            case "CCICA":
                from.put("BDICI," + card + ",00000000,0,6," + SERVICE_FREQ + "," + COMM_LEVEL + ",N,0");
                break;
            case "CCICR":
                from.put("BDICP," + card + ",0,1," + card + ",1,0,1,0,1,0,0,3,0," + SERVICE_FREQ + ","
                        + COMM_LEVEL + ",0,0,0,0,0,0,0");
                break;
            case "CCTXA":
                // $CCTXA,card,commType,transMode,data
                if (f.length < 5) {
                    from.putAfterSend("BDFKI,TXA,N,Y,0,0000");
                    break;
                }
                from.putAfterSend("BDFKI,TXA,Y,Y,0,0000");
                if (f[1].equals(card)) {
                    from.putAfterSend("BDTXR,1," + card + "," + f[3] + "," + time().substring(0, 4) + "," + join(f, 4));
                }
                break;
            case "CCTCQ":
                // $CCTCQ,receiver,freqPoint,ackRequest,codingType,data,freq
                if (f.length < 7) {
                    from.putAfterSend("BDFKI," + time() + ",TCQ,N,0,0");
                    break;
                }
                from.putAfterSend("BDFKI," + time() + ",TCQ,Y,0,0");
                if (f[1].equals(card)) {
                    from.putAfterSend("BDTCI," + card + "," + card + "," + f[2] + "," + f[3] + "," + f[4] + ","
                            + time() + "," + join(f, 5, f.length - 1));
                }
                break;
            case "CCRMO":
                // $CCRMO,sentence,mode(1 off, 2 on, 3 all off, 4 all on),freq
                if (f.length > 2 && (f[2].equals("2") || f[2].equals("4"))) {
                    if (f[1].equals("PWI") || f[2].equals("4")) {
                        from.put(pwi());
                    }
                    if (f[1].equals("BSI") || f[2].equals("4")) {
                        from.put("BDBSI,02,02,3,4,2,0,0,0,0,0,0,0");
                    }
                }
                break;
            case "BDSET":
                if (f.length > 1 && f[1].equals("1")) {
                    from.put(pwi());
                }
                break;
            case "CCEPQ":
                from.put("BDEPI," + time() + "," + nmea(lat(), 2) + "," + (lat() < 0 ? "S" : "N") + ","
                        + nmea(lng(), 3) + "," + (lng() < 0 ? "W" : "E") + "," + alt() + ",-8.5");
                break;
            case "BDHZ":
                if (f.length > 1 && f[1].equals("DLJC")) {
                    from.put("BDHZ,DLFK," + BATTERY);
                }
                break;
            default:
                onSettings(from, f);
        }
    }

    /** The handheld's settings sentences: first field 0 queries, anything else sets. */
    private synchronized void onSettings(Port from, String[] f) {
        switch (f[0]) {
            case "FCXDL":
                from.put("DDLXX," + BATTERY);
                from.put("BDHZ,DLFK," + BATTERY);
                break;
            case "FCXWZ":
                // $FCXWZ,op,card,cycle
                if (f.length > 3 && !f[1].equals("0")) {
                    centerCard = f[2];
                    posCycle = f[3];
                }
                from.put("DWZXX," + centerCard + "," + posCycle);
                break;
            case "FCXBJ":
                // $FCXBJ,op,card,cycle,text
                if (f.length > 4 && !f[1].equals("0")) {
                    sosCard = f[2];
                    sosCycle = f[3];
                    sosText = join(f, 4);
                }
                from.put("DBJXX," + sosCard + "," + sosCycle + "," + sosText);
                break;
            case "FCXMS":
                // $FCXMS,op(0 query, 1 set, 2 stop),mode
                if (f.length > 2 && f[1].equals("1")) {
                    workMode = f[2];
                } else if (f.length > 2 && f[1].equals("2")) {
                    workMode = "0";
                }
                from.put("DMSXX," + workMode);
                break;
            case "FCXPW":
                // $FCXPW,op(0 query, 1 positioning, 2 Beidou),on
                if (f.length > 2 && f[1].equals("1")) {
                    positioningOn = f[2];
                } else if (f.length > 2 && f[1].equals("2")) {
                    bdOn = f[2];
                }
                from.put("DPWXX," + positioningOn + "," + bdOn);
                break;
            case "FCXBB":
                from.put("DBBXX,HW1.0,SW1.0");
                break;
        }
    }

    /** $BDPWI with the beam-power setting. */
    private String pwi() {
        String[] s1 = System.getProperty(PROP_BEAM_POWER, "45,52,38").split(",");
        StringBuilder pwi = new StringBuilder("BDPWI," + time() + ",00,")
                .append(String.format(Locale.US, "%02d", s1.length));
        for (int i = 0; i < s1.length; i++) {
            pwi.append(String.format(Locale.US, ",%02d,", i + 1)).append(s1[i]).append(",00");
        }
        return pwi.toString();
    }

    /** RMC and GGA for the position settings at this moment. */
    String gnssFix() {
        Date now = new Date();
        String t = utc("HHmmss", now) + ".00";
        String la = nmea(lat(), 2) + "," + (lat() < 0 ? "S" : "N");
        String lo = nmea(lng(), 3) + "," + (lng() < 0 ? "W" : "E");
        return frame("GNRMC," + t + ",A," + la + "," + lo + ",0.0,0.0," + utc("ddMMyy", now) + ",,,A")
                + frame("GNGGA," + t + "," + la + "," + lo + ",1,12,0.9," + alt() + ",M,0.0,M,,");
    }

    // ---- sentence helpers ----

    /** "$" + body + "*HH" + CRLF, HH the XOR of the GBK body. */
    static String frame(String body) {
        byte[] b = body.getBytes(gbk());
        return "$" + body + "*" + BDMethod.castByteToHexString(BDMethod.CheckByte(b, b.length)) + "\r\n";
    }

    private static java.nio.charset.Charset gbk() {
        return java.nio.charset.Charset.forName("GBK");
    }

    private static String join(String[] f, int from) {
        return join(f, from, f.length);
    }

    private static String join(String[] f, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            if (i > from) {
                sb.append(',');
            }
            sb.append(f[i]);
        }
        return sb.toString();
    }

    /** Degrees as NMEA "ddmm.mmmm" (degDigits 2) or "dddmm.mmmm" (3). */
    private static String nmea(double deg, int degDigits) {
        double a = Math.abs(deg);
        int d = (int) a;
        double m = (a - d) * 60;
        return String.format(Locale.US, "%0" + degDigits + "d%07.4f", d, m);
    }

    private static String time() {
        return utc("HHmmss", new Date()) + ".00";
    }

    private static String utc(String pattern, Date d) {
        SimpleDateFormat fmt = new SimpleDateFormat(pattern, Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return fmt.format(d);
    }

    /**
     * One link to the terminal. write() hands it bytes from the app; read() gives what it puts
     * out, one queued block at a time.
     */
    public class Port {
        final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();
        private byte[] rest;
        volatile boolean closed;

        void put(String body) {
            queue.offer(frame(body).getBytes(gbk()));
        }

        /** Puts body out once the send delay has passed; answers keep their order. */
        void putAfterSend(String body) {
            air.schedule(() -> put(body), Long.parseLong(System.getProperty(PROP_SEND_DELAY, "300")),
                    TimeUnit.MILLISECONDS);
        }

        /** Bytes from the app; each complete "$...CRLF" line is a sentence for the terminal. */
        public synchronized void write(byte[] data, int len) {
            if (closed) {
                return;
            }
            for (int i = 0; i < len; i++) {
                byte c = data[i];
                if (c == '$') {
                    line.reset();
                }
                line.write(c);
                if (c == '\n') {
                    String s;
                    try {
                        s = line.toString("GBK").trim();
                    } catch (UnsupportedEncodingException e) {
                        s = "";
                    }
                    line.reset();
                    if (s.startsWith("$")) {
                        onSentence(this, s);
                    }
                }
            }
        }

        /**
         * Waits up to timeoutMs for output; returns the byte count, 0 on a timeout, -1 once closed.
         */
        public int read(byte[] buf, long timeoutMs) {
            if (closed) {
                return -1;
            }
            byte[] b = rest;
            rest = null;
            if (b == null) {
                b = next(timeoutMs);
                if (b == null) {
                    return closed ? -1 : 0;
                }
            }
            int n = Math.min(b.length, buf.length);
            System.arraycopy(b, 0, buf, 0, n);
            if (n < b.length) {
                rest = java.util.Arrays.copyOfRange(b, n, b.length);
            }
            return n;
        }

        byte[] next(long timeoutMs) {
            try {
                return queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }

        public void close() {
            closed = true;
            bdPorts.remove(this);
            queue.clear();
        }
    }

    /** The GNSS port: a fix every second; what is written to it is taken and ignored. */
    private class GpsPort extends Port {
        private long nextFix;

        @Override
        public synchronized void write(byte[] data, int len) {
        }

        @Override
        byte[] next(long timeoutMs) {
            long now = System.currentTimeMillis();
            long wait = nextFix - now;
            if (wait > timeoutMs) {
                super.next(timeoutMs);
                return null;
            }
            if (wait > 0) {
                super.next(wait);
            }
            if (closed) {
                return null;
            }
            nextFix = System.currentTimeMillis() + 1000;
            return gnssFix().getBytes(gbk());
        }
    }
}
