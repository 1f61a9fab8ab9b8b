/*
 * Robolectric tests for TrackDataUtils, which reports through the shared tracker b. Each test
 * points b.reportUrl at a local MockWebServer, runs init with key1, oaid1 and android, triggers an
 * event and parses the JSON body the server received. nextEvent is also used by
 * TouchEventCollectionTest, and it checks the appKey header, so every event must carry the key
 * given to init.
 */
package com.zl.commom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import a.a.a.b.b;

import android.os.Build;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zl.commom.track.RealADType;
import com.zl.commom.track.TrackLogType;
import com.zl.commom.utils.MyLog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackDataUtilsTest {
    private final TrackDataUtils track = TrackDataUtils.getInstance();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // b.reportUrl is static and shared by every test class, so it is set again before each
        // test; the bad-URL test overwrites it and nulls b's context, and this setUp restores
        // both.
        b.reportUrl = server.url("/track").toString();
        track.init(RuntimeEnvironment.getApplication(), "key1", "oaid1", "android");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Takes the next event the server received, checking it carries the appKey. */
    public static JsonObject nextEvent(MockWebServer server) throws InterruptedException {
        // Queues the reply for the request about to be read; takeRequest gives null after 5
        // seconds if nothing arrived, and the assert turns that into a clear failure.
        server.enqueue(new MockResponse().setBody("ok"));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no event reached the server", request);
        assertEquals("key1", request.getHeader("appKey"));
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    /**
     * Checks the template from getAdTrackData: oaid follows setOaid, logType is init's last
     * argument, and adId and price start empty and zero for callers to fill.
     */
    @Test
    public void initOaidAndTemplate() {
        assertEquals("oaid1", track.getOaid());
        track.setOaid("oaid2");
        assertEquals("oaid2", track.getOaid());
        JsonObject data = track.getAdTrackData();
        assertEquals("oaid2", data.get("oaid").getAsString());
        assertEquals("android", data.get("logType").getAsString());
        assertEquals(b.EVENT_TYPE_AD, data.get("eventType").getAsString());
        assertEquals("", data.get("adId").getAsString());
        assertEquals(0, data.get("price").getAsInt());
    }

    @Test
    public void adEventsReachServerWithTheirNames() throws Exception {
        // Parallel lists: the method at index i must send the name at index i, so adLoadSuccess at
        // index 4 is sent as onAdLoad.
        List<Consumer<JsonObject>> calls = Arrays.asList(track::adClick, track::onDupClick,
                track::installSuccess, track::downloadSuccess, track::adLoadSuccess, track::adShow);
        List<String> names = Arrays.asList("onAdClick", "onDupClick", "installSuccess",
                "downloadSuccess", "onAdLoad", "onAdShow");
        for (int i = 0; i < calls.size(); i++) {
            JsonObject data = track.getAdTrackData();
            // A distinct adId per call, ad0 to ad5, shows each event carries the caller's data
            // rather than a reused template.
            data.addProperty("adId", "ad" + i);
            calls.get(i).accept(data);
            JsonObject event = nextEvent(server);
            assertEquals(names.get(i), event.get("eventName").getAsString());
            assertEquals("ad" + i, event.get("adId").getAsString());
            // Expects oaid1 even if initOaidAndTemplate ran first and set oaid2, because setUp
            // runs init again before each test.
            assertEquals("oaid1", event.get("oaid").getAsString());
        }
    }

    @Test
    public void adLoadFailAndLoadAd() throws Exception {
        // A null reason must leave the property out entirely rather than send a JSON null.
        track.adLoadFail(RealADType.interstitial, "pos1", null);
        JsonObject event = nextEvent(server);
        assertEquals("onAdFailed", event.get("eventName").getAsString());
        assertEquals("interstitial", event.get("adType").getAsString());
        assertEquals("pos1", event.get("posId").getAsString());
        assertFalse(event.has("reason"));

        track.adLoadFail(RealADType.template, "pos2", "no fill");
        assertEquals("no fill", nextEvent(server).get("reason").getAsString());

        track.loadAd(RealADType.rewardedVideo, "pos3");
        event = nextEvent(server);
        assertEquals("loadAd", event.get("eventName").getAsString());
        assertEquals("rewardedVideo", event.get("adType").getAsString());
    }

    @Test
    public void reportLog() throws Exception {
        track.reportLog(TrackLogType.init, "started");
        JsonObject event = nextEvent(server);
        assertEquals("init", event.get("eventName").getAsString());
        assertEquals(b.EVENT_TYPE_LOG, event.get("eventType").getAsString());
        assertEquals("started", event.get("eventValue").getAsString());
        // model and version must match android.os.Build, whose values Robolectric supplies.
        assertEquals(Build.MODEL, event.get("model").getAsString());
        assertEquals(Build.VERSION.RELEASE, event.get("version").getAsString());

        // A null type sends nothing, so the next event is the one with null content.
        track.reportLog(null, "dropped");
        track.reportLog(TrackLogType.init, null);
        event = nextEvent(server);
        assertFalse(event.has("eventValue"));
    }

    @Test
    public void badUrlAndMissingInitAreLoggedNotThrown() {
        // With the placeholder URL the post cannot succeed, and b logs "report failed" whether
        // HttpManager throws or calls onFailure.
        b.reportUrl = "YOUR_REPORT_URL";
        // A null context makes checkInit log the message that mentions init.
        b.getInstance().context = null;
        track.loadAd(RealADType.template, "pos");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(MyLog.TAG);
        assertTrue(logs.stream().anyMatch(l -> l.msg.contains("init")));
        assertTrue(logs.stream().anyMatch(l -> l.msg.startsWith("report failed")));
    }
}
