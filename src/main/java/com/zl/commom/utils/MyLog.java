/*
 * Sends debug and error messages to the Android log under one shared tag.
 */
package com.zl.commom.utils;

import android.util.Log;

public class MyLog {
    public static final String TAG = "MyLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
