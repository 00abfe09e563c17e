// Small replacement for the WebRTC layer's main-thread handler (outside code).
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

public class ARMainHandler {

    private static Handler sInstance;

    public static synchronized Handler getInstance() {
        if (sInstance == null) {
            sInstance = new Handler(Looper.getMainLooper());
        }
        return sInstance;
    }
}
