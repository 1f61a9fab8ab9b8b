/*
 * Keeps one lazily created instance whose only method packs an activity's display width, height
 * and density into a Gson JsonObject.
 */
package com.zl.commom.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.google.gson.JsonObject;

public class OtherUtil {
    private static OtherUtil instance;

    public static OtherUtil getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (OtherUtil.class) {
                if (instance == null) {
                    instance = new OtherUtil();
                }
            }
        }
        return instance;
    }

    /** 屏幕信息: the activity's display width and height in pixels, and its density. */
    public JsonObject getScreenInfo(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        JsonObject object = new JsonObject();
        object.addProperty("screenWidth", metrics.widthPixels);
        object.addProperty("screenHeight", metrics.heightPixels);
        object.addProperty("screenDensity", metrics.density);
        return object;
    }
}
