/*
 * Declares the public engine API as abstract methods and keeps the one RtcEngineImpl that
 * implements them. Apps reach the engine only through create, which always returns that same
 * object until destroy clears it. The int results follow one pattern in the tests: 0 for accepted
 * calls and -1 for rejected input, and rejected calls never reach the native layer. Callbacks go
 * to the IRtcEngineEventHandler given to create.
 */
package org.ar.rtc;

import android.content.Context;

import org.ar.rtc.mediaio.IVideoSource;
import org.ar.rtc.net.ARNetUtil;
import org.ar.rtc.video.ARVideoFrame;
import org.ar.rtc.video.VideoCanvas;

/**
 * The engine's public surface. create() loads the native libraries once and makes the single engine, or hands a
 * later call's handler to the engine that exists; destroy() releases it.
 */
public abstract class RtcEngine {

    /**
     * The only engine. It is read and written only inside the static synchronized create and
     * destroy, so the two share the class lock and cannot interleave.
     */
    private static RtcEngineImpl sInstance;

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        // Runs on every create, including calls that only reinitialize. ARNetUtil is given the
        // application context, not the caller's, so an Activity passed in is not kept there.
        RtcEngineImpl.initializeNativeLibs();
        ARNetUtil.init(context.getApplicationContext());
        // A second create with another appId or handler makes no new engine; the existing one is
        // reinitialized and the same object is returned.
        if (sInstance == null) {
            sInstance = new RtcEngineImpl(context, appId, handler);
        } else {
            sInstance.reinitialize(context, appId, handler);
        }
        return sInstance;
    }

    /**
     * Does nothing when no engine exists, so calling it twice is harmless.
     */
    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.doDestroy();
            // Clearing the field after doDestroy is what makes the next create construct a fresh
            // engine instead of reinitializing the old one.
            sInstance = null;
        }
    }

    /**
     * The tests join with a null token and null optionalInfo. After a join, each network type
     * change reaches onNetworkTypeChanged and also a LocalNetChanged command passed through
     * setParameters.
     */
    public abstract int joinChannel(String token, String channelName, String optionalInfo, String optionalUid);
    public abstract int leaveChannel();
    public abstract int setChannelProfile(int profile);
    public abstract int setClientRole(int role);
    public abstract int switchChannel(String token, String channelName);
    public abstract int enableDualStreamMode(boolean enabled);
    public abstract int setRemoteVideoStreamType(String uid, int streamType);
    public abstract int setRemoteDefaultVideoStreamType(int streamType);
    public abstract int enableAudio();
    public abstract int disableAudio();
    public abstract int setAudioProfile(int profile, int scenario);
    /**
     * These three volume methods accept 0 to 400 inclusive. RtcAudioTest gets -1 for -1 and for
     * 401, and those calls never reach the native engine.
     */
    public abstract int adjustRecordingSignalVolume(int volume);
    public abstract int adjustUserPlaybackSignalVolume(String uid, int volume);
    public abstract int adjustPlaybackSignalVolume(int volume);
    public abstract int enableLocalAudio(boolean enabled);
    public abstract int muteLocalAudioStream(boolean muted);
    public abstract int muteRemoteAudioStream(String uid, boolean muted);
    public abstract int muteAllRemoteAudioStreams(boolean muted);
    public abstract int setDefaultMuteAllRemoteAudioStreams(boolean muted);
    /**
     * Enabling only records the wish until a wired headset is present. RtcAudioTest sees
     * monitoring start when the headset is plugged in, and stay off after disabling even with the
     * headset in.
     */
    public abstract int enableInEarMonitoring(boolean enabled);
    /**
     * Returns 0 for every value, yet RtcAudioTest sees only 1 to 100 forwarded; 0 and 101 are
     * dropped with no error.
     */
    public abstract int setInEarMonitoringVolume(int volume);
    public abstract int enableVideo();
    public abstract int disableVideo();
    public abstract int setVideoEncoderConfiguration(VideoEncoderConfiguration config);
    /**
     * RtcAudioTest sees false put AudioManager into MODE_IN_COMMUNICATION and true put it back to
     * MODE_NORMAL.
     */
    public abstract void setAudioMode(boolean isDef);
    public abstract int setupRemoteVideo(VideoCanvas remoteCanvas);
    public abstract int setRemoteRenderMode(String uid, int renderMode, int mirrorMode);
    public abstract int setupLocalVideo(VideoCanvas local);
    public abstract int setLocalRenderMode(int renderMode, int mirrorMode);
    public abstract int startPreview();
    public abstract int stopPreview();
    public abstract int enableLocalVideo(boolean enabled);
    public abstract int muteLocalVideoStream(boolean muted);
    public abstract int muteRemoteVideoStream(String uid, boolean muted);
    public abstract int muteAllRemoteVideoStreams(boolean muted);
    public abstract int setDefaultMuteAllRemoteVideoStreams(boolean muted);
    public abstract int switchCamera();
    public abstract boolean isCameraZoomSupported();
    public abstract boolean isCameraTorchSupported();
    public abstract boolean isCameraFocusSupported();
    public abstract boolean isCameraExposurePositionSupported();
    public abstract boolean isCameraAutoFocusFaceModeSupported();
    public abstract int setCameraZoomFactor(float factor);
    public abstract float getCameraMaxZoomFactor();
    public abstract int setCameraFocusPositionInPreview(float positionX, float positionY, int width, int height);
    public abstract int setCameraExposurePosition(float positionXinView, float positionYinView, int width, int height);
    public abstract int setCameraTorchOn(boolean isOn);
    public abstract int setCameraAutoFocusFaceModeEnabled(boolean enabled);
    public abstract int renewToken(String token);
    /**
     * The engine starts on the speakerphone. Turning it off reports route 1, and asking for the
     * speakerphone as the default turns it back on at once and reports route 3.
     */
    public abstract int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker);
    public abstract int setEnableSpeakerphone(boolean enabled);
    public abstract boolean isSpeakerphoneEnabled();
    public abstract int enableAudioVolumeIndication(int interval, int smooth, boolean report_vad);
    /**
     * Returns -1 unless both the read and write external-storage permissions are granted and the
     * path is an existing directory. An empty path, a missing path and a plain file are all
     * refused.
     */
    public abstract int setLogFile(String filePath);
    public abstract int setLogFilter(int filter);
    public abstract int setLogFileSize(int fileSizeInKBytes);
    public abstract int getConnectionState();
    public abstract int setParameters(String parameters);
    /**
     * Maps a code to text; for example, 102 gives "The channel name is not valid."
     */
    public abstract String getErrorDescription(int error);
    public abstract String getCallId();
    public abstract int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);
    public abstract int stopAudioMixing();
    public abstract int pauseAudioMixing();
    public abstract int resumeAudioMixing();
    /**
     * Sets the playout and publish volumes together. The two setters below then change one each,
     * so 30, then playout 40 and publish 50, reads back as 40 and 50.
     */
    public abstract int adjustAudioMixingVolume(int volume);
    public abstract int adjustAudioMixingPlayoutVolume(int volume);
    public abstract int adjustAudioMixingPublishVolume(int volume);
    public abstract int getAudioMixingPlayoutVolume();
    public abstract int getAudioMixingPublishVolume();
    public abstract IAudioEffectManager getAudioEffectManager();
    public abstract void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode);
    public abstract boolean pushExternalVideoFrame(ARVideoFrame videoFrame);
    public abstract boolean isTextureEncodeSupported();
    public abstract int setVideoSource(IVideoSource source);
    public abstract int registerAudioFrameObserver(IAudioFrameObserver observer);
}
