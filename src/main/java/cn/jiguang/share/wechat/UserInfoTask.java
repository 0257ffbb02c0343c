/*
 * Second HTTP step of WeChat sign-in: it uses the saved token and openid to read the user's
 * profile through AuthTask's helpers, then passes the JSON fields to the listener. It reports
 * under the action copied from the helper, so when AuthTask runs it for a user-info call, the
 * result arrives as user info.
 */
package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.ErrorCodeEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/** Reads the signed-in user's info from WeChat's API and reports its fields. */
class UserInfoTask extends Thread {
    private final String token;
    private final String openId;
    private final AbsPlatform platform;
    private final int action;

    UserInfoTask(WechatShareHelper helper, String token, String openId) {
        this.token = token;
        this.openId = openId;
        this.platform = helper.getPlatform();
        this.action = helper.getAction();
    }

    @Override
    public void run() {
        try {
            JSONObject json = AuthTask.get("/sns/userinfo?access_token=" + AuthTask.encode(token)
                    + "&openid=" + AuthTask.encode(openId));
            // A WeChat error keeps its own code. Transport or JSON failures become COMMON_ERROR,
            // whereas AuthTask reports them as AUTH_FAIL.
            if (json.has("errcode")) {
                platform.notifyError(action, json.optInt("errcode"), json.optString("errmsg"));
            } else {
                platform.notifyComplete(action, AuthTask.toMap(json));
            }
        } catch (IOException | JSONException e) {
            platform.notifyError(action, ErrorCodeEnum.COMMON_ERROR, e.getMessage());
        }
    }
}
