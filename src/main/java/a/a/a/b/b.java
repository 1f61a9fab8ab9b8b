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
    public static final String e = "ad";
    /** eventType of reportLog events */
    public static final String f = "log";
    /** eventType of touch events */
    public static final String g = "touch";

    /** 上报地址: point it at the report server before sending events. */
    public static String reportUrl = "YOUR_REPORT_URL";

    private static final b instance = new b();

    /** init's Context */
    public Context d;
    /** appKey, sent as the "appKey" header */
    public String b;
    /** logPlateform, sent as logType */
    public String c;
    /** oaid */
    public String a_5;

    public static b b() {
        return instance;
    }

    /** Called before an event is built: logs when init has not run. */
    public void a() {
        if (d == null) {
            MyLog.e("TrackDataUtils.init has not been called");
        }
    }

    public void a(String eventName, JsonObject data) {
        data.addProperty("eventName", eventName);
        a(data.toString());
    }

    /** Sends one event; an unset or bad reportUrl is logged, not thrown. */
    public void a(String json) {
        try {
            HttpManager.postJson(reportUrl, json, Collections.singletonMap("appKey", b), new HttpManager.HttpCallback() {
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
