/*
 * Share answer; it carries only the base error code and message.
 */
package cn.jiguang.share.wechat.response;

import android.os.Bundle;

public class WechatShareResp extends WechatBaseResp {
    public WechatShareResp(Bundle bundle) {
        super(bundle);
    }
}
