/*
 * The WeChat platform object. Its name also names the SharedPreferences file that holds its
 * sign-in, share_Wechat.
 */
package cn.jiguang.share.wechat;

import android.content.Context;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.ActionListener;

/** The WeChat platform that the app creates and hands to {@link WechatShareHelper#setPlatform}. */
public class Wechat extends AbsPlatform {
    /**
     * Changing this value moves the stored sign-in to a different preferences file, so tokens
     * saved earlier are no longer found.
     */
    public static final String NAME = "Wechat";

    public Wechat(Context context, ActionListener listener) {
        super(context, listener);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** The SDK version sent to WeChat, as the register broadcast sends it. */
    @Override
    public int getVcode() {
        return 0x23010001;
    }
}
