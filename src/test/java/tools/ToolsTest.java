/*
 * Exercises helpers in tools under Robolectric: shared-preference storage through CommonTools,
 * HTTP POST through NetWork against a local HttpServer or a closed port, MyCountDownTimer's
 * callbacks, and FirstZm's initial letters. The network and timer tests check that results arrive
 * on the main thread by asserting the current looper in each callback while driving the main
 * looper by hand.
 */
package tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void sharedDataIsEmptyUntilSavedThenKept() {
        Context context = RuntimeEnvironment.getApplication();
        // An unsaved key reads as an empty string rather than null, and the saved value is
        // returned afterwards.
        assertEquals("", CommonTools.getdataforshare(context, "config"));
        CommonTools.savedataforshare(context, "config", "sosmodel");
        assertEquals("sosmodel", CommonTools.getdataforshare(context, "config"));
    }

    /** 回调先于 Interface 注册发起请求（SettingActivity 的顺序），结果在主线程送达 */
    private List<String> post(String url) throws Exception {
        List<String> got = new ArrayList<>();
        NetWork netWork = new NetWork();
        netWork.OnPost(url, new JSONObject().put("appId", "A"));
        netWork.Interface(data -> {
            // The callback fails the test if it runs off the main thread.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            got.add(data);
        });
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time so
        // a posted result is delivered.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    @Test
    public void postDeliversTheResponseBodyOnTheMainThread() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler echoes the request body as JSON under "echo", so the test can check what was
        // posted.
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = ("{\"rtnCode\":\"0\",\"echo\":" + body + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            // NetWork.generateToken is appended as the path; the handler registered at "/" answers
            // any path.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + NetWork.generateToken;
            List<String> got = post(url);
            assertEquals(1, got.size());
            // "A" coming back shows the JSON body was sent as given.
            assertEquals("A", new JSONObject(got.get(0)).getJSONObject("echo").getString("appId"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void postToAServerThatIsDownGivesNetError() throws Exception {
        int port;
        // Binding to port 0 and closing at once yields a port nothing listens on.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        List<String> got = post("http://127.0.0.1:" + port + NetWork.getvcode);
        // A refused connection gives exactly one callback, carrying "NetError".
        assertEquals(List.of("NetError"), got);
    }

    @Test
    public void countDownTicksAndFinishesOnTheMainThread() throws Exception {
        List<String> calls = new ArrayList<>();
        // 3000 ms in all at 1000 ms intervals yields three ticks and then one finish.
        MyCountDownTimer timer = new MyCountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                calls.add("tick");
            }

            @Override
            public void onFinish() {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                calls.add("finish");
            }
        };
        // The timer is started from another thread, so the test shows its callbacks still land on
        // the main looper.
        Thread starter = new Thread(timer::start);
        starter.start();
        starter.join();
        // Idling the paused main looper for 4 s moves its clock past the 3 s total, running every
        // tick and the finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("tick", "tick", "tick", "finish"), calls);
    }

    @Test
    public void firstLetterIsThePinyinInitialOrTheLetterItself() {
        // For a Chinese name the first character is the pinyin initial; only that letter is
        // checked, upper-cased.
        assertEquals("Z", FirstZm.getFirstLetter("张三").substring(0, 1).toUpperCase());
        // Latin input comes back whole, not cut to one letter.
        assertEquals("bd", FirstZm.getFirstLetter("bd"));
        // A digit yields "#".
        assertEquals("#", FirstZm.getFirstLetter("1"));
    }
}
