/*
 * Robolectric tests for AJProxy and Rd's reports. init posts a start report whose JSON answer
 * becomes the control codes read by getCode, and logv sends ad show and click reports while code
 * p1 is on. httpPost joins reply lines and answers a failed connection with fixed text, alert and
 * toast need init first, and isMain compares the process name with the package name. Each test
 * first resets AJProxy's static state so it starts before init.
 */
package edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.TextView;

import com.unity3d.player.Rd;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AJProxyTest {
    private MockWebServer server;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test starts before init, as the game does.
        Field mainActivity = AJProxy.class.getDeclaredField("mainActivity");
        mainActivity.setAccessible(true);
        // Clears the private static mainActivity by reflection, because static state survives
        // between tests in the same JVM.
        mainActivity.set(null, null);
        // Empty control data makes every getCode lookup start at the missing-key value, 0.
        AJProxy.ctrlData = new JSONObject();
        server = new MockWebServer();
        server.start();
        Rd.reportUrl = server.url("/report").toString();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 seconds, for work done on the start report's
        // background thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void initPostsStartReportAndTakesControlCodes() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"p1\":\"2\"}"));
        AJProxy.getInstance().init(activity);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        // The start body carries ctrlId and pkg from Rd.body plus the current time.
        assertEquals(AJProxy.ctrlId, body.getString("ctrlId"));
        assertEquals(AJProxy.pkg, body.getString("pkg"));
        assertTrue(body.getLong("time") > 0);
        // Must wait because Rd.timeReportStart parses the answer on its own thread; the string "2"
        // is read back as int 2, and an absent key gives 0.
        waitFor(() -> AJProxy.getCode("p1") == 2);
        assertEquals(0, AJProxy.getCode("missing"));
    }

    @Test
    public void startAnswerThatIsNotJsonKeepsControlCodes() throws Exception {
        AJProxy.ctrlData = new JSONObject("{\"p1\":1}");
        // The 500 makes httpPost return its failure text, which is not JSON; Rd catches the
        // JSONException, logs that text, and never assigns ctrlData, so p1 stays 1.
        server.enqueue(new MockResponse().setResponseCode(500));
        AJProxy.getInstance().init(activity);
        waitFor(() -> ShadowLog.getLogsForTag("====gameTd").stream().anyMatch(l -> l.msg.contains("500错误")));
        assertEquals(1, AJProxy.getCode("p1"));
    }

    private JSONObject nextReport() throws Exception {
        // Queued before taking, so the pending report gets a reply.
        server.enqueue(new MockResponse().setBody("ok"));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        return new JSONObject(request.getBody().readUtf8());
    }

    @Test
    public void logvReportsShowAndClickOnlyWhileP1IsOn() throws Exception {
        AJProxy.ctrlData = new JSONObject("{\"p1\":1}");
        // The name prefix picks the type: Inst gives i, RV gives v, Temp gives t.
        String[][] cases = {{"Inst_onAdShow", "i"}, {"RV_onAdClick", "v"}, {"Temp_onAdShow", "t"}};
        for (String[] c : cases) {
            AJProxy.logv(c[0]);
            JSONObject report = nextReport();
            assertEquals(c[0], report.getString("name"));
            assertEquals(c[1], report.getString("type"));
            assertEquals(AJProxy.ctrlId, report.getString("ctrlId"));
        }
        // None of these three may send: a Banner prefix, a load instead of a show or click, and
        // anything after p1 turns 0; the null takeRequest below proves it.
        AJProxy.logv("Banner_onAdShow");
        AJProxy.logv("Inst_onAdLoad");
        AJProxy.ctrlData = new JSONObject("{\"p1\":0}");
        AJProxy.logv("Inst_onAdShow");
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void httpPostJoinsLinesOrAnswers500() throws Exception {
        server.enqueue(new MockResponse().setBody("a\nb\n"));
        // Reply lines are joined with no separator, so "a\nb\n" becomes "ab".
        assertEquals("ab", AJProxy.httpPost(server.url("/x").toString(), "{\"k\":1}"));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("application/json", request.getHeader("Content-Type"));
        assertEquals("{\"k\":1}", request.getBody().readUtf8());

        String url = server.url("/x").toString();
        // With the server gone the connection fails, and httpPost returns the fixed failure text
        // instead of throwing.
        server.shutdown();
        assertEquals("500错误", AJProxy.httpPost(url, "{}"));
    }

    @Test
    public void alertAndToastShowOnlyAfterInit() {
        AJProxy.alert("before");
        AJProxy.toast("before");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());

        // init still sends its start report, but this URL makes it fail instead of waiting on this
        // test's server, which has no reply queued.
        Rd.reportUrl = "YOUR_REPORT_URL";
        AJProxy.getInstance().init(activity);
        AJProxy.alert("hello");
        AJProxy.toast("world");
        // The dialog and toast are checked only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("hello", message.getText().toString());
        assertEquals("world", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showVideoLogsEachCallback() {
        // SDKUtils.showRewardedVideo calls onRewardLoaded, onReward and onRewardHidden
        // synchronously, so all four lines are logged, in this order, before the call returns.
        AJProxy.getInstance().showVideo(1);
        List<String> logged = ShadowLog.getLogsForTag("====gameTd").stream().map(l -> l.msg).collect(Collectors.toList());
        assertEquals(List.of("显示视频广告", "onRewardLoaded", "onReward", "onRewardHidden"), logged);
    }

    @Test
    public void isMainOnlyInProcessNamedAfterPackage() throws Exception {
        // Robolectric's pid is set to the real JVM's, so the first line of its /proc cmdline gives
        // the process name isMain is expected to find.
        int pid = (int) ProcessHandle.current().pid();
        ShadowProcess.setPid(pid);
        String processName = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/cmdline"))).split("\n")[0].trim();
        // A context whose package name equals that process name counts as the main process; the
        // activity's real package name differs, so isMain is false for it.
        ContextWrapper sameName = new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return processName;
            }
        };
        assertTrue(AJProxy.isMain(sameName));
        assertFalse(AJProxy.isMain(activity));
    }
}
