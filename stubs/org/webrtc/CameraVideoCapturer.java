// Small replacement for WebRTC's camera capturer interface (outside code over the camera).
package org.webrtc;

/**
 * WebRTC's interface also extends VideoCapturer; here switchCamera is its only method.
 */
public interface CameraVideoCapturer {

    interface CameraEventsHandler {
        void onCameraError(String error);

        void onCameraDisconnected();

        void onCameraFreezed(String error);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    interface CameraSwitchHandler {
        /** isFrontCamera tells whether the camera switched to faces front. */
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String error);
    }

    void switchCamera(CameraSwitchHandler switchHandler);
}
