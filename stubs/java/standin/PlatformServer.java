/*
 * Stand-in for the platform's HTTP API behind BaseManager.baseUrl (a plain server on 127.0.0.1, started
 * by the run or test that needs it, at the port that -Dplatform.baseUrl names (the tests' default points at this
 * machine), or any free port when it names none).
 * It serves the paths MsgManager, BizManager and LocationManager call, keeps what is posted and answers
 * the queries from it. Replies have the form {"rtnCode":"0"|"1","msg":...}; the work-order sync (upData
 * type 8) answers {"rtnCode":"0","data":{"biz":[...]}}. The platform operator's side (down messages,
 * issuing work orders) is reached through sendDownMessage and issueBiz.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer {

    private final HttpServer server;

    /** every upData body posted, in order */
    private final List<JSONObject> upData = new ArrayList<>();
    /** down messages not yet fetched: custReceiverIc, content, sendTime */
    private final List<JSONObject> downMessages = new ArrayList<>();
    /** work orders by bizCode */
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** feedback records: bizCode, bizFeedMsgId, bizFeedMsg, createTime, ic, containPosFlag, locationId */
    private final List<JSONObject> feedbacks = new ArrayList<>();
    /** positions posted with a message, a completion or a feedback, by locationId */
    private final Map<Long, JSONObject> locations = new HashMap<>();
    private long nextId = 1;

    private PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                Math.max(0, java.net.URI.create(System.getProperty("platform.baseUrl", "http://127.0.0.1")).getPort())), 0);
        server.createContext("/api/plat/", this::handle);
        server.start();
    }

    public static PlatformServer start() throws IOException {
        return new PlatformServer();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The platform sends a message down to a card; the card gets it on its next sync. */
    public synchronized void sendDownMessage(String receiverIc, String content) {
        JSONObject m = new JSONObject();
        try {
            m.put("custReceiverIc", receiverIc);
            m.put("content", content);
            m.put("sendTime", now());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        downMessages.add(m);
    }

    /** The platform issues a work order to a card; returns its bizCode. */
    public synchronized String issueBiz(String ic, int bizType, String content) {
        String code = "BIZ" + (nextId++);
        JSONObject o = new JSONObject();
        try {
            o.put("bizCode", code);
            o.put("bizType", bizType);
            o.put("bizContent", content);
            o.put("ic", ic);
            o.put("bizSendStatus", 1);
            o.put("bizSendStatusTime", now());
            o.put("bizWorkStatus", 0);
            o.put("bizWorkStatusTime", now());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        orders.put(code, o);
        return code;
    }

    /** upData bodies posted with this type, in order */
    public synchronized List<JSONObject> getUpData(int type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : upData) {
            if (o.optInt("type", -1) == type) list.add(o);
        }
        return list;
    }

    public synchronized JSONObject getOrder(String bizCode) {
        return orders.get(bizCode);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        try {
            synchronized (this) {
                switch (path) {
                    case "/api/plat/biz/upData":
                        answer = upData(new JSONObject(body));
                        break;
                    case "/api/plat/ptBdDownMessage/queryPlatDownMessage":
                        answer = queryDownMessage(form(body).get("custSenderIc"));
                        break;
                    case "/api/plat/bizFeedMsg/queryByCodeAndIc":
                        Map<String, String> f = form(body);
                        answer = queryFeedback(f.get("custSenderIc"), f.get("bizCode"));
                        break;
                    case "/api/plat/ptBdLocation/findById":
                        answer = findLocation(form(body).get("locationId"));
                        break;
                    default:
                        status = 404;
                        answer = reply("1", "no such path");
                }
            }
        } catch (JSONException | NumberFormatException e) {
            status = 400;
            answer = "{\"rtnCode\":\"1\",\"msg\":\"bad request\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String upData(JSONObject req) throws JSONException {
        upData.add(req);
        String ic = req.getString("cust_sender_ic");
        JSONObject data = req.optJSONObject("data");
        switch (req.getInt("type")) {
            case 2: // 通知 (可带位置)
            case 4: // 平台消息
                storePos(data);
                return reply("0", "");
            case 8: { // 订单同步: 回该卡的全部订单
                JSONArray biz = new JSONArray();
                for (JSONObject o : orders.values()) {
                    if (o.getString("ic").equals(ic)) biz.put(o);
                }
                JSONObject d = new JSONObject();
                d.put("biz", biz);
                JSONObject r = new JSONObject();
                r.put("rtnCode", "0");
                r.put("data", d);
                return r.toString();
            }
            case 5: { // 收到订单确认
                JSONObject o = order(data, ic);
                if (o == null) return reply("1", "no such order");
                o.put("bizSendStatus", 3);
                o.put("bizSendStatusTime", now());
                return reply("0", "");
            }
            case 7: { // 订单完成
                JSONObject o = order(data, ic);
                if (o == null) return reply("1", "no such order");
                storePos(data);
                o.put("bizWorkStatus", 1);
                o.put("bizWorkStatusTime", now());
                return reply("0", "");
            }
            case 6: { // 订单反馈
                JSONObject o = order(data, ic);
                if (o == null) return reply("1", "no such order");
                Long locationId = storePos(data);
                JSONObject fb = new JSONObject();
                fb.put("bizCode", o.getString("bizCode"));
                fb.put("bizFeedMsgId", nextId++);
                fb.put("bizFeedMsg", data.optString("bizFeedMsg"));
                fb.put("createTime", now());
                fb.put("ic", ic);
                fb.put("containPosFlag", locationId == null ? 0 : 1);
                if (locationId != null) fb.put("locationId", locationId);
                feedbacks.add(fb);
                return reply("0", "");
            }
            default:
                return reply("1", "unknown type");
        }
    }

    private JSONObject order(JSONObject data, String ic) throws JSONException {
        if (data == null) return null;
        JSONObject o = orders.get(data.optString("bizCode"));
        return (o != null && o.getString("ic").equals(ic)) ? o : null;
    }

    /** keeps data.pos when is_contain_pos is 1 and returns its locationId */
    private Long storePos(JSONObject data) throws JSONException {
        if (data == null || data.optInt("is_contain_pos") != 1) return null;
        JSONObject pos = data.getJSONObject("pos");
        JSONObject loc = new JSONObject();
        loc.put("lng", pos.getString("lng"));
        loc.put("lat", pos.getString("lat"));
        loc.put("locaitonHeight", (int) pos.optDouble("locationHight", 0));
        long id = nextId++;
        locations.put(id, loc);
        return id;
    }

    private String queryDownMessage(String ic) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < downMessages.size(); ) {
            if (downMessages.get(i).getString("custReceiverIc").equals(ic)) {
                list.put(downMessages.remove(i));
            } else {
                i++;
            }
        }
        return reply("0", list);
    }

    private String queryFeedback(String ic, String bizCode) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject fb : feedbacks) {
            if (fb.getString("ic").equals(ic) && fb.getString("bizCode").equals(bizCode)) list.put(fb);
        }
        return reply("0", list);
    }

    private String findLocation(String locationId) throws JSONException {
        JSONObject loc = locationId == null ? null : locations.get(Long.parseLong(locationId));
        return loc == null ? reply("1", "no such location") : reply("0", loc);
    }

    private static String reply(String rtnCode, Object msg) throws JSONException {
        JSONObject r = new JSONObject();
        r.put("rtnCode", rtnCode);
        r.put("msg", msg);
        return r.toString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
