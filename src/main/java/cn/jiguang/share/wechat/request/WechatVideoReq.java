/*
 * Video request carrying only a URL; checkArgs fails with MISS_SHARE_PARAMS when that URL is null
 * or empty.
 */
package cn.jiguang.share.wechat.request;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class WechatVideoReq extends WechatBaseReq {
    public String videoUrl;

    @Override
    public ErrorCodeEnum checkArgs() {
        return TextUtils.isEmpty(videoUrl) ? ErrorCodeEnum.MISS_SHARE_PARAMS : ErrorCodeEnum.OK;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("videoUrl", videoUrl);
    }
}
