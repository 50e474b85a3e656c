/*
 * Posts a JSON body asynchronously through a shared OkHttp client and hands the response text, or
 * "NetError", to the registered receiver on the main thread. A bad URL, a transport failure and a
 * non-2xx status all produce the same "NetError" value.
 */
package tools;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 异步 POST JSON，结果在主线程回调；失败回调 "NetError"
 */
public class NetWork {
    /** 平台地址，可用系统属性 bd.net.baseurl 设置 */
    public static final String Baseurl = System.getProperty("bd.net.baseurl", "http://127.0.0.1:8040");
    /**
     * Relative endpoint paths. OnPost does not prepend Baseurl, so it needs the full URL.
     */
    public static final String generateToken = "/api/generateToken";
    public static final String getvcode = "/api/getvcode";
    public static final String getversion = "/api/getversion";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for all instances, so the connection pool and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RcvNetDataclass rcvNetDataclass;

    public interface RcvNetDataclass {
        void RcvNetDataInterface(String data);
    }

    public void Interface(RcvNetDataclass rcvNetDataclass) {
        this.rcvNetDataclass = rcvNetDataclass;
    }

    public void OnPost(String url, JSONObject body) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException on a malformed URL, which is
            // reported as NetError through the same path.
            request = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())).build();
        } catch (IllegalArgumentException e) {
            back("NetError");
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this on its own thread for network errors, timeouts and
                // cancellation.
                back("NetError");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data;
                try {
                    // isSuccessful covers codes 200 to 299; the body is read completely as a
                    // string.
                    data = response.isSuccessful() ? response.body().string() : "NetError";
                } finally {
                    // Closing releases the connection back to the pool.
                    response.close();
                }
                back(data);
            }
        });
    }

    private void back(String data) {
        handler.post(() -> {
            // The receiver is looked up when the runnable runs; if none is set by then, the result
            // is dropped.
            if (rcvNetDataclass != null) {
                rcvNetDataclass.RcvNetDataInterface(data);
            }
        });
    }
}
