/*
 * Bridges an Android app to a native real-time audio and video engine. Most public calls check or
 * adjust their arguments and then forward to a native method, while the Java side keeps render
 * views, the camera capturer, audio routing and network state. The constructor creates the native
 * instance and hands it engineEventHandler, through which native events reach the handler field;
 * audio device changes from ARAudioManager enter the same path as route codes. joinChannel starts
 * ARNetWorkThread, which polls connectivity once a second and reports each change to handler and,
 * as a JSON command, to native, until leaveChannel or doDestroy sets its exit flag. Remote views
 * live in m_remote_render_list, and mVideoSourceType gates preview, local rendering, camera
 * switching and frame pushing; initializeNativeLibs has to load the libraries before the
 * constructor calls nativeCreate.
 */
package org.ar.rtc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.egl.EGLContext;

import org.ar.rtc.internal.ARDeviceUtil;
import org.ar.rtc.mediaio.IVideoSource;
import org.ar.rtc.net.ARNetUtil;
import org.ar.rtc.video.ARVideoFrame;
import org.ar.rtc.video.VideoCanvas;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.ARAudioManager;
import org.webrtc.ARMainHandler;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.TextureViewRenderer;
import org.webrtc.VideoCapturerAndroid;
import org.webrtc.VideoRenderer;
import org.webrtc.voiceengine.WebRtcAudioManager;

/**
 * The engine is also its own audio effect manager. The constructor registers it with ARDeviceUtil
 * as the LifecycleEvent listener, so background changes arrive in onBackGround.
 */
public class RtcEngineImpl extends RtcEngine implements  IAudioEffectManager ,ARDeviceUtil.LifecycleEvent
{

    /* 用于在数据保存在Java层的 */
    private final ConcurrentHashMap<IRtcEngineEventHandler, Integer> mRtcHandlers = new ConcurrentHashMap<>();

    /**
     * Set once the native libraries have loaded. It is read and written only inside the
     * synchronized initializeNativeLibs, so concurrent first calls load the libraries once.
     */
    private static boolean sLibLoaded = false;
    private static RtcEngineImpl mInstance = null;
    /* Context */
    private WeakReference<Context> mContext;
    /* AppID */
    private String appId = "";
    /* NativeAppID */
    private long fNativeAppId;
    /* EGL */
    private EglBase mEglBase;
    /* 通道配置 */
    private int channelProfile  = 0;
    /* 角色配置 role */
    private int role = 2;
    private List<MediaAddress> addressList = new ArrayList<>();
    /* 远程渲染, keyed by uid; a HashMap, since setupRemoteVideo may look up a null uid */
    private final Map<String, VideoCanvas> m_remote_render_list = new HashMap<>();
    /* 本地渲染 */
    private VideoCanvas m_local_video_canvas;
    /**
     * Render and mirror modes last applied to the local view. setLocalRenderMode compares against
     * these so it only touches the view on a change, and the camera switch callback reads the
     * mirror mode to recompute mirroring.
     */
    private int m_localRenderMode;
    private int m_localRenderMirrorMode;
    /* 当前音频设备 */
    private ARAudioManager.AudioDevice curAudioDevice;
    /* 耳返: requested, and on in native */
    private boolean isOpenEarMonitoring;
    /**
     * True while ear monitoring is on in native. setInEarMonitoring calls native only when this
     * flag actually flips, so repeated enable or disable requests make no native call.
     */
    private boolean isOpeningEarMonitoring;
    /**
     * native层回调过来的事件
     */
    private IRtcEngineEventHandler engineEventHandler = new IRtcEngineEventHandler()
    {
        // Handed to nativeCreate, so native events enter here. Most overrides run the base method
        // and then forward to handler, which is read at call time; once doDestroy's main-thread
        // task sets handler to null, events stop being forwarded.
        @Override
        public void onJoinChannelSuccess(String channel, String uid, int elapsed)
        {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            if(handler != null)
                handler.onJoinChannelSuccess(channel,uid,elapsed);

        }

        @Override
        public void onLocalVideoStateChanged(int localVideoState, int error)
        {
            super.onLocalVideoStateChanged(localVideoState, error);
            if(handler != null)
                handler.onLocalVideoStateChanged(localVideoState,error);
        }

        @Override
        public void onRejoinChannelSuccess(String channel, String uid, int elapsed)
        {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            if(handler != null)
                handler.onRejoinChannelSuccess(channel,uid,elapsed);
        }

        @Override
        public void onConnectionLost()
        {
            super.onConnectionLost();
            if(handler != null)
                handler.onConnectionLost();
        }

        @Override
        public void onError(int err)
        {
            super.onError(err);
            if(handler != null)
                handler.onError(err);
        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed)
        {
            super.onFirstLocalVideoFrame(width, height, elapsed);
            if(handler != null)
                handler.onFirstLocalVideoFrame(width,height,elapsed);
        }

        @Override
        public void onFirstLocalAudioFrame(int elapsed)
        {
            super.onFirstLocalAudioFrame(elapsed);
            if(handler != null)
                handler.onFirstLocalAudioFrame(elapsed);
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token)
        {
            super.onTokenPrivilegeWillExpire(token);
            if(handler != null)
                handler.onTokenPrivilegeWillExpire(token);
        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();
            if(handler != null)
                handler.onRequestToken();
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
            if(handler != null)
                handler.onWarning(warn);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            if(handler != null)
                handler.onLeaveChannel(stats);
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
            if(handler != null)
                handler.onRtcStats(stats);
        }

        @Override
        public void onLocalAudioStats(LocalAudioStats stats) {
            super.onLocalAudioStats(stats);
            if(handler != null)
                handler.onLocalAudioStats(stats);
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            super.onLocalVideoStats(stats);
            if(handler != null)
                handler.onLocalVideoStats(stats);
        }

        @Override
        public void onUserJoined(String uid, int elapsed)
        {
            super.onUserJoined(uid, elapsed);
            if(handler != null)
                handler.onUserJoined(uid,elapsed);
        }

        // Forwards first, then frees the user's render view and removes the entry, so a later
        // setupRemoteVideo for the same uid registers afresh. Unlike its neighbours it does not
        // run the base method.
        @Override
        public void onUserOffline(String uid, int reason) {
            if(handler != null)
                handler.onUserOffline(uid,reason);

            if(m_remote_render_list.containsKey(uid))
            {
                m_remote_render_list.get(uid).getView().release();
                // Clearing view on the stored canvas drops its reference, so any code still
                // holding that VideoCanvas finds its view field null.
                m_remote_render_list.get(uid).view = null;
                m_remote_render_list.remove(uid);
            }

        }

        @Override
        public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            if(handler != null)
                handler.onFirstRemoteVideoDecoded(uid,width,height,elapsed);
        }

