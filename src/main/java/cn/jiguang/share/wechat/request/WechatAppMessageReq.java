/*
 * App-message request: checkArgs passes when any one of the file path, file bytes or extra info is
 * present. toBundle writes all three keys, including the null ones.
 */
package cn.jiguang.share.wechat.request;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class WechatAppMessageReq extends WechatBaseReq {
    public String filePath;
    public byte[] fileData;
    public String extInfo;

    @Override
    public ErrorCodeEnum checkArgs() {
        return TextUtils.isEmpty(filePath) && isEmpty(fileData) && TextUtils.isEmpty(extInfo)
                ? ErrorCodeEnum.MISS_SHARE_PARAMS : ErrorCodeEnum.OK;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("filePath", filePath);
        bundle.putByteArray("fileData", fileData);
        bundle.putString("extInfo", extInfo);
    }
}
