/*
 * Base for the engine tests. Before each test it creates the engine with app id app-1 and a
 * handler that turns each event into a short string in events. After each test it destroys the
 * engine and idles the main looper. nativeEngine is the Robolectric shadow attached to that
 * engine, through which tests read the logged native calls and fire native events.
 */
package org.ar.rtc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Creates the engine as an app does, with a handler that records the events it gets, and destroys it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class RtcEngineTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized, so handler appends and test reads made from different threads each take the
     * list's lock.
     */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<>());
    protected final IRtcEngineEventHandler handler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
            events.add("join " + channel + " " + uid);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            events.add("leave");
        }

        @Override
        public void onUserJoined(String uid, int elapsed) {
            events.add("userJoined " + uid);
        }

        @Override
        public void onUserOffline(String uid, int reason) {
            events.add("userOffline " + uid);
        }

        @Override
        public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
            events.add("networkQuality " + uid);
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            events.add("role " + oldRole + " " + newRole);
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            events.add("route " + routing);
        }

        @Override
        public void onNetworkTypeChanged(int type) {
            events.add("netType " + type);
        }

        @Override
        public void onLocalVideoStateChanged(int localVideoState, int error) {
            events.add("localVideo " + localVideoState);
        }
    };
    protected RtcEngine engine;
    protected ShadowRtcEngineImpl nativeEngine;

    @Before
    public void createEngine() {
        createEngine("app-1");
    }

    /**
     * A different app id takes effect only after a destroy, since create returns the live engine
     * while one exists. The assignment fails if the engine is not shadowed by ShadowRtcEngineImpl.
     */
    protected void createEngine(String appId) {
        engine = RtcEngine.create(app, appId, handler);
        nativeEngine = Shadow.extract(engine);
    }

    @After
    public void destroyEngine() {
        RtcEngine.destroy();
        // Idling runs the releases that destroy queued on the main looper, so they finish before
        // the next test.
        idleMainLooper();
    }

    protected static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
