// Plain stand-in for the native engine (libvidev, libarrtc, libc++_shared and the media servers behind them), not
// rebuilt: a Robolectric shadow of RtcEngineImpl's native methods, registered in robolectric.properties. It joins
// and leaves at once and tells the engine's event handler so, keeps the values it is given, starts and stops the
// capturer it is handed, and logs each other call in `calls`. A native method left out here answers 0, false or null.
package org.ar.rtc;

import org.ar.rtc.mediaio.IVideoSource;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.VideoCapturerAndroid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Implements(RtcEngineImpl.class)
public class ShadowRtcEngineImpl {

    private static final int CONNECTION_STATE_DISCONNECTED = 1;
    private static final int CONNECTION_STATE_CONNECTED = 3;

    public IRtcEngineEventHandler events;
    public final List<String> calls = new ArrayList<>();
    public final List<String> parameters = new ArrayList<>();
    public int connectionState = CONNECTION_STATE_DISCONNECTED;
    public String channel, uid, callId = "";
    public int role = 2;
    public boolean inEarMonitoring, released;
    public double effectsVolume = 100;
    public int mixingPlayoutVolume = 100, mixingPublishVolume = 100;
    public VideoCapturerAndroid capturer;

    private int log(String name, Object... args) {
        StringBuilder call = new StringBuilder(name);
        for (Object arg : args) {
            call.append(' ').append(arg);
        }
        calls.add(call.toString());
        return 0;
    }

    @Implementation
    protected long nativeCreate(Object context, Object egl, String appid, String packageName, Object eventhandler) {
        events = (IRtcEngineEventHandler) eventhandler;
        return 1;
    }

    @Implementation
    protected int nativeJoinChannel(String accessToken, String roomName, String info, String uid) {
        this.uid = uid;
        callId = UUID.randomUUID().toString();
        return nativeSwitchChannel(accessToken, roomName);
    }

    @Implementation
    protected int nativeSwitchChannel(String token, String roomName) {
        channel = roomName;
        connectionState = CONNECTION_STATE_CONNECTED;
        // The join succeeds at once, whatever the token or room name, and onJoinChannelSuccess
        // runs on the calling thread before the join call returns, with an elapsed time of 0; the
        // native engine reports the join later, once its media servers answer.
        events.onJoinChannelSuccess(roomName, uid, 0);
        return 0;
    }

    @Implementation
    protected int nativeLeaveChannle() {
        connectionState = CONNECTION_STATE_DISCONNECTED;
        // The RtcStats handed over here are freshly built and carry no call figures, whereas the
        // native engine fills them with the statistics of the session just left.
        events.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        return 0;
    }

    @Implementation
    protected int nativeSetClientRole(int role) {
        int oldRole = this.role;
        this.role = role;
        events.onClientRoleChanged(oldRole, role);
        return 0;
    }

    @Implementation
    protected int nativeGetConnectionState() {
        return connectionState;
    }

    @Implementation
    protected String nativeGetCallId() {
        return callId;
    }

    @Implementation
    protected String nativeGetErrorDescription(int error) {
        switch (error) {
            case 0:
                return "No error.";
            case 101:
                return "The app id is not valid.";
            case 102:
                return "The channel name is not valid.";
            default:
                return "Unknown error " + error + ".";
        }
    }

    @Implementation
    protected int nativeSetParameters(String parameters) {
        this.parameters.add(parameters);
        return 0;
    }

    @Implementation
    protected int nativeEnableInEarMonitoring(boolean enabled) {
        inEarMonitoring = enabled;
        return 0;
    }

    @Implementation
    protected int nativeSetEffectsVolume(double volume) {
        effectsVolume = volume;
        return 0;
    }

    @Implementation
    protected double nativeGetEffectsVolume() {
        return effectsVolume;
    }

    @Implementation
    protected int nativeAdjustAudioMixingVolume(int volume) {
        mixingPlayoutVolume = volume;
        mixingPublishVolume = volume;
        return 0;
    }

    @Implementation
    protected int nativeAdjustAudioMixingPlayoutVolume(int volume) {
        mixingPlayoutVolume = volume;
        return 0;
    }

