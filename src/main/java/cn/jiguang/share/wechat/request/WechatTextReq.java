/*
 * Plain-text request: a null or empty text fails with MISS_SHARE_PARAMS, and the text goes into
 * the Bundle under the key text.
 */
package cn.jiguang.share.wechat.request;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class WechatTextReq extends WechatBaseReq {
    public String text;

    @Override
    public ErrorCodeEnum checkArgs() {
        return TextUtils.isEmpty(text) ? ErrorCodeEnum.MISS_SHARE_PARAMS : ErrorCodeEnum.OK;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("text", text);
    }
}
