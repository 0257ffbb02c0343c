/*
 * Thin wrappers over android.util.Log so the library logs through one place. ee writes at error
 * level exactly as e does; the two differ only by name.
 */
package cn.jiguang.share.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** An error the app's developer must see, such as missing share params. */
    public static void ee(String tag, String msg) {
        Log.e(tag, msg);
    }
}
