/*
 * Holds one frame for RtcEngine.pushExternalVideoFrame, with fields for raw bytes in buf or a GL
 * texture (textureID, transform and an EGL10 or EGL14 context), plus crop, rotation and timestamp.
 */
package org.ar.rtc.video;

import javax.microedition.khronos.egl.EGLContext;

/** One frame that the app pushes from an external video source. */
public class ARVideoFrame {

    public int format;
    public int stride;
    public int height;
    public long timeStamp;
    public int rotation;
    public int cropLeft;
    public int cropRight;
    public int cropTop;
    public int cropBottom;
    public int textureID;
    public byte[] buf;
    public float[] transform;
    public boolean syncMode;
    public EGLContext eglContext11;
    public android.opengl.EGLContext eglContext14;
    public int bufType;
}
