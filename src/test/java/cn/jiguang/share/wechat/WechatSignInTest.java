/*
 * Drives the WeChat sign-in and user-info flow against a local stub server. setUp points
 * AuthTask's API base at the stub through a system property before building the platform, and
 * tearDown clears the property and stops the server. Each test starts an action through the
 * helper, and the first event the listener records is an error. exchange() then starts an AuthTask
 * with a chosen code, as if WeChat had handed one back, and the test checks the next recorded
 * event.
 */
package cn.jiguang.share.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.jiguang.share.android.api.AbsPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wechatapi.WechatApiStub;

/** The token exchange and the user's info, against the stand-in of WeChat's API in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class WechatSignInTest {
    /**
     * getInstance may give every test the same helper, so setUp sets its platform, app id and
     * secret again each time rather than relying on a previous test's values.
     */
    private final WechatShareHelper helper = WechatShareHelper.getInstance();
    private final RecordingListener listener = new RecordingListener();
    private WechatApiStub api;
    private Wechat platform;

    @Before
    public void setUp() throws Exception {
        api = new WechatApiStub();
        // The stub listens on a random loopback port, so the base URL is only known once the
        // server has started.
        System.setProperty(AuthTask.API_BASE_PROPERTY, api.baseUrl());
        platform = new Wechat(RuntimeEnvironment.getApplication(), listener);
        helper.setPlatform(platform);
        // The stub accepts any non-empty app id and secret and derives the token from them
        // together with the code.
        helper.appId = "wx0123456789";
        helper.appSecret = "secret";
    }

    @After
    public void tearDown() {
        System.clearProperty(AuthTask.API_BASE_PROPERTY);
        api.close();
    }

    /** A sign-in as WeChat's answer would continue it: the not-installed error, then the code's exchange. */
    private RecordingListener.Result exchange(String code) throws InterruptedException {
        assertEquals("error", listener.next().kind());
        new AuthTask(helper, code).start();
        return listener.next();
    }

    @Test
    public void signInStoresTokenThenUserInfoReadsIt() throws InterruptedException {
        helper.authorize("snsapi_userinfo");
        RecordingListener.Result signedIn = exchange("code-1");
        assertEquals("complete", signedIn.kind());
        assertEquals(AbsPlatform.ACTION_AUTHORIZING, signedIn.action());
        // The token reported to the listener matches the one in the platform's store, which shows
        // the exchange saved what it received.
        assertEquals(platform.getDb().getToken(), signedIn.data().get("access_token"));
        assertTrue(platform.isAuthValid());

        helper.getUserInfo();
        RecordingListener.Result info = listener.next();
        assertEquals("complete", info.kind());
        assertEquals(AbsPlatform.ACTION_USER_INFO, info.action());
        // The openid in the answer matches the user id saved at sign-in, so the info request
        // carried the stored openid and token.
        assertEquals(platform.getDb().getUserId(), info.data().get("openid"));
        assertNotNull(info.data().get("nickname"));
    }

    @Test
    public void userInfoWithoutTokenSignsInThenReadsInfo() throws InterruptedException {
        // No token is stored yet, so this sign-in is followed by only one more event, the
        // user-info result itself, not a separate authorizing completion.
        helper.getUserInfo();
        RecordingListener.Result info = exchange("code-2");
        assertEquals("complete", info.kind());
        assertEquals(AbsPlatform.ACTION_USER_INFO, info.action());
        assertNotNull(info.data().get("nickname"));
    }

    @Test
    public void badCodeAndUnknownTokenAreErrors() throws InterruptedException {
        helper.authorize("snsapi_userinfo");
        // An empty code makes the stub answer with an errcode instead of a token, so nothing is
        // stored and auth stays invalid.
        RecordingListener.Result badCode = exchange("");
        assertEquals("error", badCode.kind());
        assertEquals(AbsPlatform.ACTION_AUTHORIZING, badCode.action());
        assertFalse(platform.isAuthValid());

        // This token is saved locally with time left but was never issued by the stub, so the
        // failure comes from the stub's token check rather than from a missing token.
        platform.getDb().saveToken("not-issued", 7200, "o-someone");
        helper.getUserInfo();
        RecordingListener.Result unknownToken = listener.next();
        assertEquals("error", unknownToken.kind());
        assertEquals(AbsPlatform.ACTION_USER_INFO, unknownToken.action());
    }
}
