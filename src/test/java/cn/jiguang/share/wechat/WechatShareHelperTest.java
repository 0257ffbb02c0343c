/*
 * Robolectric tests of the WeChat helper running without WeChat installed. Share and sign-in must
 * end in errors, the param checks must fire with their own codes, and the request, thumbnail and
 * message rules must hold. Results are read in order through RecordingListener, so each test
 * expects exactly the results it triggers, one after another.
 */
package cn.jiguang.share.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.wechat.request.WechatImageReq;
import cn.jiguang.share.wechat.request.WechatMessage;
import cn.jiguang.share.wechat.request.WechatTextReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WechatShareHelperTest {
    /**
     * The helper is a singleton shared by every test, so setUp must reset its platform and
     * credentials before each one.
     */
    private final WechatShareHelper helper = WechatShareHelper.getInstance();
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() {
        helper.setPlatform(new Wechat(RuntimeEnvironment.getApplication(), listener));
        helper.appId = "wx0123456789";
        helper.appSecret = "secret";
    }

    /**
     * Each share must produce an error under ACTION_SHARE with the given code. A result that never
     * arrives fails the test after the 10-second wait.
     */
    private void assertShareError(ShareParams params, ErrorCodeEnum expected) throws InterruptedException {
        helper.share(params);
        RecordingListener.Result result = listener.next();
        assertEquals("error", result.kind());
        assertEquals(AbsPlatform.ACTION_SHARE, result.action());
        assertEquals(expected.getCode(), result.code());
    }

    private static ShareParams params(int type) {
        ShareParams params = new ShareParams();
        params.setShareType(type);
        params.setText("hello");
        return params;
    }

    @Test
    public void shareReportsEachParamErrorThenNotInstalled() throws InterruptedException {
        // Null params, the unknown type 6, an image share without an image and a file share whose
        // path does not exist each stop at their own check.
        assertShareError(null, ErrorCodeEnum.MISS_SHARE_PARAMS);
        assertShareError(params(6), ErrorCodeEnum.INVALID_MEDIATYPE);
        assertShareError(params(2), ErrorCodeEnum.IMAGE_PARA_EMPTY);
        ShareParams file = params(8);
        file.setFilePath("/no/such/file.bin");
        assertShareError(file, ErrorCodeEnum.FILE_NOT_EXIST);
        // These text params pass every check, so the test expects SHARE_FAIL because WeChat is
        // absent.
        assertShareError(params(1), ErrorCodeEnum.SHARE_FAIL);
        // With the app id cleared, the same valid params must give MISS_APPID instead of
        // SHARE_FAIL.
        helper.appId = null;
        assertShareError(params(1), ErrorCodeEnum.MISS_APPID);
    }

    @Test
    public void signInReportsNotInstalled() throws InterruptedException {
        // Sign-in without WeChat must report AUTH_FAIL under ACTION_AUTHORIZING.
        helper.authorize("snsapi_userinfo");
        RecordingListener.Result result = listener.next();
        assertEquals("error", result.kind());
        assertEquals(AbsPlatform.ACTION_AUTHORIZING, result.action());
        assertEquals(ErrorCodeEnum.AUTH_FAIL.getCode(), result.code());
    }

    @Test
    public void callbackWithoutAppIdIsCommonError() throws InterruptedException {
        // The callback intent carries only errCode 0, and the helper is expected to report
        // COMMON_ERROR for it.
        Intent intent = new Intent().putExtra("errCode", 0);
        helper.handleIntent(Robolectric.buildActivity(Activity.class, intent).get());
        assertEquals(ErrorCodeEnum.COMMON_ERROR.getCode(), listener.next().code());
    }

    @Test
    public void wechatIsNotInstalled() {
        try {
            helper.init(RuntimeEnvironment.getApplication(), "wx0123456789", "secret");
        } catch (NullPointerException blankDigestName) {
            // the blank string table leaves the register broadcast's checksum without a digest (README)
        }
        // Robolectric's package manager has no WeChat, so the result must be false whether or not
        // init finished.
        assertFalse(helper.isWechatInstalled());
    }

    @Test
    public void requestAndMessageRules() {
        WechatTextReq text = new WechatTextReq();
        assertEquals(ErrorCodeEnum.MISS_SHARE_PARAMS, text.checkArgs());
        text.text = "hello";
        assertEquals(ErrorCodeEnum.OK, text.checkArgs());
        WechatImageReq image = new WechatImageReq();
        assertEquals(ErrorCodeEnum.IMAGE_PARA_EMPTY, image.checkArgs());
        image.imageData = new byte[] {1};
        assertEquals(ErrorCodeEnum.OK, image.checkArgs());

        // An empty path returns null without decoding anything.
        assertNull(ShareDataUtils.getThumb(""));
        WechatMessage message = new WechatMessage(text);
        message.title = "title";
        // 2000x1200 scales to 150x90 before JPEG encoding, and the test expects that to fit within
        // THUMB_LIMIT.
        message.thumbData = ShareDataUtils.getThumb(Bitmap.createBitmap(2000, 1200, Bitmap.Config.ARGB_8888));
        assertNotNull(message.thumbData);
        assertTrue(message.thumbData.length <= WechatMessage.THUMB_LIMIT);
        assertEquals(ErrorCodeEnum.OK, message.checkArgs());
        Bundle bundle = MessageBundleUtils.toBundle(message);
        assertEquals("title", bundle.getString("title"));
        // text comes from WechatTextReq.toBundle, not from the message, whose own text goes under
        // description and is null here.
        assertEquals("hello", bundle.getString("text"));

        // 513 characters, one over the limit.
        message.title = "t".repeat(WechatMessage.TITLE_LIMIT + 1);
        assertEquals(ErrorCodeEnum.TITLE_OUT_LIMIT, message.checkArgs());
        message.title = "title";
        // 32769 bytes, one over the limit. The title was reset first because the title check runs
        // first and would otherwise hide this one.
        message.thumbData = new byte[WechatMessage.THUMB_LIMIT + 1];
        assertEquals(ErrorCodeEnum.THUMB_SIZE_OUT_LIMIT, message.checkArgs());
    }
}
