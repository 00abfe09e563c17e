// Small replacement for WebRTC's video renderer (outside code): wraps a sink under a handle that the native engine
// renders to.
package org.webrtc;

import java.util.concurrent.atomic.AtomicLong;

public class VideoRenderer {

    /** What frames are drawn on. */
    public interface Callbacks {
    }

    private static final AtomicLong sNextPointer = new AtomicLong(1);

    private final Callbacks callbacks;
    /**
     * A counter value here; WebRTC's wraps a native renderer.
     */
    private final long pointer = sNextPointer.getAndIncrement();

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public long GetRenderPointer() {
        return pointer;
    }
}
