/*
 * Runs the second half of WeChat sign-in on its own thread. It trades the code WeChat returned for
 * an access token over HTTP and saves the token, expiry and openid in the platform's PlatformDb.
 * It then either reports the token response or, when the action is user info, goes straight on
 * into UserInfoTask. The static get, encode and toMap helpers are shared with UserInfoTask, so
 * both use the same base address and both give the listener the raw JSON fields as a map.
 */
package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.ErrorCodeEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

/** Exchanges a sign-in code for a token at WeChat's API, stores it, then reports it or goes on to the user's info. */
class AuthTask extends Thread {
    /** System property holding the API's base address. */
    static final String API_BASE_PROPERTY = "wechat.api.base";

    private final WechatShareHelper helper;
    private final String code;
    private final AbsPlatform platform;
    /**
     * Copied from the helper at construction, so a later share or sign-in on the helper can't
     * change which action this task reports.
     */
    private final int action;

    AuthTask(WechatShareHelper helper, String code) {
        this.helper = helper;
        this.code = code;
        this.platform = helper.getPlatform();
        this.action = helper.getAction();
    }

    @Override
    public void run() {
        try {
            // Every parameter is URL-encoded, and a null appId or secret is sent as an empty
            // value.
            JSONObject json = get("/sns/oauth2/access_token?appid=" + encode(helper.appId)
                    + "&secret=" + encode(helper.appSecret) + "&code=" + encode(code)
                    + "&grant_type=authorization_code");
            // WeChat answers errors with a JSON body carrying errcode and errmsg, and that numeric
            // code goes to the listener unchanged.
            if (json.has("errcode")) {
                platform.notifyError(action, json.optInt("errcode"), json.optString("errmsg"));
                return;
            }
            // getString throws JSONException when a field is missing, which lands in the catch
            // below as AUTH_FAIL.
            String token = json.getString("access_token");
            String openId = json.getString("openid");
            // A missing expires_in reads as 0, which stores a token that isAuthValid already
            // treats as expired.
            platform.getDb().saveToken(token, json.optLong("expires_in"), openId);
            if (action == AbsPlatform.ACTION_USER_INFO) {
                // run() is called directly, so the user info is fetched on this same thread after
                // the token is saved, not on a new thread.
                new UserInfoTask(helper, token, openId).run();
            } else {
                platform.notifyComplete(action, toMap(json));
            }
        } catch (IOException | JSONException e) {
            // Network failures and unparseable answers both become AUTH_FAIL, carrying the
            // exception's message.
            platform.notifyError(action, ErrorCodeEnum.AUTH_FAIL, e.getMessage());
        }
    }

    static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /** GETs pathAndQuery from the API and parses the JSON answer. */
    static JSONObject get(String pathAndQuery) throws IOException, JSONException {
        // The system property overrides the base address; without it, WeChat's public API host is
        // used.
        String base = System.getProperty(API_BASE_PROPERTY, "https://api.weixin.qq.com");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
        // HttpURLConnection throws IOException from getInputStream on a 4xx or 5xx status, so
        // callers see such an answer as a failure, not as JSON.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Values keep the types that opt returns, so nested objects stay JSONObject and numbers stay
     * numbers.
     */
    static HashMap<String, Object> toMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}
