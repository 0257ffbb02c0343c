/*
 * Callback contract between a platform and the app: each action ends in one of three ways, as
 * completion with a data map, as an error code with a message, or as a cancel.
 */
package cn.jiguang.share.android.api;

import java.util.HashMap;

/** Set by the app on a platform; receives the result of each share, sign-in or user-info call. */
public interface ActionListener {
    void onComplete(AbsPlatform platform, int action, HashMap<String, Object> data);

    void onError(AbsPlatform platform, int action, int errorCode, String message);

    void onCancel(AbsPlatform platform, int action);
}
