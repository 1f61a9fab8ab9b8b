package com.unity3d.player;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import edu.AJProxy;

/**
 * The game's report helper: the start report, whose answer holds the control codes, and the ad
 * action reports.
 */
public class Rd {
    /** 上报地址: point it at the report server. */
    public static String reportUrl = "YOUR_REPORT_URL";

    /** Posts the start report on a thread of its own and takes the JSON answer as AJProxy.ctrlData. */
    public static void timeReportStart(Activity activity) {
        new Thread(() -> {
            String answer = "";
            try {
                answer = AJProxy.httpPost(reportUrl, body().put("time", System.currentTimeMillis()).toString());
                AJProxy.ctrlData = new JSONObject(answer);
            } catch (JSONException e) {
                AJProxy.loge("timeReportStart: " + answer);
            }
        }).start();
    }

    public static void actReport(String name, String type) {
        try {
            AJProxy.httpPost(reportUrl, body().put("name", name).put("type", type).toString());
        } catch (JSONException e) {
            AJProxy.loge("actReport: " + e);
        }
    }

    private static JSONObject body() throws JSONException {
        return new JSONObject().put("ctrlId", AJProxy.ctrlId).put("pkg", AJProxy.pkg);
    }
}
