/*
 * Builds JSON event payloads for ad and log tracking and hands them to the object returned by
 * b.getInstance(). init stores context, app key, OAID and log platform on that object. Each
 * builder then copies the platform and the current OAID into a new JsonObject at the moment it is
 * built. Ad lifecycle events take a caller-filled object, usually started from getAdTrackData,
 * while loadAd, adLoadFail and reportLog assemble their own payloads. Ad payloads are passed as a
 * JsonObject under an EventNameType name; log payloads are passed as a serialized string.
 */
package com.zl.commom;

import a.a.a.b.b;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;
import com.zl.commom.track.EventNameType;
import com.zl.commom.track.RealADType;
import com.zl.commom.track.TrackLogType;

/**
 * @Desc: 打点类
 */
public class TrackDataUtils {
    /**
     * Holds no tracking state itself; every method reads and writes fields on the object returned
     * by b.getInstance() rather than on this instance.
     */
    private static TrackDataUtils instance;

    /**
     * Lazily creates the single instance under the class lock. It checks for null again inside the
     * lock, so two threads that both pass the first test still create only one instance.
     */
    public static TrackDataUtils getInstance() {
        if (instance == null) {
            synchronized (TrackDataUtils.class) {
                if (instance == null) {
                    instance = new TrackDataUtils();
                }
            }
        }
        return instance;
    }

        /**
         * @Desc: 初始化
         **/
        public void init(Context context, String appKey, String appOAId,
                      String logPlateform) {
        // Calling init again overwrites all four values; setOaid later replaces only the OAID.
        b tracker = b.getInstance();
        tracker.context = context;
        tracker.appKey = appKey;
        tracker.oaid = appOAId;
        tracker.logPlatform = logPlateform;

    }
    /** 设置OAID */
    public void setOaid(String oaid) {
        // Affects only payloads built after this call; an object already returned by
        // getAdTrackData keeps the OAID it was built with.
        b.getInstance().oaid = oaid;
    }
    /** 获取OAID */
    public String getOaid() {
        return b.getInstance().oaid;
    }
    /** 构建默认的广告打点数据 */
    public JsonObject getAdTrackData() {
        // checkInit runs before any field is read, so the platform and OAID below come from the
        // current state.
        b tracker = b.getInstance();
        tracker.checkInit();
        JsonObject object = new JsonObject();
        try {
            // Every ad field starts as an empty string, or 0 for price and totalPrice, so the key
            // set is always the same. Callers overwrite the fields they know before passing the
            // object to adClick, adShow or the other ad events.
            object.addProperty("adId", "");
            object.addProperty("posId", "");
            object.addProperty("pkgName", "");
            object.addProperty("appName", "");
            object.addProperty("adType", "");
            object.addProperty("priceType", "");
            object.addProperty("price", 0);
            object.addProperty("adSource", "");
            object.addProperty("downLoadUrl", "");
            object.addProperty("deepLinkUrl", "");
            object.addProperty("totalPrice", 0);
            object.addProperty("logType", tracker.logPlatform);
            object.addProperty("eventType", b.EVENT_TYPE_AD);
            object.addProperty("oaid", tracker.oaid);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return object;
        }
    }
    /**
     * @Desc: 广告点击
     **/
    public void adClick(JsonObject adTrackData) {
        // The object is forwarded as given; the event name is the enum constant's name, e.g.
        // "onAdClick".
        b.getInstance().report(EventNameType.onAdClick.name(), adTrackData);
    }
    /**
     * @Desc: 广告重复点击
     **/
    public void onDupClick(JsonObject adTrackData) {
        b.getInstance().report(EventNameType.onDupClick.name(), adTrackData);
    }

    /**
     * @Desc: 广告安装成功
     **/
    public void installSuccess(JsonObject adTrackData) {
        b.getInstance().report(EventNameType.installSuccess.name(), adTrackData);
    }
    /**
     * @Desc: 广告下载成功
     **/
    public void downloadSuccess(JsonObject adTrackData) {
        b.getInstance().report(EventNameType.downloadSuccess.name(), adTrackData);
    }
    /**
     * @Desc: 广告加载
     **/
    public void adLoadSuccess(JsonObject adTrackData) {
        b.getInstance().report(EventNameType.onAdLoad.name(), adTrackData);
    }
    /**
     * @Desc: 广告展示
     **/
    public void adShow(JsonObject adTrackData) {
        b.getInstance().report(EventNameType.onAdShow.name(), adTrackData);
    }
    /**
     * @Desc: 广告失败
     **/
    public void adLoadFail(RealADType adType, String adLogId, String reason) {
        // Builds its own small payload instead of using getAdTrackData, so keys such as price and
        // adId are absent from failure events.
        b tracker = b.getInstance();
        try {
            JsonObject object = new JsonObject();
            object.addProperty("eventType", b.EVENT_TYPE_AD);
            object.addProperty("logType", tracker.logPlatform);
            // A null adType throws here; the catch below prints the stack trace and no event is
            // reported. loadAd behaves the same way.
            object.addProperty("adType", adType.name());
            object.addProperty("posId", adLogId);
            object.addProperty("oaid", tracker.oaid);
            // A null reason leaves the "reason" key out entirely rather than sending an empty
            // value.
            if (reason != null) {
                object.addProperty("reason", reason);
            }
            tracker.report(EventNameType.onAdFailed.name(), object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * @Desc: 拉去广告
     **/
    public void loadAd(RealADType adType, String adLogId) {
        // Sends the same keys as adLoadFail, without reason, under the loadAd event name.
        b tracker = b.getInstance();
        tracker.checkInit();
        try {
            JsonObject object = new JsonObject();
            object.addProperty("eventType", b.EVENT_TYPE_AD);
            object.addProperty("logType", tracker.logPlatform);
            object.addProperty("adType", adType.name());
            object.addProperty("posId", adLogId);
            object.addProperty("oaid", tracker.oaid);
            tracker.report(EventNameType.loadAd.name(), object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Desc: 打点
     **/
    public void reportLog(TrackLogType type, String content) {
        b tracker = b.getInstance();
        tracker.checkInit();
        // A null type sends nothing, although checkInit above has already run.
        if (type != null) {
            try {
                JsonObject object = new JsonObject();
                // Uses b.EVENT_TYPE_LOG for eventType, while the ad events use b.EVENT_TYPE_AD.
                object.addProperty("eventType", b.EVENT_TYPE_LOG);
                object.addProperty("logType", tracker.logPlatform);
                // The event name is the enum constant's name; e.g. TrackLogType.init gives "init",
                // which also adds the device model and OS release below.
                object.addProperty("eventName", type.name());
                // 初始化事件附带设备信息
                if (type == TrackLogType.init) {
                    object.addProperty("model", Build.MODEL);
                    object.addProperty("version", Build.VERSION.RELEASE);
                }
                if (content != null) {
                    object.addProperty("eventValue", content);
                }
                object.addProperty("oaid", tracker.oaid);
                // Sent as a serialized string, whereas the ad events pass the JsonObject itself to
                // tracker.report.
                tracker.report(object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
