/*
 * Music request: either URL alone passes. It gives MISS_SHARE_PARAMS only when both are null or
 * empty.
 */
package cn.jiguang.share.wechat.request;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class WechatMusicReq extends WechatBaseReq {
    public String musicUrl;
    public String musicDataUrl;

    @Override
    public ErrorCodeEnum checkArgs() {
        return TextUtils.isEmpty(musicUrl) && TextUtils.isEmpty(musicDataUrl)
                ? ErrorCodeEnum.MISS_SHARE_PARAMS : ErrorCodeEnum.OK;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("musicUrl", musicUrl);
        bundle.putString("musicDataUrl", musicDataUrl);
    }
}
