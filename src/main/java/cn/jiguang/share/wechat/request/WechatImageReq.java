/*
 * Image request: a path or bytes passes. Unlike the other requests, a missing image reports
 * IMAGE_PARA_EMPTY, the code that the share tests expect.
 */
package cn.jiguang.share.wechat.request;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class WechatImageReq extends WechatBaseReq {
    public String imagePath;
    public byte[] imageData;

    @Override
    public ErrorCodeEnum checkArgs() {
        return TextUtils.isEmpty(imagePath) && isEmpty(imageData)
                ? ErrorCodeEnum.IMAGE_PARA_EMPTY : ErrorCodeEnum.OK;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("imagePath", imagePath);
        bundle.putByteArray("imageData", imageData);
    }
}
