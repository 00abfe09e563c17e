// Plain stand-in for WebRTC's EGL base (outside code over the GPU, not rebuilt): a context that the engine hands
// to the native side, and its release.
package org.webrtc;

public class EglBase {

    public static class Context {
    }

    private final Context context = new Context();
    private boolean released;

    /**
     * Holds no EGL context, unlike WebRTC's, which creates one.
     */
    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
