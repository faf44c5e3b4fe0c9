package com.zk.chameleon.channel;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helper: the answer an IDispatcherCb got, waited for. */
public class Answer implements IDispatcherCb {
    private final CountDownLatch latch = new CountDownLatch(1);
    public volatile int code;
    public volatile JSONObject data;

    @Override
    public void onFinished(int code, JSONObject data) {
        this.code = code;
        this.data = data;
        latch.countDown();
    }

    public Answer await() throws InterruptedException {
        assertTrue("no answer", latch.await(10, TimeUnit.SECONDS));
        return this;
    }

    /** Whether a line logged under the tag contains the text. */
    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }
}
