package org.ar.rtc;

/** Observer of raw audio frames, given to registerAudioFrameObserver. */
public interface IAudioFrameObserver {
}
