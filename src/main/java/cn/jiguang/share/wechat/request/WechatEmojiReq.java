/*
 * Emoji request: either the path or the bytes is enough. With neither, checkArgs gives
 * MISS_SHARE_PARAMS, and toBundle always writes both keys.
 */
package cn.jiguang.share.wechat.request;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class WechatEmojiReq extends WechatBaseReq {
    public String emojiPath;
    public byte[] emojiData;

    @Override
    public ErrorCodeEnum checkArgs() {
        return TextUtils.isEmpty(emojiPath) && isEmpty(emojiData)
                ? ErrorCodeEnum.MISS_SHARE_PARAMS : ErrorCodeEnum.OK;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("emojiPath", emojiPath);
        bundle.putByteArray("emojiData", emojiData);
    }
}
