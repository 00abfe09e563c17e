// Small replacement for WebRTC's audio manager settings (outside code): whether the native audio layer may use
// OpenSL ES on this device.
package org.webrtc.voiceengine;

public class WebRtcAudioManager {

    private static boolean blacklistDeviceForOpenSLESUsage;

    public static synchronized void setBlacklistDeviceForOpenSLESUsage(boolean enable) {
        // Nothing here reads it; WebRTC's does.
        blacklistDeviceForOpenSLESUsage = enable;
    }
}
