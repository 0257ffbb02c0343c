/*
 * Prepares share content for WeChat. It reads files into memory under a size cap and makes JPEG
 * thumbnails small enough for WechatMessage's limit. Every failure returns null instead of
 * throwing.
 */
package cn.jiguang.share.wechat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.jiguang.share.wechat.request.WechatMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class ShareDataUtils {
    private static final int THUMB_SIDE = 150;

    /** The file's bytes, or null when it can't be read or is larger than maxBytes. */
    static byte[] readFile(String path, long maxBytes) {
        File file = new File(path);
        // A directory, a missing file or a file over the cap returns null before any bytes are
        // read.
        if (!file.isFile() || file.length() > maxBytes) {
            return null;
        }
        // The int cast holds because the length was already checked against maxBytes, which the
        // one-argument form sets to Integer.MAX_VALUE.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    static byte[] readFile(String path) {
        return readFile(path, Integer.MAX_VALUE);
    }

    static byte[] getThumb(String path) {
        // Null or empty paths give null without decoding. A path that does not decode gives a null
        // Bitmap, which the overload below also turns into null.
        return TextUtils.isEmpty(path) ? null : getThumb(BitmapFactory.decodeFile(path));
    }

    /** A JPEG thumbnail within {@link WechatMessage#THUMB_LIMIT}, or null for no image. */
    static byte[] getThumb(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Shrinks the longer side to 150 px and never enlarges. A 2000x1200 bitmap gets scale
        // 0.075 and becomes 150x90, while 100x80 stays as it is. The max(1, …) keeps a very thin
        // image at least 1 px wide.
        float scale = Math.min(1f, (float) THUMB_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 90;
        // Tries quality 90, 70, 50, 30 and then 10. After the last try quality is -10, so the loop
        // stops even if the JPEG is still too big, and the check below then returns null.
        do {
            output.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, output);
            quality -= 20;
        } while (output.size() > WechatMessage.THUMB_LIMIT && quality > 0);
        return output.size() <= WechatMessage.THUMB_LIMIT ? output.toByteArray() : null;
    }
}
