/*
 * Stores one platform's sign-in in a private SharedPreferences file named after the platform, so
 * each platform keeps its own token and user id.
 */
package cn.jiguang.share.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/** A platform's stored sign-in: token, its expiry and the user's id, in SharedPreferences. */
public class PlatformDb {
    private final SharedPreferences prefs;

    PlatformDb(Context context, String platformName) {
        prefs = context.getSharedPreferences("share_" + platformName, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return prefs.getString("token", null);
    }

    public String getUserId() {
        return prefs.getString("userId", null);
    }

    /**
     * The expiry is stored as an absolute time: with expires_in 7200 it becomes now plus 7,200,000
     * ms. apply() writes in the background rather than blocking.
     */
    public void saveToken(String token, long expiresInSeconds, String userId) {
        prefs.edit()
                .putString("token", token)
                .putLong("expiresTime", System.currentTimeMillis() + expiresInSeconds * 1000)
                .putString("userId", userId)
                .apply();
    }

    /**
     * Needs a non-empty token and an expiry strictly in the future. With no stored expiry, the
     * default of 0 makes the sign-in invalid.
     */
    boolean isValid() {
        return !TextUtils.isEmpty(getToken()) && prefs.getLong("expiresTime", 0) > System.currentTimeMillis();
    }
}
