/*
 * Test listener that turns each callback into a Result on a thread-safe queue, so a test can wait
 * for results delivered from background tasks and check them in the order they arrived.
 */
package cn.jiguang.share.wechat;

import static org.junit.Assert.assertNotNull;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.ActionListener;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The app's listener in the tests: keeps each result, in order, for the test to take. */
class RecordingListener implements ActionListener {
    /**
     * Errors keep only their code, dropping the message, and cancels carry neither a code nor
     * data.
     */
    record Result(String kind, int action, int code, HashMap<String, Object> data) {
    }

    private final BlockingQueue<Result> results = new LinkedBlockingQueue<>();

    /**
     * Waits up to 10 seconds, then fails the test with a message instead of hanging or returning
     * null.
     */
    Result next() throws InterruptedException {
        Result result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no result reached the listener", result);
        return result;
    }

    @Override
    public void onComplete(AbsPlatform platform, int action, HashMap<String, Object> data) {
        results.add(new Result("complete", action, 0, data));
    }

    @Override
    public void onError(AbsPlatform platform, int action, int errorCode, String message) {
        results.add(new Result("error", action, errorCode, null));
    }

    @Override
    public void onCancel(AbsPlatform platform, int action) {
        results.add(new Result("cancel", action, 0, null));
    }
}
