/*
 * Checks video against the native shadow with back camera 0 and front camera 1. It covers how the
 * capturer is chosen and rebuilt, how encoder and stream settings pass through to native calls,
 * and how local and remote views are scaled, mirrored and released. It also covers camera
 * switching, camera controls on the open camera, and the external and custom sources that take the
 * camera's place. Tests read the shadow's capturer and calls log, and each view's scaling, mirror
 * and released state.
 */
package org.ar.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.ar.rtc.mediaio.IVideoSource;
import org.ar.rtc.video.ARVideoFrame;
import org.ar.rtc.video.VideoCanvas;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.RendererCommon.ScalingType;
import org.webrtc.TextureViewRenderer;
import org.webrtc.VideoCapturerAndroid;

import java.util.Arrays;

/** Video, rendering, camera, and external or custom video sources. */
public class RtcVideoTest extends RtcEngineTestBase {

    @Before
    public void giveBackAndFrontCameras() {
        // Cleared first so that every test begins with exactly these two cameras; some tests clear
        // again to leave only the back one.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    private TextureViewRenderer setupLocalView(int renderMode, int mirrorMode) {
        TextureViewRenderer view = new TextureViewRenderer(app);
        assertEquals(0, engine.setupLocalVideo(new VideoCanvas(view, renderMode, "me", mirrorMode)));
        return view;
    }

    @Test
    public void enableVideoBuildsTheCapturerOnTheFrontCamera() {
        assertEquals(0, engine.enableVideo());
        VideoCapturerAndroid capturer = nativeEngine.capturer;
        // With both cameras present, the capturer is expected on the front one.
        assertTrue(capturer.getCameraName().contains("front"));
        engine.startPreview();
        assertTrue(events.contains("localVideo 1"));
        TextureViewRenderer remote = new TextureViewRenderer(app);
        engine.setupRemoteVideo(new VideoCanvas(remote, 0, "u2", 0));

        // Disabling video releases remote views and stops the capturer, and through the shadow it
        // also clears the capturer. Enabling again with only a back camera must build a new
        // capturer on that camera.
        assertEquals(0, engine.disableVideo());
        assertTrue(remote.isReleased());
        assertFalse(capturer.isCapturing());
        assertNull(nativeEngine.capturer);
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        engine.enableVideo();
        assertNotSame(capturer, nativeEngine.capturer);
        assertTrue(nativeEngine.capturer.getCameraName().contains("back"));
    }

