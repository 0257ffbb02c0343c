/*
 * Envelope that is checked before sending. checkArgs tests the limits in the order title,
 * description, thumbnail, and returns the first one broken. Null fields skip their check, and the
 * request's own checkArgs is a separate step.
 */
package cn.jiguang.share.wechat.request;

import cn.jiguang.share.android.api.ErrorCodeEnum;

/** A message to WeChat: its request (the media object), title, description and thumbnail. */
public class WechatMessage {
    public static final int TITLE_LIMIT = 512;
    public static final int DESCRIPTION_LIMIT = 1024;
    /**
     * 32768 bytes; ShareDataUtils.getThumb keeps its JPEGs within this limit.
     */
    public static final int THUMB_LIMIT = 32768;

    public final WechatBaseReq req;
    public String text;
    public String title;
    public int vcode;
    public byte[] thumbData;

    public WechatMessage(WechatBaseReq req) {
        this.req = req;
    }

    public ErrorCodeEnum checkArgs() {
        // Counts UTF-16 chars, not bytes, so a 513-character title fails.
        if (title != null && title.length() > TITLE_LIMIT) {
            return ErrorCodeEnum.TITLE_OUT_LIMIT;
        }
        if (text != null && text.length() > DESCRIPTION_LIMIT) {
            return ErrorCodeEnum.DESCRIPTION_OUT_LIMIT;
        }
        if (thumbData != null && thumbData.length > THUMB_LIMIT) {
            return ErrorCodeEnum.THUMB_SIZE_OUT_LIMIT;
        }
        return ErrorCodeEnum.OK;
    }
}
