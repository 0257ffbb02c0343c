/*
 * Flattens a WechatMessage into a Bundle: the message fields first, then whatever its request
 * adds.
 */
package cn.jiguang.share.wechat;

import android.os.Bundle;

import cn.jiguang.share.wechat.request.WechatMessage;

class MessageBundleUtils {
    /** The message and its request as the extras of the intent to WeChat. */
    static Bundle toBundle(WechatMessage message) {
        Bundle bundle = new Bundle();
        bundle.putString("title", message.title);
        bundle.putString("description", message.text);
        bundle.putByteArray("thumbData", message.thumbData);
        bundle.putInt("vcode", message.vcode);
        // mediaType carries the request's simple class name, such as WechatTextReq.
        bundle.putString("mediaType", message.req.getClass().getSimpleName());
        // Request keys are written last, so any key that shares a name with a message key replaces
        // it.
        message.req.toBundle(bundle);
        return bundle;
    }
}
