/*
 * Tests the shared ThreadPoolTaskManager through task ids: runInBackground, schedule and the
 * periodic methods return a long id that cancelTask takes, and cancelAllTasks stops whatever
 * remains.
 */
package com.zl.commom.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolTaskManagerTest {
    private final ThreadPoolTaskManager manager = ThreadPoolTaskManager.getInstance();

    @Test
    public void runInBackgroundAndSchedule() throws Exception {
        // Counts down once for the background task and once for the 20 ms scheduled task; the task
        // that gets cancelled has its own counter.
        CountDownLatch ran = new CountDownLatch(2);
        long backgroundId = manager.runInBackground(ran::countDown);
        manager.schedule(ran::countDown, 20);
        AtomicInteger cancelled = new AtomicInteger();
        // Cancelled long before its 50 ms delay, so its counter must still be 0 after the extra
        // 150 ms sleep below.
        manager.cancelTask(manager.schedule(cancelled::incrementAndGet, 50));
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        Thread.sleep(150);
        assertEquals(0, cancelled.get());

        // A finished background task is no longer held by the manager.
        Field field = ThreadPoolTaskManager.class.getDeclaredField("backgroundFutures");
        field.setAccessible(true);
        assertFalse(((Map<?, ?>) field.get(manager)).containsKey(backgroundId));
    }

    @Test
    public void periodicTasksKeepRunningAfterThrowingUntilCancelled() throws Exception {
        AtomicInteger rate = new AtomicInteger();
        AtomicInteger delay = new AtomicInteger();
        CountDownLatch both = new CountDownLatch(6);
        // Both periodic tasks throw on every run, so reaching two runs each shows a task keeps
        // being rescheduled after an exception.
        long rateId = manager.scheduleAtFixedRate(() -> {
            rate.incrementAndGet();
            both.countDown();
            throw new IllegalStateException("periodic failure");
        }, 0, 10);
        manager.scheduleWithFixedDelay(() -> {
            delay.incrementAndGet();
            both.countDown();
            throw new IllegalStateException("periodic failure");
        }, 0, 10);
        assertTrue(both.await(5, TimeUnit.SECONDS));
        assertTrue(rate.get() >= 2 && delay.get() >= 2);

        manager.cancelTask(rateId);
        // Each 50 ms pause lets a run already in progress finish before the count is sampled;
        // after that the count may not move.
        Thread.sleep(50);
        int rateAfterCancel = rate.get();
        // cancelAllTasks must also stop the fixed-delay task, whose id was never kept.
        manager.cancelAllTasks();
        Thread.sleep(50);
        int delayAfterCancel = delay.get();
        Thread.sleep(100);
        assertEquals(rateAfterCancel, rate.get());
        assertEquals(delayAfterCancel, delay.get());
    }
}