    @Implementation
    protected int nativeAdjustAudioMixingPublishVolume(int volume) {
        mixingPublishVolume = volume;
        return 0;
    }

    @Implementation
    protected int nativeGetAudioMixingPlayoutVolume() {
        return mixingPlayoutVolume;
    }

    @Implementation
    protected int nativeGetAudioMixingPublishVolume() {
        return mixingPublishVolume;
    }

    @Implementation
    protected int nativeEnableVideo(Object capturer) {
        this.capturer = (VideoCapturerAndroid) capturer;
        return 0;
    }

    @Implementation
    protected int nativeStartPreview() {
        if (capturer != null) {
            capturer.startCapture();
        }
        return 0;
    }

    @Implementation
    protected int nativeStopPreview() {
        if (capturer != null) {
            capturer.stopCapture();
        }
        return 0;
    }

    @Implementation
    protected int nativeDisableVideo() {
        nativeStopPreview();
        capturer = null;
        return 0;
    }

    @Implementation
    protected void nativeRelease() {
        // Release only sets the flag that tests read; nothing native is torn down here, unlike the
        // native engine, which frees its resources on release.
        released = true;
    }

    @Implementation
    protected int nativeSetChannelProfile(int profile) {
        return log("SetChannelProfile", profile);
    }

    @Implementation
    protected int nativeReNewToken(String token) {
        return log("ReNewToken", token);
    }

    @Implementation
    protected int nativeEnableAudio() {
        return log("EnableAudio");
    }

    @Implementation
    protected int nativeDisableAudio() {
        return log("DisableAudio");
    }

    @Implementation
    protected int nativeSetAudioProfile(int profile, int scenario) {
        return log("SetAudioProfile", profile, scenario);
    }

    @Implementation
    protected int nativeEnableLocalAudio(boolean enabled) {
        return log("EnableLocalAudio", enabled);
    }

    @Implementation
    protected int nativeMuteLocalAudioStream(boolean muted) {
        return log("MuteLocalAudioStream", muted);
    }

    @Implementation
    protected int nativeMuteRemoteAudioStream(String uid, boolean muted) {
        return log("MuteRemoteAudioStream", uid, muted);
    }

    @Implementation
    protected int nativeMuteAllRemoteAudioStreams(boolean muted) {
        return log("MuteAllRemoteAudioStreams", muted);
    }

    @Implementation
    protected int nativeSetDefaultMuteAllRemoteAudioStreams(boolean muted) {
        return log("SetDefaultMuteAllRemoteAudioStreams", muted);
    }

