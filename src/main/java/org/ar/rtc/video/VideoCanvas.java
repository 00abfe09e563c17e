/*
 * Bundles a renderer view with the render mode, mirror mode and uid for setupLocalVideo or
 * setupRemoteVideo. The constructor's argument order (view, renderMode, uid, mirrorMode) differs
 * from the field order.
 */
package org.ar.rtc.video;

import org.webrtc.TextureViewRenderer;

/** A view that shows a local or remote video, how it scales (1 fill, else fit) and mirrors, and whose it is. */
public class VideoCanvas {

    public TextureViewRenderer view;
    public int renderMode;
    public int mirrorMode;
    public String uid;

    public VideoCanvas(TextureViewRenderer view, int renderMode, String uid, int mirrorMode) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
        this.mirrorMode = mirrorMode;
    }

    public TextureViewRenderer getView() {
        return view;
    }
}
