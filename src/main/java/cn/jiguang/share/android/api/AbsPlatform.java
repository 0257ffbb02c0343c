/*
 * Base for a share platform: it holds the context and the app's listener, and it turns every
 * result into a call on that listener. Subclasses supply a name and a version code. The name also
 * labels the stored sign-in. All the notifyError overloads end in the int form, so an
 * ErrorCodeEnum reaches the listener as its numeric code, together with either its own description
 * or the caller's message.
 */
package cn.jiguang.share.android.api;

import android.content.Context;

import java.util.HashMap;

/** A platform to share to and sign in with; every result reaches the app's listener. */
public abstract class AbsPlatform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFO = 8;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final ActionListener listener;
    private PlatformDb db;

    protected AbsPlatform(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract String getName();

    public abstract int getVcode();

    public Context getContext() {
        return context;
    }

    /**
     * Built on first use and then kept. It is synchronized so that concurrent callers share one
     * instance instead of each building its own.
     */
    public synchronized PlatformDb getDb() {
        if (db == null) {
            db = new PlatformDb(context, getName());
        }
        return db;
    }

    public boolean isAuthValid() {
        return getDb().isValid();
    }

    public void notifyComplete(int action, HashMap<String, Object> data) {
        listener.onComplete(this, action, data);
    }

    public void notifyError(int action, ErrorCodeEnum error) {
        notifyError(action, error.getCode(), error.getDesc());
    }

    public void notifyError(int action, ErrorCodeEnum error, String message) {
        notifyError(action, error.getCode(), message);
    }

    public void notifyError(int action, int errorCode, String message) {
        listener.onError(this, action, errorCode, message);
    }

    public void notifyCancel(int action) {
        listener.onCancel(this, action);
    }
}
