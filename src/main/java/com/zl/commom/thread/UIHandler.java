package com.zl.commom.thread;

import android.os.Handler;
import android.os.Looper;

import com.zl.commom.utils.MyLog;

import java.util.Random;
import java.util.WeakHashMap;

public class UIHandler {
    private static final String TAG = "UIHandler";

    // Shared Random instance for random delays
    private static final Random RANDOM = new Random();

    // Create a single Handler for the main thread, reused across calls
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    // Instance-scoped Handlers
    private static final WeakHashMap<Object, Handler> sInstanceHandlers = new WeakHashMap<>();

    /**
     * Throws, so even a reflective call cannot produce an instance.
     */
    private UIHandler() {
        // Private constructor to prevent instantiation
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Get the main UI thread Handler
     * @return The shared main thread Handler
     */
    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    /**
     * Check if current thread is the main UI thread
     * @return true if on main thread
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Run a task on the UI thread after a specified delay
     * @param task The task to execute
     * @param delayMs Delay in milliseconds
     */
    public static void postDelayed(Runnable task, long delayMs) {
        // Only Exception is caught; an Error thrown by the task still reaches the main looper.
        MAIN_HANDLER.postDelayed(() -> {
            try {
                task.run();
            } catch (Exception e) {
                MyLog.e(TAG + ": Error executing delayed task on UI thread, e=" + e);
            }
        }, delayMs);
    }

    /**
     * Run a task on the UI thread after a random delay between 1000 and 2000 milliseconds
     * @param task The task to execute
     */
    public static void postDelayedRandom(Runnable task) {
        // The delay falls between 1000 and 1999 milliseconds.
        postDelayedRandom(task, 1000, 2000);
    }

    /**
     * Run a task on the UI thread after a random delay within specified range
     * @param task The task to execute
     * @param minDelayMs Minimum delay in milliseconds (inclusive)
     * @param maxDelayMs Upper bound of the delay in milliseconds
     */
    public static void postDelayedRandom(Runnable task, long minDelayMs, long maxDelayMs) {
        // Equal bounds are allowed and give exactly minDelayMs.
        if (maxDelayMs < minDelayMs) {
            throw new IllegalArgumentException("maxDelayMillis must be >= minDelayMillis");
        }

        // nextDouble is below 1, so the delay never reaches maxDelayMs. For example, min 1000 and
        // max 2000 give 1000 to 1999 ms.
        long range = maxDelayMs - minDelayMs;
        long randomDelayMs = minDelayMs + (long)(RANDOM.nextDouble() * range);
        postDelayed(task, randomDelayMs);
    }

    /**
     * Run a task on UI thread immediately if already on it, otherwise post it
     * @param task The task to execute
     */
    public static void runOnUiThread(Runnable task) {
        // On the main thread the task completes before this returns; from other threads it is only
        // queued.
        if (isMainThread()) {
            try {
                task.run();
            } catch (Exception e) {
                MyLog.e(TAG + ": Error executing task on UI thread, e=" + e);
            }
        } else {
            MAIN_HANDLER.post(() -> {
                try {
                    task.run();
                } catch (Exception e) {
                    MyLog.e(TAG + ": Error executing posted task on UI thread, e=" + e);
                }
            });
        }
    }

}
