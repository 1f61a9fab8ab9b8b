package com.zl.commom.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A thread pool manager that handles task scheduling and execution.
 * Features:
 * - Background task execution
 * - Scheduled tasks (one-time or periodic)
 * - Safe task execution with exception handling
 * - Thread naming
 */
public class ThreadPoolTaskManager {

    private static final String TAG = "ThreadPoolTaskManager";

    // Singleton instance
    private static volatile ThreadPoolTaskManager instance;

    // Configuration constants
    private static final int MAX_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors() - 1);
    /**
     * Idle threads of the scheduled executor end after this many seconds, because core threads are
     * allowed to time out.
     */
    private static final long KEEP_ALIVE_TIME = 30L; // seconds

    // Main components
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps ids to futures so callers can cancel by the id returned from the submit methods. Ids
     * start at 1 and come from one counter shared by both maps, so no id is in both.
     */
    private final Map<Long, ScheduledFuture<?>> scheduledFutures = new ConcurrentHashMap<>();
    private final Map<Long, Future<?>> backgroundFutures = new ConcurrentHashMap<>();
    private final AtomicLong taskIdGenerator = new AtomicLong(1);

    // State management
    private volatile boolean isAppInBackground = false;
    private final Object lifecycleLock = new Object();

    // Executors
    private final ScheduledThreadPoolExecutor executor;
    private final ExecutorService backgroundExecutor;

    /**
     * Custom thread factory with naming and priority settings
     */
    public static class NamedThreadFactory implements ThreadFactory {
        public final String namePrefix;
        public final int priority;
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        public NamedThreadFactory(String namePrefix, int priority) {
            this.namePrefix = namePrefix;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Example names are "scheduled-pool-thread-1" and "scheduled-pool-thread-2". Each
            // factory numbers its own threads from 1.
            Thread t = new Thread(r, namePrefix + "-thread-" + threadNumber.getAndIncrement());
            t.setPriority(priority);
            return t;
        }
    }

    /**
     * Private constructor for singleton pattern
     */
    private ThreadPoolTaskManager() {
        // Initialize scheduled executor
        executor = new ScheduledThreadPoolExecutor(
                MAX_POOL_SIZE,
                new NamedThreadFactory("scheduled-pool", Thread.MAX_PRIORITY),
                new ThreadPoolExecutor.DiscardPolicy()
        );
        // Core size is one less than the processor count, but at least 2. For example, 8
        // processors give 7 threads and 2 processors give 2. With core timeout allowed, the pool
        // can shrink to no threads when idle. DiscardPolicy drops tasks submitted after shutdown
        // without throwing.
        executor.setKeepAliveTime(KEEP_ALIVE_TIME, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);

        // Initialize background executor
        backgroundExecutor = Executors.newCachedThreadPool(
                new NamedThreadFactory("background-pool", Thread.MAX_PRIORITY)
        );
    }

    /**
     * Get singleton instance (thread-safe)
     */
    public static ThreadPoolTaskManager getInstance() {
        // instance is volatile, so a thread that sees it non-null also sees a fully built manager.
        if (instance == null) {
            synchronized (ThreadPoolTaskManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cancel all scheduled and background tasks
     */
    public void cancelAllTasks() {
        // Cancel scheduled tasks
        for (ScheduledFuture<?> future : scheduledFutures.values()) {
            // cancel(true) interrupts a running task; a task that ignores interrupts runs to its
            // end anyway.
            future.cancel(true);
        }
        scheduledFutures.clear();

        // Cancel background tasks
        for (Future<?> future : backgroundFutures.values()) {
            future.cancel(true);
        }
        backgroundFutures.clear();
    }

    /**
     * Cancel specific task by ID
     */
    public void cancelTask(long taskId) {
        // Scheduled tasks are checked first. An unknown or already removed id does nothing.
        ScheduledFuture<?> scheduledFuture = scheduledFutures.remove(taskId);
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            return;
        }

        Future<?> backgroundFuture = backgroundFutures.remove(taskId);
        if (backgroundFuture != null) {
            backgroundFuture.cancel(true);
        }
    }

    /**
     * Submit one-time background task
     */
    public long runInBackground(Runnable task) {
        // The cached pool starts a new thread whenever none is idle, so parallel background tasks
        // have no upper limit.
        long taskId = taskIdGenerator.getAndIncrement();
        // The lock keeps a task that ends at once from removing its id before the put.
        synchronized (backgroundFutures) {
            Future<?> future = backgroundExecutor.submit(() -> {
                try {
                    safeExecute(task, "background task");
                } finally {
                    synchronized (backgroundFutures) {
                        backgroundFutures.remove(taskId);
                    }
                }
            });
            backgroundFutures.put(taskId, future);
        }
        return taskId;
    }

    /**
     * Schedule one-time task with delay
     */
    public long schedule(Runnable task, long delayMillis) {
        // Throwables are caught before they reach the executor. handleTaskException does nothing
        // with them, so the printed stack trace is their only trace.
        return scheduleInternal(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                handleTaskException(t, "scheduled task");
                t.printStackTrace();
            }
        }, delayMillis);
    }

    /**
     * Schedule periodic task at fixed rate
     */
    public long scheduleAtFixedRate(Runnable task, long initialDelayMillis, long periodMillis) {
        // safeExecute swallows every Throwable. Without it, one exception would stop all later
        // runs of a periodic task.
        return schedulePeriodicInternal(
                () -> safeExecute(task, "fixed-rate task"),
                initialDelayMillis,
                periodMillis,
                true
        );
    }

    /**
     * Schedule periodic task with fixed delay
     */
    public long scheduleWithFixedDelay(Runnable task, long initialDelayMillis, long delayMillis) {
        // The next run starts delayMillis after the previous one ends. At fixed rate, a slow run
        // delays the next start instead of overlapping it.
        return schedulePeriodicInternal(
                () -> safeExecute(task, "fixed-delay task"),
                initialDelayMillis,
                delayMillis,
                false
        );
    }

    /**
     * Hook for task exceptions; currently ignores them
     */
    private void handleTaskException(Throwable t, String taskType) {
    }

    /**
     * Cancel scheduled tasks without interrupting running ones
     */
    private void pauseAllPeriodicTasks() {
        for (ScheduledFuture<?> future : scheduledFutures.values()) {
            if (future.getClass().getSimpleName().contains("ScheduledFutureTask")) {
                future.cancel(false);
            }
        }
    }

    /**
     * Run task on UI thread
     */
    private void runOnUiThread(Runnable task) {
        // Runs inline when already on the main thread, so the task has finished when this returns;
        // otherwise it is queued.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * Safe task execution with exception handling
     */
    private void safeExecute(Runnable task, String taskType) {
        try {
            task.run();
        } catch (Throwable t) {
            handleTaskException(t, taskType);
        }
    }

    /**
     * Internal scheduling implementation
     */
    private long scheduleInternal(Runnable task, long delayMillis) {
        long taskId = taskIdGenerator.getAndIncrement();
        // The finally drops the id once the task has run, so cancelTask on a finished one-time
        // task does nothing. The lock keeps a task that ends at once from removing its id before
        // the put.
        synchronized (scheduledFutures) {
            ScheduledFuture<?> future = executor.schedule(() -> {
                try {
                    task.run();
                } finally {
                    // Clean up after execution
                    synchronized (scheduledFutures) {
                        scheduledFutures.remove(taskId);
                    }
                }
            }, delayMillis, TimeUnit.MILLISECONDS);

            scheduledFutures.put(taskId, future);
        }
        return taskId;
    }

    /**
     * Internal periodic scheduling implementation
     */
    private long schedulePeriodicInternal(Runnable task, long initialDelayMillis, long periodMillis, boolean fixedRate) {
        long taskId = taskIdGenerator.getAndIncrement();

        ScheduledFuture<?> future;
        if (fixedRate) {
            future = executor.scheduleAtFixedRate(task, initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS);
        } else {
            future = executor.scheduleWithFixedDelay(task, initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS);
        }

        // Periodic tasks stay in the map until cancelled, since they never finish on their own.
        scheduledFutures.put(taskId, future);
        return taskId;
    }
}