        @Override
        public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            if(handler != null)
                handler.onFirstRemoteVideoFrame(uid,width,height,elapsed);
        }

        @Override
        public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);

        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            if(handler != null)
                handler.onConnectionStateChanged(state,reason);
        }

        @Override
        public void onRemoteVideoStateChanged(String uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid,state, reason, elapsed);
            if(handler != null)
                handler.onRemoteVideoStateChanged(uid,state, reason, elapsed);
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            super.onRemoteAudioStats(stats);
            if(handler != null)
                handler.onRemoteAudioStats(stats);
        }

        @Override
        public void onFirstRemoteAudioDecoded(String uid, int elapsed) {
            super.onFirstRemoteAudioDecoded(uid, elapsed);
            if(handler != null)
                handler.onFirstRemoteAudioDecoded(uid,elapsed);
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
            if(handler != null)
                handler.onRemoteVideoStats(stats);
        }

        @Override
        public void onVideoSizeChanged(String uid, int width, int height, int rotation) {
            super.onVideoSizeChanged(uid, width, height, rotation);
            if(handler != null)
                handler.onVideoSizeChanged(uid, width, height, rotation);
        }

        @Override
        public void onFirstRemoteAudioFrame(String uid, int elapsed) {
            super.onFirstRemoteAudioFrame(uid, elapsed);
            if(handler != null)
                handler.onFirstRemoteAudioFrame(uid,elapsed);
        }

        @Override
        public void onRemoteAudioStateChanged(String uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid,state, reason, elapsed);
            if(handler != null)
                handler.onRemoteAudioStateChanged(uid,state, reason, elapsed);
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole)
        {
            super.onClientRoleChanged(oldRole, newRole);
            if(handler != null)
                handler.onClientRoleChanged(oldRole, newRole);
        }

        @Override
        public void onLocalAudioStateChanged(int state, int error)
        {
            super.onLocalAudioStateChanged(state, error);
            if(handler != null)
                handler.onLocalAudioStateChanged(state, error);
        }

        // Also reached from the audio manager listener in the constructor, which maps the selected
        // device to a route code, so Java-side route changes reach handler the same way native
        // ones do.
        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);

            if(handler != null)
                handler.onAudioRouteChanged(routing);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            if(handler != null)
                handler.onAudioVolumeIndication(speakers, totalVolume);

        }

        @Override
        public void onAudioEffectFinished(int soundId) {
            super.onAudioEffectFinished(soundId);
            if(handler != null)
                handler.onAudioEffectFinished(soundId);
        }
    };

    /**
     * API层的回调句柄
     */
    private IRtcEngineEventHandler handler;


    /**
     * 添加句柄
     * @param handler
     */
    public void addHandler(IRtcEngineEventHandler handler)
    {
        // The map serves as a set with 0 as a dummy value. Adding the same handler twice keeps one
        // entry, and a null handler throws NullPointerException because ConcurrentHashMap rejects
        // null keys.
        mRtcHandlers.put(handler,0);
    }

    /**
     * 删除句柄
     * @param handler
     */
    public void removeHandler(IRtcEngineEventHandler handler)
    {
        // remove alone would already do nothing for an unknown handler. A null handler throws
        // NullPointerException from ConcurrentHashMap.
        if(mRtcHandlers.containsKey(handler))
            mRtcHandlers.remove(handler);
    }

    /**
     * 视频采集器
     */
    private VideoCapturerAndroid mVideoCapturer;

    /**
     * 相机ID
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT; //这里使用前置摄像头

    /**
     * Created and started in the constructor, stopped and set to null by doDestroy's main-thread
     * task. The routing setters check it for null and do nothing afterwards.
     */
    private ARAudioManager arAudioManager;

    //网络类型
    private ARNetUtil.NetworkType mCurNetWorkType = ARNetUtil.NetworkType.NETWORK_NO;
    //网络检测线程对象
    ARNetWorkThread arNetWorkThread;
    //设备信息类
    ARDeviceUtil arDeviceUtil;
    //判断手机是否的确认了当前的网络的状态
    private boolean isNoNet=false;
    /**
     * Written by the capturer's event callbacks set up in enableVideo. switchCamera only switches
     * while it is true.
     */
    private boolean isCameraOpen=false;

    /**
     * @param context
     * @param appId
     * @param handler
     */
    public RtcEngineImpl(Context context, String appId, IRtcEngineEventHandler handler)
    {

        // Held weakly so the engine does not keep the caller's context alive; every later use goes
        // through mContext.get().
        this.mContext=new WeakReference<>(context);
        this.appId = appId;
        this.handler = handler;
        // The EGL base has to exist before nativeCreate, which receives its context. It is
        // released in doDestroy.
        mEglBase=EglBase.create();
        // Process-wide WebRTC setting so its audio layer does not choose OpenSL ES.
        WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(true);

        // Called for its side effect. Android creates the app's external files subdirectory named
        // after the package if it is missing; the returned File is not kept.
        context.getExternalFilesDir(context.getPackageName());
        arDeviceUtil=new ARDeviceUtil(mContext.get(),this);
        // Native methods only work once initializeNativeLibs has loaded the libraries; otherwise
        // this throws UnsatisfiedLinkError. The returned handle is kept in fNativeAppId, which
        // onBackGround checks against 0 and doDestroy resets to 0.
        fNativeAppId = nativeCreate(mContext.get(),mEglBase.getEglBaseContext(),appId,mContext.get().getPackageName(),engineEventHandler);


        // Built on the application context so the audio manager does not hold an Activity.
        arAudioManager=ARAudioManager.create(context.getApplicationContext());
        arAudioManager.start(new ARAudioManager.AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(ARAudioManager.AudioDevice selectedAudioDevice, Set<ARAudioManager.AudioDevice> availableAudioDevices) {
                // The selected device is saved for setInEarMonitoring and turned into a route
                // event: speaker 3, wired headset 0, Bluetooth 5, earpiece 1. Any other device
                // sends no route event but is still saved.
                curAudioDevice=selectedAudioDevice;
                switch (selectedAudioDevice)
                {
                    case SPEAKER_PHONE:
                        engineEventHandler.onAudioRouteChanged(3);
                    break;
                    case WIRED_HEADSET:
                        engineEventHandler.onAudioRouteChanged(0);
                        // Reapplies the stored ear monitoring request, so monitoring that was
                        // asked for while no wired headset was selected turns on as soon as one
                        // is.
                        setInEarMonitoring(isOpenEarMonitoring);
                    break;
                    case BLUETOOTH:
                        engineEventHandler.onAudioRouteChanged(5);
                    break;
                    case EARPIECE:
                        engineEventHandler.onAudioRouteChanged(1);
                    break;
                    default:
                    break;
                }
            }
        });
    }

    /**
     * The same EglBase whose context went to nativeCreate; after doDestroy it has been released.
     */
    public EglBase getEglBase() {
        return mEglBase;
    }


    /**
     * Only registers handler in mRtcHandlers. Context, appId and the handler field stay as the
     * constructor set them.
     */
    public void reinitialize(Context context, String appId, IRtcEngineEventHandler handler) {
        addHandler(handler);
    }

    public static void loadNativeLibrary() {

        // The libraries load in this order. The extra library loads only on API levels 23 to 25:
        // for example SDK 24 loads it, SDK 26 does not.
        System.loadLibrary("videv");
        System.loadLibrary("arrtc");
        System.loadLibrary("c++_shared");
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && Build.VERSION.SDK_INT<Build.VERSION_CODES.O)
            System.loadLibrary("aaudio");
    }

    /**
     * Always returns true. If loading throws, sLibLoaded stays false and the error propagates, so
     * the next call tries to load again.
     */
    public static synchronized boolean initializeNativeLibs()
    {
        if(sLibLoaded)
        {
            return true;
        }
        loadNativeLibrary();
        sLibLoaded = true;
        return true;
    }

    /**
     * The effect methods pass straight to the native instance, which keys each effect by soundId
     * across preload, play, pause, resume, stop and unload.
     */
    @Override
    public double getEffectsVolume()
    {
        return nativeGetEffectsVolume();
    }

    @Override
    public int setEffectsVolume(double volume)
    {
        return nativeSetEffectsVolume(volume);
    }

    @Override
    public int setVolumeOfEffect(int soundId, double volume)
    {
        return nativeSetVolumeOfEffect(soundId, volume);
    }

    @Override
    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish)
    {
        return nativePlayEffect(soundId, filePath, loopCount, pitch, pan, gain, publish);
    }

    @Override
    public int stopEffect(int soundId)
    {
        return nativeStopEffect(soundId);
    }

    @Override
    public int stopAllEffects()
    {
        return nativeStopAllEffects();
    }

    @Override
    public int preloadEffect(int soundId, String filePath)
    {
        return nativePreloadEffect(soundId, filePath);
    }

    @Override
    public int unloadEffect(int soundId)
    {
        return nativeUnloadEffect(soundId);
    }

    @Override
    public int pauseEffect(int soundId)
    {
        return nativePauseEffect(soundId);
    }

    @Override
    public int pauseAllEffects()
    {
        return nativePauseAllEffects();
    }

    @Override
    public int resumeEffect(int soundId)
    {
        return nativeResumeEffect(soundId);
    }

    @Override
    public int resumeAllEffects()
    {
        return nativeResumeAllEffects();
    }

    /**
     * Only logs, and only while a native instance exists; nothing is paused or resumed here.
     */
    @Override
    public void onBackGround(boolean back)
    {
        if(fNativeAppId!= 0)
        {
            Log.d("后台","is back="+back);
        }
    }

    /**
     * 获取网络状态
     */
    private void getNetWorkStatus()
    {
        // Runs on the poller thread once a second. Only a CONNECTED active network is acted on. A
        // non-null network in any other state leaves everything unchanged until a later poll.
        ConnectivityManager connectivityManager = (ConnectivityManager)mContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                //CONNECTED
                isNoNet=false;
                ARNetUtil.NetworkType netWorkState = ARNetUtil.getNetworkType();
                // If the stored type is null, the new type is reported here. The name check below
                // then sees equal names and does not report it a second time.
                if(mCurNetWorkType==null)
                {
                    mCurNetWorkType=netWorkState;
                    if(handler!=null)
                        handler.onNetworkTypeChanged(mCurNetWorkType.type);
                    notifyNetChanged();
                }
                // Types are compared by enum name. After joinChannel the stored type is
                // NETWORK_NO, either as the initial value or as set by leaveChannel. The first
                // connected poll therefore reports whatever type is connected once, and later
                // polls stay quiet until the type changes.
                if(!netWorkState.name().equals(mCurNetWorkType.name()))
                {
                    mCurNetWorkType=netWorkState;
                    if(handler!=null)
                        handler.onNetworkTypeChanged(mCurNetWorkType.type);
                    notifyNetChanged();
                }
            }
        }
        else {
            // With no active network the type becomes NETWORK_NO, but isNoNet limits the report to
            // once per outage, and a connected poll clears it. Because isNoNet starts false, a
            // first poll with no network also reports NETWORK_NO once.
            mCurNetWorkType = ARNetUtil.NetworkType.NETWORK_NO;
            if(!isNoNet) {
                isNoNet = true;
                if (handler != null)
                    handler.onNetworkTypeChanged(mCurNetWorkType.type);
                notifyNetChanged();
            }
        }
    }

    private void notifyNetChanged()
    {
        // Builds a JSON command with Cmd LocalNetChanged and the numeric netType, then sends it
        // through the same native parameter call that setParameters uses. A JSONException is only
        // printed, and native is not told.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("Cmd","LocalNetChanged");
            jsonObject.put("netType",mCurNetWorkType.type);
            nativeSetParameters(jsonObject.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Java-side cleanup is posted to the main handler, but nativeRelease and the reset of
     * fNativeAppId run at once on the calling thread, after the poller's exit flag is set. The
     * native instance is therefore released before the views, the EGL base and handler are
     * cleared. Callbacks that arrive in between still reach handler.
     */
    public void doDestroy()
    {
        ARMainHandler.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                // Stopping and nulling the audio manager makes the routing setters that check it
                // do nothing from here on.
                if( arAudioManager!=null)
                {
                    arAudioManager.stop();
                    arAudioManager=null;
                }

                // The local view is released and dropped from its canvas; m_local_video_canvas
                // itself stays referenced.
                if (m_local_video_canvas!=null && m_local_video_canvas.getView()!=null) {
                    m_local_video_canvas.getView().release();
                    m_local_video_canvas.view = null;
                }

                if(mEglBase !=null)
                    mEglBase.release();

                // With handler null, engineEventHandler stops forwarding, so later native events
                // are not passed on.
                handler=null;

                // Each entry has a view, since setupRemoteVideo only stores canvases with one and
                // onUserOffline removes the entries it releases.
                Iterator<String> it = m_remote_render_list.keySet().iterator();
                while (it.hasNext()){
                    String key = it.next();
                    m_remote_render_list.get(key).getView().release();
                    m_remote_render_list.get(key).view = null;
                }
                m_remote_render_list.clear();
                // The flag was already set on the calling thread before this task runs; here only
                // the reference is dropped.
                if(arNetWorkThread!=null) {
                    arNetWorkThread.exit = true;
                    arNetWorkThread=null;
                }

                mVideoCapturer=null;

            }
        });
        // Set on the calling thread so polling stops within about a second instead of waiting for
        // the main-thread task. nativeRelease then runs right away on this same thread.
        if (arNetWorkThread != null) {
            arNetWorkThread.exit = true;
        }
        nativeRelease();
        // A zero handle makes onBackGround skip its log.
        fNativeAppId=0;
    }

    /**
     * Returns 101 when appId is empty or longer than 32 characters, and 102 when the channel name
     * is empty or longer than 64. For example, a 65-character name returns 102. A null token or
     * null info becomes an empty string, while optionalUid is passed as given. A network poller is
     * started before joining, in place of any earlier one, and runs until leaveChannel or doDestroy
     * sets its exit flag.
     */
    @Override
    public int joinChannel(String token, String channelName, String optionalInfo, String optionalUid) {
        if (TextUtils.isEmpty(appId) || appId.length() > 32) {
            return 101;
        }
        if (TextUtils.isEmpty(channelName)){
            return 102;
        }
        if (channelName.length() > 64) {
            return 102;
        }
        if (token == null){
            token = "";
        }
        if (optionalInfo == null){
            optionalInfo = "";
        }
        // An earlier poller finishes its current sleep of up to a second and then ends. The new
        // one starts before nativeJoinChannel, whatever that call returns.
        if (arNetWorkThread != null) {
            arNetWorkThread.exit = true;
        }
        arNetWorkThread=new ARNetWorkThread();
        arNetWorkThread.exit=false;
        arNetWorkThread.start();
        return nativeJoinChannel(token, channelName, optionalInfo,optionalUid);
    }

    @Override
    public int leaveChannel()
    {
        // Remote views are released and the map cleared before the native leave, so no view stays
        // bound to a stream from the channel being left.
        Iterator<String> it = m_remote_render_list.keySet().iterator();
        while (it.hasNext()){
            String key = it.next();
            m_remote_render_list.get(key).getView().release();
            m_remote_render_list.get(key).view = null;
        }
        m_remote_render_list.clear();

        //释放线程
        if(arNetWorkThread!=null) {
            // The poller sees the flag within about a second. The reference is dropped so a later
            // join starts a fresh thread.
            arNetWorkThread.exit = true;
            arNetWorkThread=null;
        }

        // Resetting to NETWORK_NO makes the next join's poller report the current network type
        // again on its first connected poll.
        mCurNetWorkType = ARNetUtil.NetworkType.NETWORK_NO;
        return nativeLeaveChannle();
    }

    @Override
    public int setChannelProfile(int profile)
    {
        channelProfile=profile;
        return nativeSetChannelProfile(profile);
    }

    @Override
    public int setClientRole(int role)
    {
        this.role=role;
        return nativeSetClientRole(role);
    }

    @Override
    public int switchChannel(String token, String channelName)
    {
        // Uses the same channel name rules as joinChannel, and each failure returns 102: for
        // example an empty name or one of 65 characters. There is no appId check, and a null token
        // is passed as given.
        if (TextUtils.isEmpty(channelName)){
            return  102;
        }
        if (channelName.length() > 64) {
            return 102;
        }
        return nativeSwitchChannel(token, channelName);
    }

    @Override
    public int enableDualStreamMode(boolean enabled) {
        return nativeEnableDualStreamMode(enabled);
    }

    @Override
    public int setRemoteVideoStreamType(String uid, int streamType) {
        return nativeSetRemoteVideoStreamType(uid,streamType);
    }

    @Override
    public int setRemoteDefaultVideoStreamType(int streamType) {
        return nativeSetRemoteDefaultVideoStreamType(streamType);
    }

    @Override
    public int enableAudio() {
        return nativeEnableAudio();
    }

    @Override
    public int disableAudio()
    {
        return nativeDisableAudio();
    }

    @Override
    public int setAudioProfile(int profile, int scenario) {
        return nativeSetAudioProfile(profile,scenario);
    }

    @Override
    public int adjustRecordingSignalVolume(int volume)
    {
        // The valid range is 0 to 400 inclusive. For example, 400 reaches native, while -1 or 401
        // returns -1 without a native call.
        if (volume < 0 || volume > 400)
            return -1;
        return nativeAdjustRecordingSignalVolume(volume);
    }

    @Override
    public int adjustUserPlaybackSignalVolume(String uid, int volume) {
        // Same 0 to 400 range and -1 result as adjustRecordingSignalVolume.
        if (volume < 0 || volume > 400)
            return -1;
        return nativeAdjustUserPlaybackSignalVolume(uid,volume);
    }

    @Override
    public int adjustPlaybackSignalVolume(int volume) {
        // Same 0 to 400 range and -1 result as adjustRecordingSignalVolume.
        if (volume < 0 || volume > 400)
            return -1;
        return nativeAdjustPlaybackSignalVolume(volume);
    }

    @Override
    public int enableLocalAudio(boolean enabled) {
        return nativeEnableLocalAudio(enabled);
    }

    @Override
    public int muteLocalAudioStream(boolean muted) {
        return nativeMuteLocalAudioStream(muted);
    }

    @Override
    public int muteRemoteAudioStream(String uid, boolean muted) {
        return nativeMuteRemoteAudioStream(uid,muted);
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean muted) {
        return nativeMuteAllRemoteAudioStreams(muted);
    }

    @Override
    public int setDefaultMuteAllRemoteAudioStreams(boolean muted) {
        return nativeSetDefaultMuteAllRemoteAudioStreams(muted);
    }

    /**
     * 启用耳机监听
     * @param enabled
     * @return
     */
    @Override
    public int enableInEarMonitoring(boolean enabled) {
        // The request is stored before it is applied, so it survives a device change. Enabling
        // while the earpiece is selected returns 0 and makes no native call, and monitoring starts
        // when the audio manager later selects a wired headset.
        isOpenEarMonitoring=enabled;
        return setInEarMonitoring(enabled);
    }
    /**
     * Turns on only when a wired headset is the current device and monitoring is not already on,
     * and turns off only when it is on. Every other case returns 0 without a native call;
     * otherwise the native result is returned.
     */
    private int setInEarMonitoring(boolean enabled)
    {
        int ret = 0;
        if (enabled)
        {
            if( curAudioDevice== ARAudioManager.AudioDevice.WIRED_HEADSET && !isOpeningEarMonitoring)
            {
                isOpeningEarMonitoring=true;
                ret=nativeEnableInEarMonitoring(enabled);
            }
        }
        else
        {
            if(isOpeningEarMonitoring)
            {
                isOpeningEarMonitoring=false;
                ret=nativeEnableInEarMonitoring(enabled);
            }
        }
        return ret;
    }
    @Override
    public int setInEarMonitoringVolume(int volume) {
        // Only 1 to 100 inclusive reaches native. For example, 0 or 101 returns 0 and the volume
        // stays as it was.
        if (!(volume > 0 && volume <= 100))
            return 0;
        return nativeSetInEarMonitoringVolume(volume);
    }



    @Override
    public int enableVideo() {
        // Camera selection starts from the back camera's id. With more than one camera and a
        // front-facing device name, the front one is used; with a single camera, the back id and
        // its device name stay. mCameraId serves both as a facing constant and, in switchCamera,
        // as a device index.
        mCameraId=Camera.CameraInfo.CAMERA_FACING_BACK;
        String cameraName = CameraEnumerationAndroid.getDeviceName(mCameraId);
        String frontCameraName = CameraEnumerationAndroid.getNameOfFrontFacingDevice();
        int numberOfCameras = CameraEnumerationAndroid.getDeviceCount();
        if (numberOfCameras>1 && frontCameraName != null)
        {
            //有多个摄像头时优先使用前置摄像头
            cameraName=frontCameraName;
            mCameraId=Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        // An existing capturer is reused as is, so cameraName only matters when a new capturer is
        // built, as after disableVideo. Either way the current API handler is rebound before video
        // is enabled.
        if (mVideoCapturer == null)
        {
            // Only opening, first frame and closed change isCameraOpen. Error, disconnect and
            // freeze are logged and leave it as it was.
            mVideoCapturer = VideoCapturerAndroid.create(cameraName, new CameraVideoCapturer.CameraEventsHandler() {
                @Override
                public void onCameraError(String error) {
                    Log.d("相机","onCameraError"+error);
                }

                @Override
                public void onCameraDisconnected() {
                    Log.d("相机","onCameraDisconnected");
                }

                @Override
                public void onCameraFreezed(String error) {
                    Log.d("相机","onCameraFreezed");
                }

                @Override
                public void onCameraOpening(String cameraName) {
                    isCameraOpen=true;
                    Log.d("相机","onCameraOpening");
                }

                @Override
                public void onFirstFrameAvailable() {
                    isCameraOpen=true;
                    Log.d("相机","onFirstFrameAvailable");
                }

                @Override
                public void onCameraClosed() {
                    isCameraOpen=false;
                    Log.d("相机","onCameraClosed");
                }
            });
        }
        mVideoCapturer.setRtcEngineEventHandler(handler);
        return nativeEnableVideo(mVideoCapturer);
    }

    @Override
    public int disableVideo() {
        //清空所有渲染
        Iterator<String> it = m_remote_render_list.keySet().iterator();
        // Remote views are released and the map cleared, while the local canvas is left in place.
        while (it.hasNext()){
            String key = it.next();
            m_remote_render_list.get(key).getView().release();
            m_remote_render_list.get(key).view = null;
        }
        m_remote_render_list.clear();
        // Dropping the capturer makes the next enableVideo build a new one from its current camera
        // selection.
        mVideoCapturer=null;
        return nativeDisableVideo();
    }

    @Override
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        // Each field of config is read directly, so a null config, or null dimensions,
        // orientationMode or degradationPrefer, throws NullPointerException. The enums go to
        // native as their getValue numbers.
        return nativeSetVideoEncoderConfiguration(
                config.dimensions.width,
                config.dimensions.height,
                config.frameRate,
                config.minFrameRate,
                config.bitrate,
                config.minBitrate,
                config.orientationMode.getValue(),
                config.degradationPrefer.getValue(),
                config.mirrorMode);
    }

    @Override
    public void setAudioMode(boolean isDef)
    {
        // Without an audio manager, as after doDestroy, the mode is not applied, but the call is
        // still logged.
        if(arAudioManager!=null)
            arAudioManager.setMode(isDef);
        Log.d("ARAR","setAudioMode "+isDef);
    }

    /**
     * 设置远程渲染
     * @param remoteCanvas
     * @return
     */
    @Override
    public int setupRemoteVideo(VideoCanvas remoteCanvas) {

        // Returns -1 only for a null canvas. A canvas without a view, or one with an empty uid,
        // returns 0; a canvas with an empty uid still gets scaling and mirroring set on its view
        // but is never registered with native.
        int ret = 0;

        if(remoteCanvas!=null )
        {
            if (remoteCanvas.view!=null) {

                if(m_remote_render_list.containsKey(remoteCanvas.uid)){ //map已经存在此视频渲染，先删除
                    // The prior canvas for this uid has its view released before the new one is
                    // set up, so two views never stay bound to the same uid.
                    if (m_remote_render_list.get(remoteCanvas.uid).getView() != null)
                        m_remote_render_list.get(remoteCanvas.uid).getView().release();
                    m_remote_render_list.remove(remoteCanvas.uid);
                }
                // Render mode 1 maps to aspect fill and any other value to aspect fit; only mirror
                // mode 1 mirrors.
                remoteCanvas.getView().setScalingType(remoteCanvas.renderMode == 1 ? RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                remoteCanvas.getView().setMirror(remoteCanvas.mirrorMode == 1);
                // After the removal above the key is never present, so only the uid check decides
                // registration.
                if(!m_remote_render_list.containsKey(remoteCanvas.uid) && !TextUtils.isEmpty(remoteCanvas.uid))
                {
                    m_remote_render_list.put(remoteCanvas.uid,remoteCanvas);
                    // The renderer wraps the view, and only its native pointer is passed on,
                    // together with the mirror mode and uid. The return value is the native
                    // result.
                    VideoRenderer sink = new VideoRenderer(remoteCanvas.getView());
                    ret = nativeSetupVideoRemote(sink.GetRenderPointer(),remoteCanvas.mirrorMode,remoteCanvas.uid);
                }
            }
        }
        else
        {
            ret = -1;
        }

        return ret;

    }

    @Override
    public int setRemoteRenderMode(String uid, int renderMode, int mirrorMode) {
        int ret = 0;

        // An empty uid returns -1, and an unknown uid returns 0 with no change. Only values that
        // differ from the stored canvas are applied, and only to the Java view; native is not
        // called.
        if (TextUtils.isEmpty(uid))
        {
            ret = -1;
        }
        else
        {
            if (m_remote_render_list.containsKey(uid)) {

                VideoCanvas videoCanvas = m_remote_render_list.get(uid);

                if (videoCanvas.renderMode != renderMode)
                {
                    videoCanvas.getView().setScalingType(renderMode == 1 ? RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                    videoCanvas.renderMode = renderMode;
                }


                if (videoCanvas.mirrorMode != mirrorMode)
                {
                    videoCanvas.getView().setMirror(mirrorMode == 1);
                    videoCanvas.mirrorMode = mirrorMode;
                }

            }
        }

        return ret;
    }

    @Override
    public int setupLocalVideo(VideoCanvas local) {
        //外部视频源时不支持本地渲染
        if (mVideoSourceType == 3){
            return -1;
        }

        // Starts at -1, so a null canvas returns -1 without touching the current local view.
        int ret = -1;
        if(local!=null )
        {
            // The current local view is released before the new canvas is checked, so a canvas
            // with no view clears local rendering and returns -1.
            if(m_local_video_canvas!=null && m_local_video_canvas.getView() != null) {
                m_local_video_canvas.getView().release();
                m_local_video_canvas.view = null;
            }
            if (local.view == null) {
                return ret;
            }

            // Mirror mode 0 follows the camera, mirroring only for the front camera; 1 always
            // mirrors; any other value never mirrors.
            local.getView().setMirror(local.mirrorMode == 0 ? isFrontCamera() : local.mirrorMode == 1);
            m_localRenderMirrorMode = local.mirrorMode;
            m_localRenderMode = local.renderMode;
            local.getView().setScalingType(local.renderMode == 1 ? RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            VideoRenderer sink = new VideoRenderer(local.getView());
            m_local_video_canvas = local;
            Log.d("相机","设置显示");
            // Native gets the renderer pointer with both modes and the uid, and its result is
            // returned.
            ret = nativeSetupJavaVideoLocal(sink.GetRenderPointer(),local.renderMode,local.mirrorMode,local.uid);
        }
        return ret;
    }

    @Override
    public int setLocalRenderMode(int renderMode, int mirrorMode) {

        // Always returns 0, even when there is no local view and nothing is applied. Values equal
        // to the stored ones are skipped.
        if (m_local_video_canvas!=null && m_local_video_canvas.getView()!=null) {

            if (m_localRenderMode != renderMode) {
                m_localRenderMode = renderMode;
                m_local_video_canvas.getView().setScalingType(renderMode == 1 ? RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            }

            if (m_localRenderMirrorMode != mirrorMode) {
                m_localRenderMirrorMode = mirrorMode;
                // Mode 0 mirrors only for the front camera, and so does mode 1 here. For example,
                // mode 1 with the back camera gives no mirror; other values never mirror.
                m_local_video_canvas.getView().setMirror(mirrorMode == 0 ? isFrontCamera() : isFrontCamera() && mirrorMode == 1);
            }
        }

        return 0;
    }

    @Override
    public int startPreview() {
        // With an external pushed source there is no camera preview, so -4 is returned without a
        // native call.
        if(mVideoSourceType == 3)
            return -4;
        return nativeStartPreview();
    }

    @Override
    public int stopPreview() {
        return nativeStopPreview();
    }

    @Override
    public int enableLocalVideo(boolean enabled) {
        return nativeEnableLocalVideo(enabled);
    }

    @Override
    public int muteLocalVideoStream(boolean muted) {
        return nativeMuteLocalVideoStream(muted);
    }

    @Override
    public int muteRemoteVideoStream(String uid, boolean muted) {
        return nativeMuteRemoteVideoStream(uid,muted);
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean muted) {
        return nativeMuteAllRemoteVideoStreams(muted);
    }

    @Override
    public int setDefaultMuteAllRemoteVideoStreams(boolean muted) {
        return nativeSetDefaultMuteAllRemoteVideoStreams(muted);
    }

    /**
     * 切换摄像头
     * @return
     */
    @Override
    public int switchCamera()
    {
        int ret = 0;
        // Only the camera source, type 1, can switch; other types get -1. A camera that is not
        // open, a missing capturer or a single camera also prevent a switch, yet still return 0.
        if (mVideoSourceType != 1) {
            ret = -1;
        } else {
            if (isCameraOpen && mVideoCapturer!=null && CameraEnumerationAndroid.getDeviceCount()>1) {
                // The id steps through device indexes before the switch completes. With two
                // cameras, 1 becomes 0 and 0 becomes 1.
                mCameraId = (mCameraId + 1) % CameraEnumerationAndroid.getDeviceCount();
                mVideoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                    @Override
                    public void onCameraSwitchDone(boolean isFrontFacing) {
                        // Runs after the capturer has switched; without a local view there is
                        // nothing to mirror.
                        if (m_local_video_canvas == null || m_local_video_canvas.getView() == null) {
                            return;
                        }
                        TextureViewRenderer view = m_local_video_canvas.getView();
                        boolean isMirror = false;
                        // Uses the same mirror rule as setLocalRenderMode, but takes the facing
                        // the capturer reports instead of mCameraId.
                        if (m_localRenderMirrorMode == 0) {
                            isMirror = isFrontFacing;
                        } else {
                            isMirror = isFrontFacing && m_localRenderMirrorMode == 1;
                        }
                        view.setMirror(isMirror);
                    }

                    @Override
                    public void onCameraSwitchError(String error)
                    {

                    }
                });

            }
        }
        return ret;
    }

    @Override
    public boolean isCameraZoomSupported() {
        // Each capability query returns false while there is no capturer, as before enableVideo or
        // after disableVideo.
        return mVideoCapturer != null && mVideoCapturer.isZoomSupported();
    }

    @Override
    public boolean isCameraTorchSupported() {
        return mVideoCapturer != null && mVideoCapturer.isTorchSupported();
    }

    @Override
    public boolean isCameraFocusSupported() {
        return mVideoCapturer != null && mVideoCapturer.isFocusSupported();
    }

    @Override
    public boolean isCameraExposurePositionSupported() {
        return mVideoCapturer != null && mVideoCapturer.isExposureSupported();
    }

    @Override
    public boolean isCameraAutoFocusFaceModeSupported() {
        return mVideoCapturer != null && mVideoCapturer.isAutoFaceFocusSupported();
    }

    @Override
    public int setCameraZoomFactor(float factor) {
        // Without a capturer, these setters return 0 and the max zoom reads 0.
        return mVideoCapturer!=null? mVideoCapturer.setZoom(factor):0;
    }

    @Override
    public float getCameraMaxZoomFactor() {
        return mVideoCapturer!=null? mVideoCapturer.getMaxZoom():0;
    }

    @Override
    public int setCameraFocusPositionInPreview(float positionX, float positionY, int width, int height) {
        return mVideoCapturer!=null? mVideoCapturer.setFocus(positionX, positionY, width, height):0;
    }

    @Override
    public int setCameraExposurePosition(float positionXinView, float positionYinView, int width, int height) {
        return mVideoCapturer!=null? mVideoCapturer.setExposure(positionXinView,positionYinView,width,height):0;
    }

    @Override
    public int setCameraTorchOn(boolean isOn) {
        // Returns 0 whether or not a capturer exists to take the setting.
        if (mVideoCapturer!=null)
            mVideoCapturer.setTorchMode(isOn);
        return 0;
    }

    @Override
    public int setCameraAutoFocusFaceModeEnabled(boolean enabled) {
        if (mVideoCapturer!=null)
            mVideoCapturer.setCameraAutoFocusFaceModeEnabled(enabled);
        return 0;
    }

    /**
     * 是否前置摄像头
     * @return
     */
    private boolean isFrontCamera()
    {
        // True when mCameraId equals the front-facing constant, as set by enableVideo or by
        // switchCamera's index stepping.
        return mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * 更新Token
     * @param token
     * @return
     */
    @Override
    public int renewToken(String token) {
        return nativeReNewToken(token);
    }

    /**
     * 默认声音为扬声器
     * @param defaultToSpeaker
     * @return
     */
    @Override
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        // Only sets the default device on the audio manager, and without one nothing happens.
        // Always returns 0.
        if(arAudioManager!=null)
        {
            if(defaultToSpeaker)
            {
                arAudioManager.setDefaultAudioDevice(ARAudioManager.AudioDevice.SPEAKER_PHONE);
            }
            else
            {
                arAudioManager.setDefaultAudioDevice(ARAudioManager.AudioDevice.EARPIECE);
            }
        }
        return 0;
    }

    /**
     * 设置扬声器还是听筒
     * @param enabled
     * @return
     */
    @Override
    public int setEnableSpeakerphone(boolean enabled) {
        if(arAudioManager!=null)
        {
            // Acts the same way as setDefaultAudioRoutetoSpeakerphone: true picks the speaker and
            // false the earpiece as the default device.
            if(enabled)
            {
                arAudioManager.setDefaultAudioDevice(ARAudioManager.AudioDevice.SPEAKER_PHONE);
            }
            else
            {
                arAudioManager.setDefaultAudioDevice(ARAudioManager.AudioDevice.EARPIECE);
            }
        }
        return 0;
    }

    @Override
    public boolean isSpeakerphoneEnabled() {

        // True only when the device the audio manager has currently selected is the speaker.
        return arAudioManager.getSelectedAudioDevice() == ARAudioManager.AudioDevice.SPEAKER_PHONE;
    }

    /**
     * 是否启动音量能量提示
     * @param interval
     * @param smooth
     * @param report_vad
     * @return
     */
    @Override
    public int enableAudioVolumeIndication(int interval, int smooth, boolean report_vad) {
        return nativeEnableAudioVolumeIndication(interval,smooth,report_vad);
    }

    /**
     * 设置日志文件
     * @param filePath
     * @return
     */
    @Override
    public int setLogFile(String filePath)
    {
        // Requires both storage permissions and a non-empty path. The path must exist and must not
        // be a regular file, so only an existing directory reaches native; a missing path or a
        // file returns -1.
        if (!haveFilePerm() || TextUtils.isEmpty(filePath)){
            return -1;
        }
        File file = new File(filePath);
        if (!file.exists() || file.isFile()){
            return -1;
        }
        return nativeSetLogFile(filePath);
    }

    /**
     * 设置日志等级
     * @param filter
     * @return
     */
    @Override
    public int setLogFilter(int filter)
    {
        return nativesetLogFilter(filter);
    }

    /**
     * 日志文件的大小
     * @param fileSizeInKBytes
     * @return
     */
    @Override
    public int setLogFileSize(int fileSizeInKBytes)
    {
        return nativesetLogFileSize(fileSizeInKBytes);
    }

    /**
     * 获取链接状态
     * @return
     */
    @Override
    public int getConnectionState() {
        return nativeGetConnectionState();
    }

    /**
     * 传输参数
     * @param parameters
     * @return
     */
    @Override
    public int setParameters(String parameters) {
        // The same native call carries the network change command built by notifyNetChanged.
        return nativeSetParameters(parameters);
    }

    /**
     * 获取错误字符串
     * @param error
     * @return
     */
    @Override
    public String getErrorDescription(int error) {
        return nativeGetErrorDescription(error);
    }


    @Override
    public String getCallId() {
        return nativeGetCallId();
    }

    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        // The mixing calls go straight to native with no range checks on the Java side, unlike the
        // signal volume setters, which reject values outside 0 to 400.
        return nativeStartAudioMixing(filePath,loopback,replace,cycle);
    }

    @Override
    public int stopAudioMixing() {
        return nativeStopAudioMixing();
    }

    @Override
    public int pauseAudioMixing() {
        return nativePauseAudioMixing();
    }

    @Override
    public int resumeAudioMixing() {
        return nativeResumeAudioMixing();
    }

    @Override
    public int adjustAudioMixingVolume(int volume) {
        return nativeAdjustAudioMixingVolume(volume);
    }

    @Override
    public int adjustAudioMixingPlayoutVolume(int volume) {
        return nativeAdjustAudioMixingPlayoutVolume(volume);
    }

    @Override
    public int adjustAudioMixingPublishVolume(int volume) {
        return nativeAdjustAudioMixingPublishVolume(volume);
    }

    @Override
    public int getAudioMixingPlayoutVolume() {
        return nativeGetAudioMixingPlayoutVolume();
    }

    @Override
    public int getAudioMixingPublishVolume() {
        return nativeGetAudioMixingPublishVolume();
    }

    @Override
    public IAudioEffectManager getAudioEffectManager() {
        // Effect calls through the returned manager reach the same native instance as the engine's
        // own calls.
        return this;
    }

    /* 视频源类型: 0 无, 1 相机, 2 自定义视频源, 3 外部推送 */
    private int mVideoSourceType = 1;

    @Override
    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode)
    {
        // Enabling selects type 3, external push; disabling always returns to type 1, the camera,
        // even if a custom source had been set. The native result is not returned.
        if (enable) {
            mVideoSourceType = 3;
        } else {
            mVideoSourceType = 1;
        }
        nativeSetExternalVideoSource(enable,useTexture,pushMode);
    }

    @Override
    public boolean pushExternalVideoFrame(ARVideoFrame videoFrame)
    {
        // Returns false for a null frame or when not in external push mode. True means the frame
        // fields were handed to native; the native return value is ignored.
        if (videoFrame == null) {
            return false;
        }
        if (mVideoSourceType != 3) {
            return false;
        } else {
            nativePushExternalVideoFrame(
                    videoFrame.format,
                    videoFrame.stride,
                    videoFrame.height,
                    videoFrame.timeStamp,
                    videoFrame.rotation,
                    videoFrame.cropLeft,
                    videoFrame.cropRight,
                    videoFrame.cropTop,
                    videoFrame.cropBottom,
                    videoFrame.textureID,
                    videoFrame.buf,
                    videoFrame.transform,
                    videoFrame.syncMode,
                    videoFrame.eglContext11,
					videoFrame.eglContext14,
					videoFrame.bufType
            );
            return true;
        }
    }

    @Override
    public boolean isTextureEncodeSupported() {
        return false;
    }

    @Override
    public int setVideoSource(IVideoSource source)
    {
        int ret = 0;
        // A null source sets type 0 and returns -1 without telling native. Otherwise type 2 is
        // selected and the source is registered with native using source type 1, and the result is
        // then 0.
        if (source == null) {
            mVideoSourceType = 0;
            ret = -1;
        }else {
            mVideoSourceType = 2;
            nativeAddVideoCapturer(source,1);
        }
        return ret;
    }

    @Override
    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return 0;
    }

    /**
     * Native methods resolve through JNI into the libraries loaded by loadNativeLibrary, so
     * calling any of them before that throws UnsatisfiedLinkError.
     */
    private native int nativeAdjustAudioMixingVolume(int volume);
    private native int nativePauseAudioMixing();
    private native int nativeResumeAudioMixing();
    private native int nativeGetAudioMixingPlayoutVolume();
    private native int nativeStartAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);
    private native int nativeStopAudioMixing();
    private native int nativeAdjustAudioMixingPublishVolume(int volume);
    private native int nativeAdjustAudioMixingPlayoutVolume(int volume);
    private native int nativeGetAudioMixingPublishVolume();



    private native double nativeGetEffectsVolume();
    private native int nativeSetEffectsVolume(double volume);
    private native int nativeSetVolumeOfEffect(int soundId, double volume);
    private native int nativePlayEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish);
    private native int nativeStopEffect(int soundId);
    private native int nativeStopAllEffects();
    private native int nativePreloadEffect(int soundId, String filePath);
    private native int nativeUnloadEffect(int soundId);
    private native int nativePauseEffect(int soundId);
    private native int nativePauseAllEffects();
    private native int nativeResumeEffect(int soundId);
    private native int nativeResumeAllEffects();
    private native String nativeGetCallId();
    private native int nativeEnableVideo(Object capturer);  //传送的是订制的采集类
    private native int nativeSetClientRole(int role);       //客户端角色
    private native int nativesetLogFilter(int filter);
    private native int nativesetLogFileSize(int fileSizeInKBytes);
    private native int nativeGetConnectionState();
    private native int nativeSetParameters(String parameters);
    private native  String nativeGetErrorDescription(int error);
    private native int nativeSetVideoEncoderConfiguration(
            int width,//宽
            int height,//高
            int frameRate,//fps
            int minFrameRate,//最小 fps
            int bitrate,//码率
            int minBitrate,
            int orientationMode,  //方向模式
            int degradationPrefer, //降级处理
            int mirrorMode //镜像模式
    );
    private native int nativeEnableDualStreamMode(boolean enabled);//双流模式
    private native int nativeSetRemoteVideoStreamType(String uid, int streamType);
    private native int nativeSetRemoteDefaultVideoStreamType(int streamType);
    private native  int nativeEnableLocalAudio(boolean enabled);
    private native int nativeMuteLocalAudioStream(boolean muted);
    private native int nativeMuteRemoteAudioStream(String uid, boolean muted);
    private native int nativeMuteAllRemoteAudioStreams(boolean muted);
    private native int nativeSetDefaultMuteAllRemoteAudioStreams(boolean muted);
    private native int nativeEnableInEarMonitoring(boolean enabled);
    private native int nativeSetInEarMonitoringVolume(int volume);
    private native int nativeEnableAudioVolumeIndication(int interval,int smooth,boolean report_vad);
    private native int nativeDisableVideo();
    private native int nativeMuteLocalVideoStream(boolean muted);
    private native int nativeMuteRemoteVideoStream(String uid, boolean muted);
    private native int nativeMuteAllRemoteVideoStreams(boolean muted);
    private native int nativeSetDefaultMuteAllRemoteVideoStreams(boolean muted);
    private native int nativeEnableLocalVideo(boolean enabled);
    private native int nativeStartPreview();
    private native int nativeStopPreview();
    private native int nativeSetupJavaVideoLocal(long renderPointer,
                                                 int mode ,
                                                 int mirror ,
                                                 String uid);
    private native int nativeSetupVideoRemote(long renderPointer, int mirror, String uid);
    private native int nativeReNewToken(String token);
    private native int nativeSetLogFile(String filePath);
    private native int nativeEnableAudio();
    private native int nativeDisableAudio();
    private native  int nativeSetAudioProfile(int profile, int scenario);
    /**
     * Returns the handle stored in fNativeAppId. The event handler object is the one that native
     * events come back through.
     */
    private native long nativeCreate(Object context, Object egl, String appid, String packageName,Object eventhandler);
    private native int nativeAddVideoCapturer(IVideoSource source, int sourceType);
    private native int nativeSetExternalVideoSource(boolean enable,boolean useTexture,boolean pushMode);
    private native int nativeSetChannelProfile(int profile);
    private native int nativeLeaveChannle();
    private native  int nativeAdjustUserPlaybackSignalVolume(String uid,int volume);
    private native int nativeAdjustPlaybackSignalVolume(int volume);
    private native int nativeAdjustRecordingSignalVolume(int volume);
    private native int nativeSwitchChannel(String token,String roomName);
    private native int nativeJoinChannel(String accessToken,String roomName,String info,String uid);
    private native void nativeRelease();
    /**
     * Both EGL context kinds from the frame are passed: the javax.microedition one and the
     * android.opengl one.
     */
    private native int nativePushExternalVideoFrame(int format,
                                         int stride,
                                          int height,
                                          long timeStamp,
                                          int rotation,
                                          int cropLeft,
                                          int cropRight,
                                          int cropTop,
                                          int cropBottom,
                                          int textureID,
                                          byte[] byte_buf,
                                          float[] transform,
                                          boolean syncMode,
												EGLContext eglContext10,
												android.opengl.EGLContext eglContext,
												  int bufType
    );

    /**
     * 是否有麦克风权限
     * @return
     */
    private boolean haveRECPerm()
    {
        // True when RECORD_AUDIO is granted to the calling process or to this app.
        return mContext.get().checkCallingOrSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否有相机权限
     * @return
     */
    private boolean haveCameraPerm()
    {
        // True when CAMERA is granted to the calling process or to this app.
        return mContext.get().checkCallingOrSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
    }

    private boolean haveFilePerm()
    {
        // Both read and write external storage have to be granted; setLogFile depends on this.
        return  mContext.get().checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED &&
                mContext.get().checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * 判断当前线程是否主线程
     * @param message
     * @return
     */
    public static boolean checkIfInUIThread(String message) {
        boolean ret;
        // Compares the current thread with the main looper's thread and logs which one it is,
        // prefixed by the message.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            ret = false;
            Log.i("RtcEngine", message + " not in UI Thread");
        } else {
            ret = true;
            Log.i("RtcEngine", message + " in UI Thread");
        }
        return ret;
    }


    /**
     *         内存使用和获取             *
     */
    private int getMemApp()
    {
        // These device and process figures come from the ARDeviceUtil built in the constructor.
        return arDeviceUtil.getProcessMemUsage();
    }

    private double getMemSysPercent() {
        return arDeviceUtil.getSysUsedPercentValue();
    }

    private double getMemAppPercent() {
        return arDeviceUtil.getProcessPercentValue();
    }

    private double getCpuAppPercent() {
        return arDeviceUtil.getProcessCpuRate();
    }

    private double getCpuSysPrecent() {
        return arDeviceUtil.getCpuUsage();
    }

    private int getNetType()
    {
        // A type value of -1 makes the stored type NETWORK_NO, whose type value is then returned.
        if(mCurNetWorkType.type == -1){
            mCurNetWorkType = ARNetUtil.NetworkType.NETWORK_NO;
        }
        return mCurNetWorkType.type;
    }

    private String getOsVersion(){
        return Build.VERSION.RELEASE;
    }

    private String getDeviceType() {
        return Build.MODEL;
    }

    public String getNetOperator()
    {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.get().getSystemService(Context.TELEPHONY_SERVICE); //获取系统服务
        return  telephonyManager.getSimOperatorName();
    }



    /**
     * 网络检测
     */
    class ARNetWorkThread extends Thread
    {

        /**
         * Written by joinChannel, leaveChannel and doDestroy on other threads and read by the
         * loop; volatile makes those writes visible to the poller.
         */
        public volatile boolean exit=false;

        @Override
        public void run()
        {
            super.run();
            // Each round polls and then sleeps a second, so an exit request takes effect within
            // about a second. An interrupt is only printed and the loop continues, so only the
            // flag ends the thread.
            while(!exit)
            {
                getNetWorkStatus();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
