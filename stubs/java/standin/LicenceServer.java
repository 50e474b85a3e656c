/*
 * Stand-in for the activation (licence) server behind tools.NetWork.Baseurl, on 127.0.0.1 at the port
 * that Baseurl names (-Dbd.net.baseurl sets it). As a licence server's stand-in it refuses every call:
 * the token and register-code requests get rtnCode 1, so the app's register-code gate stays closed.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import tools.NetWork;

public class LicenceServer {

    private final HttpServer server;

    private LicenceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(NetWork.Baseurl).getPort()), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = "{\"rtnCode\":\"1\",\"rtnMsg\":\"设备未授权\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static LicenceServer start() throws IOException {
        return new LicenceServer();
    }

    public void stop() {
        server.stop(0);
    }
}
