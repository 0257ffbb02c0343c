/*
 * Common contract for WeChat media requests: check the content first, then write it into the
 * message Bundle.
 */
package cn.jiguang.share.wechat.request;

import android.os.Bundle;

import cn.jiguang.share.android.api.ErrorCodeEnum;

/** The media object of a message to WeChat. */
public abstract class WechatBaseReq {
    /** {@link ErrorCodeEnum#OK} when the request has something to send. */
    public abstract ErrorCodeEnum checkArgs();

    /** Puts the request's fields into the message's Bundle. */
    public abstract void toBundle(Bundle bundle);

    /**
     * Treats a null array and a zero-length array alike as no data.
     */
    protected static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }
}
