/*
 * Plain holder that the app fills before calling share. Nothing here validates input, so the
 * platform's share code decides which fields each type needs and reports an error when they are
 * missing. A setter only replaces the field; it never clears the others.
 */
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

/** What the app shares: the share type (1 text, 2 image, 3 web page, 4 music, 5 video, 7 emoji, 8 file) and its content. */
public class ShareParams {
    /**
     * Selects which of the fields below get read. A number outside the listed types is not refused
     * here; the platform's share check is what rejects it, as the tests show for 6.
     */
    private int shareType;
    private String text;
    private String title;
    private String url;
    private String imagePath;
    private Bitmap imageData;
    private String musicUrl;
    private String filePath;
    private String extInfo;
    private int scence;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /** The WeChat scene to share to (chat, moments, favourites), as WeChat numbers it. */
    public int getScence() {
        return scence;
    }

    public void setScence(int scence) {
        this.scence = scence;
    }
}
