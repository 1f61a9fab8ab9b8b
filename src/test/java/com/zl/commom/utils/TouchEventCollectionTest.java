/*
 * End-to-end test of TouchEventCollection: after TrackDataUtils.init with a set-up Robolectric
 * activity, a down then an up on an ad view must produce exactly one touch event, read back
 * through TrackDataUtilsTest.nextEvent, with distance, timing, view size and screen metrics.
 */
package com.zl.commom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import a.a.a.b.b;

import android.app.Activity;
import android.view.MotionEvent;

import com.google.gson.JsonObject;
import com.zl.commom.TrackDataUtils;
import com.zl.commom.TrackDataUtilsTest;
import com.zl.commom.bean.ViewSize;
import com.zl.commom.track.RealADType;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchEventCollectionTest {

    private static MotionEvent touch(int action, float x, float y) {
        // Both timestamps and the meta state are 0; only the action and the coordinates vary.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void downThenUpSendsOneTouchEvent() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            // b is a process-wide singleton shared with other test classes, so its URL and init
            // state are set again here.
            b.reportUrl = server.url("/track").toString();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            TrackDataUtils.getInstance().init(activity, "key1", "oaid1", "android");
            // Only width and height are set; x and y stay 0.
            ViewSize viewSize = new ViewSize();
            viewSize.width = 320;
            viewSize.height = 50;

            // An up with no down before it sends nothing.
            TouchEventCollection.dispatchTouchEventCollection(activity, RealADType.template,
                    touch(MotionEvent.ACTION_UP, 1, 1), viewSize);
            // Down at (100, 200) and up at (103, 204) give dx 3 and dy 4, so the distance asserted
            // below is sqrt(9 + 16) = 5.0.
            TouchEventCollection.dispatchTouchEventCollection(activity, RealADType.template,
                    touch(MotionEvent.ACTION_DOWN, 100, 200), viewSize);
            TouchEventCollection.dispatchTouchEventCollection(activity, RealADType.template,
                    touch(MotionEvent.ACTION_UP, 103, 204), viewSize);

            JsonObject event = TrackDataUtilsTest.nextEvent(server);
            assertEquals(b.EVENT_TYPE_TOUCH, event.get("eventType").getAsString());
            assertEquals("template", event.get("adType").getAsString());
            assertEquals(5.0, event.get("clkDownUpDist").getAsDouble(), 1e-9);
            // The interval is only checked to be non-negative, not for an exact value.
            assertTrue(event.get("clkDownUpInterval").getAsLong() >= 0);
            assertEquals(320, event.get("viewWidth").getAsInt());
            // screenWidth must equal the activity's own display width in pixels.
            assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                    event.get("screenWidth").getAsInt());
            assertEquals("1", event.get("ifTouchable").getAsString());
            // No second request within 300 ms: the stray up sent nothing, and the pair sent only
            // one event.
            assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        } finally {
            // Shut down in finally so a failed assert does not leave the server running.
            server.shutdown();
        }
    }
}
