// Small replacement for WebRTC's Android camera capturer (outside code over the camera): opens the named camera
// through android.hardware.Camera, tells the events and the engine's handler of its state, switches between the
// device's cameras, and answers zoom, torch, focus, exposure and face focus from the open camera's Parameters.
package org.webrtc;

import android.graphics.Rect;
import android.hardware.Camera;

import org.ar.rtc.IRtcEngineEventHandler;

import java.util.Collections;
import java.util.List;

public class VideoCapturerAndroid implements CameraVideoCapturer {

    private static final int LOCAL_VIDEO_STREAM_STATE_STOPPED = 0;
    private static final int LOCAL_VIDEO_STREAM_STATE_CAPTURING = 1;

    private final CameraEventsHandler events;
    private IRtcEngineEventHandler engineHandler;
    private int cameraIndex;
    private Camera camera;

    private VideoCapturerAndroid(int cameraIndex, CameraEventsHandler events) {
        this.cameraIndex = cameraIndex;
        this.events = events;
    }

    /** A capturer on the camera of that name (CameraEnumerationAndroid's), or null when there is none. */
    public static VideoCapturerAndroid create(String name, CameraEventsHandler events) {
        for (int i = 0; i < CameraEnumerationAndroid.getDeviceCount(); i++) {
            if (CameraEnumerationAndroid.getDeviceName(i).equals(name)) {
                return new VideoCapturerAndroid(i, events);
            }
        }
        return null;
    }

    public void setRtcEngineEventHandler(IRtcEngineEventHandler handler) {
        engineHandler = handler;
    }

    public String getCameraName() {
        return CameraEnumerationAndroid.getDeviceName(cameraIndex);
    }

    public boolean isCapturing() {
        return camera != null;
    }

    /**
     * Takes no size, frame rate or frame observer, and opens the camera on the calling thread,
     * unlike WebRTC's startCapture, which opens it on its camera thread and sends frames to an
     * observer.
     */
    public synchronized void startCapture() {
        if (camera != null) {
            return;
        }
        events.onCameraOpening(getCameraName());
        // A failing open throws out of here; WebRTC's retries a few times and then reports the
        // error.
        camera = Camera.open(cameraIndex);
        camera.startPreview();
        // Called right after the preview starts, with no frame seen; WebRTC's calls it when the
        // first frame arrives.
        events.onFirstFrameAvailable();
        if (engineHandler != null) {
            engineHandler.onLocalVideoStateChanged(LOCAL_VIDEO_STREAM_STATE_CAPTURING, 0);
        }
    }

    public synchronized void stopCapture() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
        events.onCameraClosed();
        if (engineHandler != null) {
            engineHandler.onLocalVideoStateChanged(LOCAL_VIDEO_STREAM_STATE_STOPPED, 0);
        }
    }

    @Override
    public synchronized void switchCamera(CameraSwitchHandler switchHandler) {
        int count = CameraEnumerationAndroid.getDeviceCount();
        if (count < 2) {
            switchHandler.onCameraSwitchError("No camera to switch to.");
            return;
        }
        boolean capturing = camera != null;
        if (capturing) {
            camera.stopPreview();
            camera.release();
        }
        cameraIndex = (cameraIndex + 1) % count;
        if (capturing) {
            camera = Camera.open(cameraIndex);
            camera.startPreview();
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, info);
        switchHandler.onCameraSwitchDone(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private Camera.Parameters parameters() {
        return camera == null ? null : camera.getParameters();
    }

    public boolean isZoomSupported() {
        Camera.Parameters p = parameters();
        return p != null && p.isZoomSupported();
    }

    public boolean isTorchSupported() {
        Camera.Parameters p = parameters();
        return p != null && p.getSupportedFlashModes() != null
                && p.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public boolean isFocusSupported() {
        Camera.Parameters p = parameters();
        return p != null && p.getMaxNumFocusAreas() > 0;
    }

    public boolean isExposureSupported() {
        Camera.Parameters p = parameters();
        return p != null && p.getMaxNumMeteringAreas() > 0;
    }

    public boolean isAutoFaceFocusSupported() {
        Camera.Parameters p = parameters();
        return p != null && p.getMaxNumDetectedFaces() > 0;
    }

    /** The largest zoom factor, 1 without zoom. */
    public float getMaxZoom() {
        Camera.Parameters p = parameters();
        return p != null && p.isZoomSupported() ? p.getZoomRatios().get(p.getMaxZoom()) / 100f : 1f;
    }

    /** Zooms to the largest step not over factor; -1 without zoom. */
    public synchronized int setZoom(float factor) {
        Camera.Parameters p = parameters();
        if (p == null || !p.isZoomSupported()) {
            return -1;
        }
        List<Integer> ratios = p.getZoomRatios();
        int index = 0;
        while (index + 1 < ratios.size() && ratios.get(index + 1) <= factor * 100) {
            index++;
        }
        p.setZoom(index);
        camera.setParameters(p);
        return 0;
    }

    /** Focuses on the point (x, y) of a view of width by height; -1 without focus areas. */
    public synchronized int setFocus(float x, float y, int width, int height) {
        if (!isFocusSupported()) {
            return -1;
        }
        Camera.Parameters p = camera.getParameters();
        p.setFocusAreas(area(x, y, width, height));
        camera.setParameters(p);
        return 0;
    }

    /** Meters exposure on the point (x, y) of a view of width by height; -1 without metering areas. */
    public synchronized int setExposure(float x, float y, int width, int height) {
        if (!isExposureSupported()) {
            return -1;
        }
        Camera.Parameters p = camera.getParameters();
        p.setMeteringAreas(area(x, y, width, height));
        camera.setParameters(p);
        return 0;
    }

    /** A 200 by 200 area of the camera's -1000..1000 space around the view's point. */
    private static List<Camera.Area> area(float x, float y, int width, int height) {
        int cx = (int) (x / width * 2000 - 1000);
        int cy = (int) (y / height * 2000 - 1000);
        Rect rect = new Rect(Math.max(cx - 100, -1000), Math.max(cy - 100, -1000),
                Math.min(cx + 100, 1000), Math.min(cy + 100, 1000));
        return Collections.singletonList(new Camera.Area(rect, 1000));
    }

    public synchronized void setTorchMode(boolean on) {
        if (isTorchSupported()) {
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
        }
    }

    public synchronized void setCameraAutoFocusFaceModeEnabled(boolean enabled) {
        if (isAutoFaceFocusSupported()) {
            if (enabled) {
                camera.startFaceDetection();
            } else {
                camera.stopFaceDetection();
            }
        }
    }
}
