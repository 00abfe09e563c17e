/*
 * Starts a local trace server before each test and stops it after. Each test configures the app
 * through the same onApplicationCreate hook a host would call, then calls the module as a page's
 * script would. Every module answer lands in one queue and is checked for code, msg and the two
 * data strings. The module object is shared by all app restarts in a test, so the answers show
 * that it follows the latest configuration.
 */
package com.dalrovio.apicloudplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import traceserver.TraceServer;

@RunWith(RobolectricTestRunner.class)
public class DalroVioTest {

    private HttpServer server;
    /**
     * Shared by every call; each helper removes exactly one answer, so a leftover answer would
     * shift every later assertion.
     */
    private final BlockingQueue<JSONObject> answers = new LinkedBlockingQueue<>();
    private final DalroVioModule module = new DalroVioModule(new UZWebView());

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port. The tests expect key-1 to be answered with
        // paramsData "room=7&from=ad" and channel "web".
        server = TraceServer.start(0, "key-1", "room=7&from=ad", "web");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void startApp(String appKey) {
        Map<String, String> values = new HashMap<>();
        values.put("com.dalrovio.APP_KEY", appKey);
        // The domain is host:port with no scheme, using the port the system chose.
        values.put("com.dalrovio.SERVER_DOMAIN", "127.0.0.1:" + server.getAddress().getPort());
        new DalroVioAppProxy().onApplicationCreate(RuntimeEnvironment.getApplication(),
                new AppInfo(Collections.singletonMap("dalrovio", values)));
    }

    private JSONObject installTrace() throws Exception {
        module.jsmethod_getInstallTrace(new UZModuleContext(new JSONObject(), answers::add));
        // Waits up to 10 seconds for the install answer; a timeout returns null, and assertResult
        // then throws.
        return answers.poll(10, TimeUnit.SECONDS);
    }

    private JSONObject wakeupTrace(String params) throws Exception {
        module.jsmethod_getWakeupTrace(new UZModuleContext(new JSONObject(params), answers::add));
        // Does not wait, because the tests expect the wake-up answer during the call.
        return answers.poll();
    }

    /**
     * Every answer, including an error, must carry a data object, or the next lines throw. A
     * missing string compares as "".
     */
    private static void assertResult(int code, String msg, String paramsData, String channel, JSONObject result) {
        assertEquals(code, result.optInt("code"));
        assertEquals(msg, result.optString("msg"));
        assertEquals(paramsData, result.optJSONObject("data").optString("paramsData"));
        assertEquals(channel, result.optJSONObject("data").optString("channel"));
    }

    @Test
    public void installTraceComesFromTheConfiguredServer() throws Exception {
        startApp("key-1");
        assertResult(200, "Success", "room=7&from=ad", "web", installTrace());
    }

    @Test
    public void installTraceErrorsKeepTheSdkCodeAndMessage() throws Exception {
        // Empty and null app keys both give 1001.
        startApp("");
        assertResult(1001, "App key is empty.", "", "", installTrace());
        // Calling startApp again changes what the same module object answers next.
        startApp(null);
        assertResult(1001, "App key is empty.", "", "", installTrace());
        // A key the server does not know gives 404.
        startApp("key-2");
        assertResult(404, "No install trace for this app key.", "", "", installTrace());
    }

    @Test
    public void wakeupTraceReadsTheUrl() throws Exception {
        // The channel parameter is moved out of the query into channel; the other parameters stay
        // in paramsData in their order.
        assertResult(200, "Success", "room=9&from=mail", "sms",
                wakeupTrace("{\"iosUrl\":\"app://open?room=9&channel=sms&from=mail\"}"));
        // The url may come under "data" instead of "iosUrl"; with no channel parameter, channel is
        // empty.
        assertResult(200, "Success", "room=3", "", wakeupTrace("{\"data\":\"app://open?room=3\"}"));
        // A url with no query answers -1.
        assertResult(-1, "Extract data fail.", "", "", wakeupTrace("{\"iosUrl\":\"app://open\"}"));
        // With neither key present, no answer is given at all.
        assertNull(wakeupTrace("{}"));
    }
}
