// Stand-in for WeChat's sign-in API (the OAuth token exchange and the user's info), for tests only.
// WeChat's service is not rebuilt: a small HTTP server on 127.0.0.1, on the JDK's com.sun.net.httpserver,
// that issues tokens derived from the app id, secret and code, and answers user info for the tokens it issued.
package wechatapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WechatApiStub implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String> openIdByToken = new ConcurrentHashMap<>();

    public WechatApiStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sns/oauth2/access_token", exchange -> answer(exchange, accessToken(query(exchange))));
        server.createContext("/sns/userinfo", exchange -> answer(exchange, userInfo(query(exchange))));
        server.start();
    }

    /** The address to put in the library's API base setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private String accessToken(Map<String, String> query) {
        String appId = query.get("appid"), secret = query.get("secret"), code = query.get("code");
        // Any non-empty app id and secret pass here, unlike WeChat, which rejects credentials it
        // did not issue.
        if (isEmpty(appId) || isEmpty(secret) || isEmpty(code)
                || !"authorization_code".equals(query.get("grant_type"))) {
            return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
        }
        // The same code always yields the same token and may be exchanged again, unlike WeChat,
        // which takes each code only once.
        String token = hash(appId + "|" + secret + "|" + code);
        String openId = "o" + hash(appId + "|" + code).substring(0, 27);
        // Issued tokens stay valid until close, whatever expires_in says; WeChat's expire.
        openIdByToken.put(token, openId);
        return "{\"access_token\":\"" + token + "\",\"expires_in\":7200,\"openid\":\"" + openId
                + "\",\"scope\":\"snsapi_userinfo\"}";
    }

    private String userInfo(Map<String, String> query) {
        String openId = query.get("openid");
        if (openId == null || !openId.equals(openIdByToken.get(query.get("access_token")))) {
            return "{\"errcode\":40001,\"errmsg\":\"invalid access_token\"}";
        }
        return "{\"openid\":\"" + openId + "\",\"nickname\":\"user-" + openId.substring(1, 9) + "\"}";
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String hash(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