    @Test
    public void videoSettingsReachTheEngine() {
        VideoEncoderConfiguration config = new VideoEncoderConfiguration(
                new VideoEncoderConfiguration.VideoDimensions(640, 480), 15, 800,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        config.minFrameRate = 10;
        config.minBitrate = 300;
        config.degradationPrefer = VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_BALANCED;
        config.mirrorMode = 1;
        engine.setVideoEncoderConfiguration(config);
        engine.enableDualStreamMode(true);
        engine.setRemoteVideoStreamType("u2", 1);
        engine.setRemoteDefaultVideoStreamType(0);
        engine.enableLocalVideo(false);
        engine.muteLocalVideoStream(true);
        engine.muteRemoteVideoStream("u2", true);
        engine.muteAllRemoteVideoStreams(false);
        engine.setDefaultMuteAllRemoteVideoStreams(true);
        // Enum values arrive as numbers, and FIXED_PORTRAIT and MAINTAIN_BALANCED are both
        // expected as 2. The order matches the call order, because the shadow appends each call as
        // it comes.
        assertEquals(Arrays.asList("SetVideoEncoderConfiguration 640 480 15 10 800 300 2 2 1",
                "EnableDualStreamMode true", "SetRemoteVideoStreamType u2 1", "SetRemoteDefaultVideoStreamType 0",
                "EnableLocalVideo false", "MuteLocalVideoStream true", "MuteRemoteVideoStream u2 true",
                "MuteAllRemoteVideoStreams false", "SetDefaultMuteAllRemoteVideoStreams true"), nativeEngine.calls);
    }

    @Test
    public void localViewScalesAndMirrorsByItsModes() {
        // A null canvas is refused with -1.
        assertEquals(-1, engine.setupLocalVideo(null));
        TextureViewRenderer first = setupLocalView(1, 0);
        // Render mode 1 gives SCALE_ASPECT_FILL and render mode 0 gives SCALE_ASPECT_FIT. Before
        // any camera is open, mirror modes 0 and 1 both mirror the view and mirror mode 2 does
        // not.
        assertEquals(ScalingType.SCALE_ASPECT_FILL, first.getScalingType());
        assertTrue(first.isMirror());
        // A canvas with no view is also refused, and the refusal releases the view that was set
        // before.
        assertEquals(-1, engine.setupLocalVideo(new VideoCanvas(null, 0, "me", 0)));
        assertTrue(first.isReleased());
        assertTrue(setupLocalView(0, 1).isMirror());
        TextureViewRenderer view = setupLocalView(1, 2);
        assertFalse(view.isMirror());
        // setLocalRenderMode changes the installed view in place: render mode 0 makes it fit, and
        // mirror mode 1 mirrors it.
        assertEquals(0, engine.setLocalRenderMode(0, 1));
        assertEquals(ScalingType.SCALE_ASPECT_FIT, view.getScalingType());
        assertTrue(view.isMirror());

        engine.enableVideo();
        engine.startPreview();
        assertTrue(nativeEngine.capturer.isCapturing());
        // The expected mirror follows the camera in use. After the switch to the back camera, the
        // view is not mirrored under mirror mode 1 or 0. Back on the front camera, it is mirrored
        // again.
        assertEquals(0, engine.switchCamera());
        assertFalse(view.isMirror());
        engine.setLocalRenderMode(0, 0);
        assertFalse(view.isMirror());
        engine.switchCamera();
        assertTrue(view.isMirror());
        // With no local view left, switchCamera still succeeds.
        assertEquals(-1, engine.setupLocalVideo(new VideoCanvas(null, 0, "me", 0)));
        assertEquals(0, engine.switchCamera());
        engine.stopPreview();
        assertFalse(nativeEngine.capturer.isCapturing());
    }

    @Test
    public void remoteViewsAreKeptPerUid() {
        assertEquals(-1, engine.setupRemoteVideo(null));
        assertEquals(0, engine.setupRemoteVideo(new VideoCanvas(new TextureViewRenderer(app), 0, "", 0)));
        // An empty uid is accepted with 0 but never reaches native code.
        assertTrue(nativeEngine.calls.isEmpty());
        TextureViewRenderer first = new TextureViewRenderer(app);
        engine.setupRemoteVideo(new VideoCanvas(first, 1, "u2", 1));
        assertEquals(ScalingType.SCALE_ASPECT_FILL, first.getScalingType());
        assertTrue(first.isMirror());
        TextureViewRenderer second = new TextureViewRenderer(app);
        // A second view for the same uid replaces and releases the first. Each setup logs one
        // SetupVideoRemote call.
        engine.setupRemoteVideo(new VideoCanvas(second, 0, "u2", 0));
        assertTrue(first.isReleased());
        assertEquals(2, nativeEngine.calls.size());

        assertEquals(-1, engine.setRemoteRenderMode("", 1, 1));
        // setRemoteRenderMode needs a uid and changes the view now kept for it.
        assertEquals(0, engine.setRemoteRenderMode("u2", 1, 1));
        assertEquals(ScalingType.SCALE_ASPECT_FILL, second.getScalingType());
        assertTrue(second.isMirror());
        engine.leaveChannel();
        assertTrue(second.isReleased());
    }

    @Test
    public void switchCameraNeedsAnOpenCameraAndASecondOne() {
        // Before video is enabled there is no camera. switchCamera does nothing but still returns
        // 0, zoom and torch report unsupported, and max zoom is 0.
        assertEquals(0, engine.switchCamera());
        assertFalse(engine.isCameraZoomSupported());
        assertFalse(engine.isCameraTorchSupported());
        assertEquals(0, engine.getCameraMaxZoomFactor(), 0);
        TextureViewRenderer view = setupLocalView(0, 0);
        engine.enableVideo();
        VideoCapturerAndroid capturer = nativeEngine.capturer;
        // With video enabled but no preview running, the switch returns 0 yet leaves the capturer
        // on the front camera.
        assertEquals(0, engine.switchCamera());
        assertTrue(capturer.getCameraName().contains("front"));

        engine.startPreview();
        // The parameters are set on camera 1, the front camera the capturer uses, and the engine's
        // zoom and torch answers are then read from them.
        Camera camera = Camera.open(1);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("zoom-ratios", "100,150,200");
        parameters.set("max-zoom", "2");
        parameters.set("max-num-detected-faces-hw", "1");
        parameters.set("flash-mode-values", "off,torch");
        camera.setParameters(parameters);
        assertTrue(engine.isCameraZoomSupported());
        // The top ratio is 200, at max-zoom index 2; divided by 100 it gives 2.0.
        assertEquals(2f, engine.getCameraMaxZoomFactor(), 0);
        assertEquals(0, engine.setCameraZoomFactor(1.7f));
        // A factor of 1.7 is ratio 170, which lies between 150 and 200, and the expected zoom
        // index is 1, the 150 step.
        assertEquals(1, camera.getParameters().getZoom());
        assertTrue(engine.isCameraTorchSupported());
        engine.setCameraTorchOn(true);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(engine.isCameraFocusSupported());
        assertEquals(0, engine.setCameraFocusPositionInPreview(50, 50, 100, 100));
        assertTrue(engine.isCameraExposurePositionSupported());
        assertEquals(0, engine.setCameraExposurePosition(0, 0, 100, 100));
        assertTrue(engine.isCameraAutoFocusFaceModeSupported());
        assertEquals(0, engine.setCameraAutoFocusFaceModeEnabled(true));

        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // With only the back camera left there is nothing to switch to: the call returns 0 and the
        // front-camera view stays mirrored.
        assertEquals(0, engine.switchCamera());
        assertTrue(view.isMirror());
    }

    @Test
    public void externalAndCustomSourcesReplaceTheCamera() {
        assertFalse(engine.isTextureEncodeSupported());
        engine.setExternalVideoSource(true, false, true);
        // While an external source is set, the local view, preview and camera switch are refused
        // with -1, -4 and -1, and a null frame is not pushed.
        assertEquals(-1, engine.setupLocalVideo(new VideoCanvas(new TextureViewRenderer(app), 0, "me", 0)));
        assertEquals(-4, engine.startPreview());
        assertEquals(-1, engine.switchCamera());
        assertFalse(engine.pushExternalVideoFrame(null));
        ARVideoFrame frame = new ARVideoFrame();
        frame.format = 1;
        frame.stride = 640;
        frame.height = 480;
        frame.timeStamp = 99;
        // The frame's format, stride, height and timestamp reach the native push, with rotation
        // left at 0.
        assertTrue(engine.pushExternalVideoFrame(frame));

        engine.setExternalVideoSource(false, false, false);
        // Once the external source is off, frames are refused and preview works again.
        assertFalse(engine.pushExternalVideoFrame(frame));
        assertEquals(0, engine.startPreview());
        IVideoSource source = new IVideoSource() {
            @Override
            public String toString() {
                return "source";
            }
        };
        assertEquals(0, engine.setVideoSource(source));
        // While a custom source is set, the camera cannot be switched.
        assertEquals(-1, engine.switchCamera());
        // A null source is refused with -1 and makes no native call, as the log below shows.
        assertEquals(-1, engine.setVideoSource(null));
        // The custom source reaches native code with source type 1, and its fixed toString makes
        // the log entry matchable.
        assertEquals(Arrays.asList("SetExternalVideoSource true false true", "PushExternalVideoFrame 1 640 480 99 0",
                "SetExternalVideoSource false false false", "AddVideoCapturer source 1"), nativeEngine.calls);
    }
}
