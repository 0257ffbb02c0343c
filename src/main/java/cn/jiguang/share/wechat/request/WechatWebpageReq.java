/*
 * Web page request carrying only a URL; a null or empty URL fails with MISS_SHARE_PARAMS.
 */
package cn.jiguang.share.wechat.request;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class WechatWebpageReq extends WechatBaseReq {
    public String webpageUrl;

    @Override
    public ErrorCodeEnum checkArgs() {
        return TextUtils.isEmpty(webpageUrl) ? ErrorCodeEnum.MISS_SHARE_PARAMS : ErrorCodeEnum.OK;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("webpageUrl", webpageUrl);
    }
}
