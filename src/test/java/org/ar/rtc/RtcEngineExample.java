/*
 * Drives the engine from start to finish as an app would, under Robolectric with two fake cameras,
 * and prints every event and return value instead of asserting anything. The app id, channel and
 * uid come from -DappId, -Dchannel and -Duid, and the handler only prints. The calls run in app
 * order: set up the local view, enable video, preview, join, switch camera, leave and destroy. The
 * main looper is then idled so that the deferred release of the view has run before it is read.
 */
package org.ar.rtc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;

import org.ar.rtc.video.VideoCanvas;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.TextureViewRenderer;

/**
 * Uses the engine as an app does, on a device with a back and a front camera: -DappId, -Dchannel and -Duid name
 * the call. Prints each event and each return value.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcEngineExample {

    /**
     * Registers camera info with Robolectric's ShadowCamera under the given id, so the engine's
     * camera lookup finds a camera with that facing.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void run() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Application app = RuntimeEnvironment.getApplication();
        // Defaults to the empty string, which RtcEngineTest shows is rejected with 102, just as an
        // empty app id is rejected with 101. uid has no default and may be null.
        String channel = System.getProperty("channel", "");
        RtcEngine engine = RtcEngine.create(app, System.getProperty("appId", ""), new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
                System.out.println("event onJoinChannelSuccess channel=" + channel + " uid=" + uid);
            }

            @Override
            public void onLeaveChannel(RtcStats stats) {
                System.out.println("event onLeaveChannel");
            }

            @Override
            public void onAudioRouteChanged(int routing) {
                System.out.println("event onAudioRouteChanged " + routing);
            }

            @Override
            public void onLocalVideoStateChanged(int localVideoState, int error) {
                System.out.println("event onLocalVideoStateChanged " + localVideoState);
            }
        });
        TextureViewRenderer localView = new TextureViewRenderer(app);
        System.out.println("setupLocalVideo: " + engine.setupLocalVideo(new VideoCanvas(localView, 1, "", 0)));
        System.out.println("enableVideo: " + engine.enableVideo());
        System.out.println("startPreview: " + engine.startPreview());
        // Joins an empty channel on purpose, so the rejection code is printed next to the real
        // join below.
        System.out.println("joinChannel(\"\"): " + engine.joinChannel(null, "", null, System.getProperty("uid")));
        System.out.println("joinChannel: " + engine.joinChannel(null, channel, null, System.getProperty("uid")));
        System.out.println("local view mirrored (front camera): " + localView.isMirror());
        System.out.println("switchCamera: " + engine.switchCamera());
        System.out.println("local view mirrored (back camera): " + localView.isMirror());
        System.out.println("leaveChannel: " + engine.leaveChannel());
        RtcEngine.destroy();
        // Destroy leaves part of its release to the main looper: RtcEngineTest sees the EGL base
        // released only after idling. The looper is therefore idled before isReleased is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("destroyed; local view released: " + localView.isReleased());
    }
}
