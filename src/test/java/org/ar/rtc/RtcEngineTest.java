/*
 * Checks the engine's life cycle and channel calls against the native shadow. Create must hand
 * back the one live engine, and destroy must release it. Join must reject bad app ids and channel
 * names before native code is reached. Join, switch, role and leave events must reach the app's
 * handler. Each test starts from the engine that RtcEngineTestBase creates with app id app-1, and
 * reads what the shadow recorded.
 */
package org.ar.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.ar.rtc.video.VideoCanvas;
import org.junit.Test;
import org.webrtc.TextureViewRenderer;

/** Create and destroy, channel, and events. */
public class RtcEngineTest extends RtcEngineTestBase {

    /**
     * Join accepts a 64-character name, and one more character is rejected with 102.
     */
    private static final String LONG_NAME = "c".repeat(64);

    @Test
    public void createReusesTheEngineAndDestroyReleasesIt() {
        RtcEngineImpl impl = (RtcEngineImpl) engine;
        // While an engine is alive, a second create returns that same engine, even when given
        // another app id.
        assertSame(engine, RtcEngine.create(app, "app-2", handler));
        TextureViewRenderer local = new TextureViewRenderer(app);
        engine.setupLocalVideo(new VideoCanvas(local, 0, "me", 0));

        RtcEngine.destroy();
        // Native release happens inside destroy, but the EGL base and the local view are released
        // only once the main looper runs its queued work.
        assertTrue(nativeEngine.released);
        assertFalse(impl.getEglBase().isReleased());
        idleMainLooper();
        assertTrue(impl.getEglBase().isReleased());
        assertTrue(local.isReleased());
        assertNotSame(engine, RtcEngine.create(app, "app-1", handler));
    }

    @Test
    public void joinChecksTheAppIdAndTheChannelName() {
        assertEquals(102, engine.joinChannel(null, "", null, "u1"));
        assertEquals(102, engine.joinChannel(null, LONG_NAME + "c", null, "u1"));
        assertEquals(102, engine.switchChannel(null, ""));
        RtcEngine.destroy();
        createEngine("");
        assertEquals(101, engine.joinChannel(null, "room", null, "u1"));
        RtcEngine.destroy();
        createEngine("a".repeat(33));
        assertEquals(101, engine.joinChannel(null, "room", null, "u1"));
        // None of the rejected joins reached the shadow, whose join always fires
        // onJoinChannelSuccess.
        assertFalse(events.toString().contains("join"));
    }

    @Test
    public void joinSwitchAndLeaveReachTheApp() {
        assertEquals(1, engine.getConnectionState());
        assertEquals(0, engine.joinChannel(null, LONG_NAME, null, "u1"));
        assertTrue(events.contains("join " + LONG_NAME + " u1"));
        // 1 and 3 are the shadow's disconnected and connected states.
        assertEquals(3, engine.getConnectionState());
        assertNotEquals("", engine.getCallId());
        engine.setClientRole(1);
        // The shadow starts with role 2, so the event reads old role 2, new role 1.
        assertTrue(events.contains("role 2 1"));
        engine.switchChannel("token", "room-2");
        assertTrue(events.contains("join room-2 u1"));
        engine.renewToken("token-2");
        engine.setChannelProfile(1);
        // The shadow does not log join, switch, role or leave, so only these two calls appear.
        assertEquals(java.util.Arrays.asList("ReNewToken token-2", "SetChannelProfile 1"), nativeEngine.calls);
        TextureViewRenderer remote = new TextureViewRenderer(app);
        engine.setupRemoteVideo(new VideoCanvas(remote, 0, "u2", 0));

        assertEquals(0, engine.leaveChannel());
        assertTrue(events.contains("leave"));
        assertEquals(1, engine.getConnectionState());
        assertTrue(remote.isReleased());
    }

    @Test
    public void eventsReachTheAppUntilDestroy() {
        TextureViewRenderer remote = new TextureViewRenderer(app);
        engine.setupRemoteVideo(new VideoCanvas(remote, 0, "u2", 0));
        events.clear();
        nativeEngine.events.onUserJoined("u2", 0);
        nativeEngine.events.onNetworkQuality("u2", 1, 1);
        nativeEngine.events.onUserOffline("u2", 0);
        // The network-quality event is expected not to reach the app's handler, and a user going
        // offline releases that user's remote view.
        assertEquals("[userJoined u2, userOffline u2]", events.toString());
        assertTrue(remote.isReleased());

        RtcEngine.destroy();
        idleMainLooper();
        nativeEngine.events.onUserJoined("u3", 0);
        // After destroy and an idle looper, native events no longer reach the handler.
        assertEquals(2, events.size());
    }
}
