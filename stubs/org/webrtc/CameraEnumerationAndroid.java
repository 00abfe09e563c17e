// Small replacement for WebRTC's camera enumeration (outside code over the camera): names the device's cameras
// from android.hardware.Camera's camera infos.
package org.webrtc;

import android.hardware.Camera;

public class CameraEnumerationAndroid {

    public static int getDeviceCount() {
        return Camera.getNumberOfCameras();
    }

    /** The name of the camera at index, or null when there is none. */
    public static String getDeviceName(int index) {
        if (index < 0 || index >= getDeviceCount()) {
            return null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // A failing Camera.getCameraInfo throws out of here, where WebRTC's version catches it and
        // returns null.
        Camera.getCameraInfo(index, info);
        String facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
        return "Camera " + index + ", Facing " + facing + ", Orientation " + info.orientation;
    }

    public static String getNameOfFrontFacingDevice() {
        for (int i = 0; i < getDeviceCount(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return getDeviceName(i);
            }
        }
        return null;
    }
}
