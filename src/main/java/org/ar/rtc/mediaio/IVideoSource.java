package org.ar.rtc.mediaio;

/** A custom video source that the app hands to setVideoSource. */
public interface IVideoSource {
}
