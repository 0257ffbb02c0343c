/*
 * Base for WeChat's answers; subclasses add their own fields from the same Bundle.
 */
package cn.jiguang.share.wechat.response;

import android.os.Bundle;

import java.util.HashMap;

/** WeChat's answer to a request, read from the callback intent's extras. */
public abstract class WechatBaseResp {
    public int errCode;
    public String errStr;

    protected WechatBaseResp(Bundle bundle) {
        // A missing errCode reads as 0 and a missing errStr as null, so empty extras look like
        // success.
        errCode = bundle.getInt("errCode");
        errStr = bundle.getString("errStr");
    }

    /** What reaches the app's listener when the request succeeded. */
    public HashMap<String, Object> getData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("errCode", errCode);
        data.put("errStr", errStr);
        return data;
    }
}
