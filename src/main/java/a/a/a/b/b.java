package a.a.a.b;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zl.commom.http.HttpManager;
import com.zl.commom.utils.MyLog;

import java.util.Collections;

/**
 * The one shared tracker behind TrackDataUtils and TouchEventCollection: holds what init set and
 * posts each event as JSON to reportUrl.
 */
public class b {
    /** eventType of ad events */
    public static final String EVENT_TYPE_AD = "ad";
    /** eventType of reportLog events */
    public static final String EVENT_TYPE_LOG = "log";
    /** eventType of touch events */
    public static final String EVENT_TYPE_TOUCH = "touch";

    /** 上报地址: point it at the report server before sending events. */
    public static String reportUrl = "YOUR_REPORT_URL";

    private static final b instance = new b();

    /** init's Context */
    public Context context;
    /** appKey, sent as the "appKey" header */
    public String appKey;
    /** init's logPlateform, sent as logType */
    public String logPlatform;
    public String oaid;

    public static b getInstance() {
        return instance;
    }

    /** Called before an event is built: logs when init has not run. */
    public void checkInit() {
        if (context == null) {
            MyLog.e("TrackDataUtils.init has not been called");
        }
    }

    public void report(String eventName, JsonObject data) {
        data.addProperty("eventName", eventName);
        report(data.toString());
    }

    /** Sends one event; an unset or bad reportUrl is logged, not thrown. */
    public void report(String json) {
        try {
            HttpManager.postJson(reportUrl, json, Collections.singletonMap("appKey", appKey), new HttpManager.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    MyLog.d("report ok: " + json + " -> " + response);
                }

                @Override
                public void onFailure(Exception e) {
                    MyLog.e("report failed: " + json + " -> " + e);
                }
            });
        } catch (Exception e) {
            MyLog.e("report failed: " + json + " -> " + e);
        }
    }
}
