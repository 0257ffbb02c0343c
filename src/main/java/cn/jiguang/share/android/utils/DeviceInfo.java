/*
 * Eagerly created singleton that answers device questions; here it only reports whether external
 * storage is mounted.
 */
package cn.jiguang.share.android.utils;

import android.os.Environment;

public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    /** Whether external storage is mounted. */
    public boolean getSdcardState() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
