/*
 * Declares every callback the engine can raise about the channel, users, devices, the network and
 * statistics. Each body is empty, so an app subclass overrides only the ones it cares about and
 * the rest are ignored. Users are always identified by a String uid, never a number. The stats and
 * volume classes declare no fields, so nothing can yet be read from the objects passed to the
 * stats callbacks.
 */
package org.ar.rtc;

/** Callbacks of the engine; each does nothing unless the app overrides it. */
public abstract class IRtcEngineEventHandler {

    /**
     * Declares no fields; the same type goes to both onLeaveChannel and onRtcStats.
     */
    public static class RtcStats {
    }

    public static class LocalAudioStats {
    }

    public static class LocalVideoStats {
    }

    public static class RemoteAudioStats {
    }

    public static class RemoteVideoStats {
    }

    /**
     * Declares no fields; an array of these reaches onAudioVolumeIndication together with the
     * total volume.
     */
    public static class AudioVolumeInfo {
    }

    /**
     * type takes the codes of ARNetUtil.NetworkType; RtcDeviceTest expects 1 for Wi-Fi, 4 for LTE,
     * 0 for no network and -1 for an unknown mobile subtype.
     */
    public void onNetworkTypeChanged(int type) {
    }

    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
    }

    public void onLocalVideoStateChanged(int localVideoState, int error) {
    }

    public void onRejoinChannelSuccess(String channel, String uid, int elapsed) {
    }

    public void onConnectionLost() {
    }

    public void onError(int err) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onFirstLocalAudioFrame(int elapsed) {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onRequestToken() {
    }

    public void onWarning(int warn) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onLocalAudioStats(LocalAudioStats stats) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onUserJoined(String uid, int elapsed) {
    }

    public void onUserOffline(String uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
    }

    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onRemoteVideoStateChanged(String uid, int state, int reason, int elapsed) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onFirstRemoteAudioDecoded(String uid, int elapsed) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onVideoSizeChanged(String uid, int width, int height, int rotation) {
    }

    public void onFirstRemoteAudioFrame(String uid, int elapsed) {
    }

    public void onRemoteAudioStateChanged(String uid, int state, int reason, int elapsed) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onLocalAudioStateChanged(int state, int error) {
    }

    /**
     * RtcAudioTest sees 0 when a wired headset is plugged in, 3 on the speakerphone and 1 on the
     * earpiece.
     */
    public void onAudioRouteChanged(int routing) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onAudioEffectFinished(int soundId) {
    }
}
