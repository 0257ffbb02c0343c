/*
 * Template for a platform's share and sign-in. Each public entry point stores its action in the
 * shared field before calling the subclass hook, so code that reports later reads the right action
 * from getAction(). share runs shareInternal only when checkShareParams passes, which makes that
 * check the place where a subclass reports param errors. The URL, redirect, success, error and
 * cancel hooks are left entirely to subclasses.
 */
package cn.jiguang.share.android.auth;

import android.app.Activity;
import android.os.Bundle;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.ShareParams;

/** A platform's share and sign-in: the public calls set the action that results are reported with, then run the platform's part. */
public abstract class AuthorizeHelper {
    /**
     * Static, so a single lock object is shared by every helper instance of every platform.
     */
    protected static final Object lock = new Object();
    protected AbsPlatform platform;
    /**
     * Overwritten by each call. Tasks that finish later should copy it when they are built, as
     * AuthTask does, or a newer call changes the action they report.
     */
    protected int action;

    public void share(ShareParams shareParams) {
        action = AbsPlatform.ACTION_SHARE;
        if (checkShareParams(shareParams)) {
            shareInternal(shareParams);
        }
    }

    public void authorize(String scope) {
        action = AbsPlatform.ACTION_AUTHORIZING;
        authInternal(scope);
    }

    public void getUserInfo() {
        action = AbsPlatform.ACTION_USER_INFO;
        getUserInfoInternal();
    }

    public AbsPlatform getPlatform() {
        return platform;
    }

    public int getAction() {
        return action;
    }

    public abstract String getAuthorizeUrl();

    public abstract String getRedirectUri();

    public abstract void onAuthSuccess(Bundle bundle);

    public abstract void onAuthError(int errorCode, Throwable t);

    public abstract void onAuthCancle();

    public abstract void checkUrl(Activity activity, String url);

    protected abstract void shareInternal(ShareParams shareParams);

    protected abstract void authInternal(String scope);

    protected abstract void getUserInfoInternal();

    protected abstract boolean checkShareParams(ShareParams shareParams);
}
