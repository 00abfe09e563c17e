// Small replacement for WebRTC's renderer helpers (outside code): how a video fills its view.
package org.webrtc;

public class RendererCommon {

    public enum ScalingType {
        /**
         * WebRTC's enum also has SCALE_ASPECT_BALANCED.
         */
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL
    }
}
