/*
 * File helpers for sharing: a cache folder on external storage, and a byte-for-byte copy that
 * reports success as a boolean instead of throwing.
 */
package cn.jiguang.share.android.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /** A cache folder on external storage, made when missing. */
    public static String getSdCachePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "share_cache");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Creates destDir first, replaces any existing file of the same name, copies in 8 KB chunks
     * and closes both streams. Any IOException, including a missing source, is logged as a warning
     * and returns false.
     */
    public static boolean copyFile(String srcPath, String destDir, String destName) {
        new File(destDir).mkdirs();
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(new File(destDir, destName))) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            Logger.w(TAG, "copy failed: " + e.getMessage());
            return false;
        }
    }
}
