/*
 * Tests UIHandler's main-looper helpers under Robolectric, whose main looper runs posted work only
 * when the test advances its clock with idleFor or idle, so delays can be checked to the
 * millisecond.
 */
package com.zl.commom.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIHandlerTest {

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void mainHandlerAndMainThread() throws Exception {
        assertSame(Looper.getMainLooper(), UIHandler.getMainHandler().getLooper());
        // The test body runs on the main looper's thread, so this is true here and false on the
        // worker thread below.
        assertTrue(UIHandler.isMainThread());
        AtomicBoolean onMain = new AtomicBoolean(true);
        Thread worker = new Thread(() -> onMain.set(UIHandler.isMainThread()));
        worker.start();
        worker.join();
        assertFalse(onMain.get());
    }

    @Test
    public void postDelayedRunsAfterItsDelay() {
        AtomicInteger runs = new AtomicInteger();
        UIHandler.postDelayed(runs::incrementAndGet, 500);
        // Traced through the steps below, the default random delay must fall after 999 ms and no
        // later than 1999 ms: at 500 ms only the fixed 500 ms task has run, at 999 ms there is
        // still one run, and at 1999 ms there are two.
        UIHandler.postDelayedRandom(runs::incrementAndGet);
        idleFor(499);
        assertEquals(0, runs.get());
        idleFor(1);
        assertEquals(1, runs.get());
        idleFor(499);
        assertEquals(1, runs.get());
        idleFor(1000);
        assertEquals(2, runs.get());
        // Passing 200 then 100 must throw IllegalArgumentException instead of posting the task.
        assertThrows(IllegalArgumentException.class, () -> UIHandler.postDelayedRandom(runs::incrementAndGet, 200, 100));
    }

    @Test
    public void runOnUiThreadRunsInlineOrPostsAndCatches() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        // On the main thread the task runs inline, so the count is already 1 without idling.
        UIHandler.runOnUiThread(runs::incrementAndGet);
        assertEquals(1, runs.get());
        // A throwing task must not propagate out of runOnUiThread.
        UIHandler.runOnUiThread(() -> {
            throw new IllegalStateException("task failure");
        });
        Thread worker = new Thread(() -> UIHandler.runOnUiThread(runs::incrementAndGet));
        worker.start();
        worker.join();
        // From a worker thread the task is only posted, so it waits until the main looper is
        // idled.
        assertEquals(1, runs.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, runs.get());
    }
}
