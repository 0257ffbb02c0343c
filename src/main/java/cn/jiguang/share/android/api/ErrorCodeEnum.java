/*
 * Error codes that a platform reports to the app's listener, each pairing a number with a default
 * message. OK (0) is what the check methods return when input passes, and failures use the 4xxxx
 * numbers. AbsPlatform.notifyError sends getCode(), plus getDesc() unless the caller supplies its
 * own message.
 */
package cn.jiguang.share.android.api;

public enum ErrorCodeEnum {
    OK(0, "ok"),
    COMMON_ERROR(40000, "common error"),
    SHARE_FAIL(40001, "share failed"),
    AUTH_FAIL(40002, "authorization failed"),
    MISS_APPID(40003, "app id is missing"),
    MISS_APPSECRET(40004, "app secret is missing"),
    MISS_SHARE_PARAMS(40005, "share params are missing"),
    INVALID_MEDIATYPE(40006, "invalid share type"),
    FILE_NOT_EXIST(40007, "file does not exist"),
    PIC_SIZE_OUT_LIMIT(40008, "picture is too large"),
    IMAGE_PARA_EMPTY(40009, "image is missing"),
    FILE_SIZE_OUT_LIMIT(40010, "file is too large"),
    TITLE_OUT_LIMIT(40011, "title is too long"),
    DESCRIPTION_OUT_LIMIT(40012, "description is too long"),
    THUMB_SIZE_OUT_LIMIT(40013, "thumbnail is too large");

    private final int code;
    private final String desc;

    ErrorCodeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
