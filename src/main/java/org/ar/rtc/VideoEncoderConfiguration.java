/*
 * Holds the video encoder settings passed to RtcEngine.setVideoEncoderConfiguration as plain
 * public fields with no checks. The constructor sets only size, frame rate, bitrate and
 * orientation; the other fields keep their defaults until the app assigns them.
 */
package org.ar.rtc;

/** What setVideoEncoderConfiguration hands to the encoder. */
public class VideoEncoderConfiguration {

    /**
     * The configuration keeps this object itself, not a copy, so changing width or height later
     * also changes the configuration.
     */
    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Each constant carries an explicit int code that getValue returns. The codes now equal
     * ordinal(), so reordering the constants would split the two.
     */
    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_ADAPTIVE(0), ORIENTATION_MODE_FIXED_LANDSCAPE(1), ORIENTATION_MODE_FIXED_PORTRAIT(2);

        private final int value;

        ORIENTATION_MODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DEGRADATION_PREFERENCE {
        MAINTAIN_QUALITY(0), MAINTAIN_FRAMERATE(1), MAINTAIN_BALANCED(2);

        private final int value;

        DEGRADATION_PREFERENCE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public VideoDimensions dimensions;
    public int frameRate;
    /**
     * Both minimums start at -1, not 0, and the constructor leaves them there.
     */
    public int minFrameRate = -1;
    public int bitrate;
    public int minBitrate = -1;
    public ORIENTATION_MODE orientationMode;
    /**
     * The constructor does not set this, so it stays MAINTAIN_QUALITY unless assigned.
     */
    public DEGRADATION_PREFERENCE degradationPrefer = DEGRADATION_PREFERENCE.MAINTAIN_QUALITY;
    public int mirrorMode;

    public VideoEncoderConfiguration(VideoDimensions dimensions, int frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }
}
