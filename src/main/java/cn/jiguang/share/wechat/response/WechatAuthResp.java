/*
 * Reads the code from the same extras; it is null when the extras lack it.
 */
package cn.jiguang.share.wechat.response;

import android.os.Bundle;

/** A sign-in answer: the code to exchange for a token. */
public class WechatAuthResp extends WechatBaseResp {
    public String code;

    public WechatAuthResp(Bundle bundle) {
        super(bundle);
        code = bundle.getString("code");
    }
}
