package org.ar.rtc;

/** An address of a media server. */
public class MediaAddress {
}
