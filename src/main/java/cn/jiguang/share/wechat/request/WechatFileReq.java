/*
 * File request following the same rule: a non-empty path or non-empty bytes passes, otherwise
 * MISS_SHARE_PARAMS. An empty string counts as no path.
 */
package cn.jiguang.share.wechat.request;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class WechatFileReq extends WechatBaseReq {
    public String filePath;
    public byte[] fileData;

    @Override
    public ErrorCodeEnum checkArgs() {
        return TextUtils.isEmpty(filePath) && isEmpty(fileData)
                ? ErrorCodeEnum.MISS_SHARE_PARAMS : ErrorCodeEnum.OK;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("filePath", filePath);
        bundle.putByteArray("fileData", fileData);
    }
}