    @Implementation
    protected int nativeEnableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return log("EnableAudioVolumeIndication", interval, smooth, reportVad);
    }

    @Implementation
    protected int nativeAdjustRecordingSignalVolume(int volume) {
        return log("AdjustRecordingSignalVolume", volume);
    }

    @Implementation
    protected int nativeAdjustPlaybackSignalVolume(int volume) {
        return log("AdjustPlaybackSignalVolume", volume);
    }

    @Implementation
    protected int nativeAdjustUserPlaybackSignalVolume(String uid, int volume) {
        return log("AdjustUserPlaybackSignalVolume", uid, volume);
    }

    @Implementation
    protected int nativeSetInEarMonitoringVolume(int volume) {
        return log("SetInEarMonitoringVolume", volume);
    }

    @Implementation
    protected int nativePlayEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        // Only the sound id and path are logged; loop count, pitch, pan, gain and publish are
        // dropped and no sound is played, whereas the native engine plays the file with these
        // settings.
        return log("PlayEffect", soundId, filePath);
    }

    @Implementation
    protected int nativeStopEffect(int soundId) {
        return log("StopEffect", soundId);
    }

    @Implementation
    protected int nativePauseEffect(int soundId) {
        return log("PauseEffect", soundId);
    }

    @Implementation
    protected int nativeResumeEffect(int soundId) {
        return log("ResumeEffect", soundId);
    }

    @Implementation
    protected int nativePreloadEffect(int soundId, String filePath) {
        return log("PreloadEffect", soundId, filePath);
    }

    @Implementation
    protected int nativeUnloadEffect(int soundId) {
        return log("UnloadEffect", soundId);
    }

    @Implementation
    protected int nativeStartAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return log("StartAudioMixing", filePath, loopback, replace, cycle);
    }

    @Implementation
    protected int nativeStopAudioMixing() {
        return log("StopAudioMixing");
    }

    @Implementation
    protected int nativePauseAudioMixing() {
        return log("PauseAudioMixing");
    }

    @Implementation
    protected int nativeResumeAudioMixing() {
        return log("ResumeAudioMixing");
    }

    @Implementation
    protected int nativeSetVideoEncoderConfiguration(int width, int height, int frameRate, int minFrameRate, int bitrate,
            int minBitrate, int orientationMode, int degradationPrefer, int mirrorMode) {
        return log("SetVideoEncoderConfiguration", width, height, frameRate, minFrameRate, bitrate, minBitrate,
                orientationMode, degradationPrefer, mirrorMode);
    }

    @Implementation
    protected int nativeEnableDualStreamMode(boolean enabled) {
        return log("EnableDualStreamMode", enabled);
    }

    @Implementation
    protected int nativeSetRemoteVideoStreamType(String uid, int streamType) {
        return log("SetRemoteVideoStreamType", uid, streamType);
    }

    @Implementation
    protected int nativeSetRemoteDefaultVideoStreamType(int streamType) {
        return log("SetRemoteDefaultVideoStreamType", streamType);
    }

    @Implementation
    protected int nativeEnableLocalVideo(boolean enabled) {
        return log("EnableLocalVideo", enabled);
    }

    @Implementation
    protected int nativeMuteLocalVideoStream(boolean muted) {
        return log("MuteLocalVideoStream", muted);
    }

    @Implementation
    protected int nativeMuteRemoteVideoStream(String uid, boolean muted) {
        return log("MuteRemoteVideoStream", uid, muted);
    }

    @Implementation
    protected int nativeMuteAllRemoteVideoStreams(boolean muted) {
        return log("MuteAllRemoteVideoStreams", muted);
    }

    @Implementation
    protected int nativeSetDefaultMuteAllRemoteVideoStreams(boolean muted) {
        return log("SetDefaultMuteAllRemoteVideoStreams", muted);
    }

    @Implementation
    protected int nativeSetupJavaVideoLocal(long renderPointer, int mode, int mirror, String uid) {
        return log("SetupJavaVideoLocal", renderPointer, mode, mirror, uid);
    }

    @Implementation
    protected int nativeSetupVideoRemote(long renderPointer, int mirror, String uid) {
        return log("SetupVideoRemote", renderPointer, mirror, uid);
    }

    @Implementation
    protected int nativeSetExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
        return log("SetExternalVideoSource", enable, useTexture, pushMode);
    }

    @Implementation
    protected int nativeAddVideoCapturer(IVideoSource source, int sourceType) {
        return log("AddVideoCapturer", source, sourceType);
    }

    @Implementation
    protected int nativePushExternalVideoFrame(int format, int stride, int height, long timeStamp, int rotation,
            int cropLeft, int cropRight, int cropTop, int cropBottom, int textureID, byte[] buf, float[] transform,
            boolean syncMode, javax.microedition.khronos.egl.EGLContext eglContext10,
            android.opengl.EGLContext eglContext, int bufType) {
        // Only format, stride, height, time stamp and rotation are logged; the buffer, texture,
        // transform and crop values are ignored and the frame goes nowhere, unlike the native
        // engine, which takes the pushed frame into its video pipeline.
        return log("PushExternalVideoFrame", format, stride, height, timeStamp, rotation);
    }

    @Implementation
    protected int nativeSetLogFile(String filePath) {
        return log("SetLogFile", filePath);
    }

    @Implementation
    protected int nativesetLogFilter(int filter) {
        return log("SetLogFilter", filter);
    }

    @Implementation
    protected int nativesetLogFileSize(int fileSizeInKBytes) {
        return log("SetLogFileSize", fileSizeInKBytes);
    }
}
