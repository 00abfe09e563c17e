/*
 * Drives the public audio API and checks two things: the ordered list of calls that reach the
 * native side (nativeEngine.calls), and the route events the app's handler records. A rejected
 * call shows up both as a -1 return and as a missing entry in that list. Headset changes are
 * simulated with broadcasts, and the main looper is drained before each check.
 */
package org.ar.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;

import java.util.Arrays;

/** Audio controls, in-ear monitoring, audio route, audio effects and audio mixing. */
public class RtcAudioTest extends RtcEngineTestBase {

    private void plugHeadset(boolean plugged) {
        // Sends the headset broadcast with state 1 or 0, then runs the main looper so that
        // receivers on the main thread handle it before the next assertion.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", plugged ? 1 : 0));
        idleMainLooper();
    }

    @Test
    public void audioControlsReachTheEngine() {
        assertEquals(0, engine.enableAudio());
        assertEquals(0, engine.disableAudio());
        assertEquals(0, engine.setAudioProfile(1, 2));
        assertEquals(0, engine.enableLocalAudio(false));
        assertEquals(0, engine.muteLocalAudioStream(true));
        assertEquals(0, engine.muteRemoteAudioStream("u2", true));
        assertEquals(0, engine.muteAllRemoteAudioStreams(true));
        assertEquals(0, engine.setDefaultMuteAllRemoteAudioStreams(false));
        assertEquals(0, engine.enableAudioVolumeIndication(200, 3, true));
        assertEquals(Arrays.asList("EnableAudio", "DisableAudio", "SetAudioProfile 1 2", "EnableLocalAudio false",
                "MuteLocalAudioStream true", "MuteRemoteAudioStream u2 true", "MuteAllRemoteAudioStreams true",
                "SetDefaultMuteAllRemoteAudioStreams false", "EnableAudioVolumeIndication 200 3 true"),
                nativeEngine.calls);
    }

    @Test
    public void volumesTakeZeroToFourHundred() {
        for (int volume : new int[] {-1, 0, 400, 401}) {
            // Only the ends of the range are tried: 0 and 400 succeed, while -1 and 401 return -1.
            int expected = volume == 0 || volume == 400 ? 0 : -1;
            assertEquals(expected, engine.adjustRecordingSignalVolume(volume));
            assertEquals(expected, engine.adjustPlaybackSignalVolume(volume));
            assertEquals(expected, engine.adjustUserPlaybackSignalVolume("u2", volume));
        }
        // Only the accepted calls appear, three per accepted volume, in call order.
        assertEquals(Arrays.asList("AdjustRecordingSignalVolume 0", "AdjustPlaybackSignalVolume 0",
                "AdjustUserPlaybackSignalVolume u2 0", "AdjustRecordingSignalVolume 400",
                "AdjustPlaybackSignalVolume 400", "AdjustUserPlaybackSignalVolume u2 400"), nativeEngine.calls);
    }

    @Test
    public void inEarMonitoringStartsOnlyOnAWiredHeadset() {
        // Returns 0, yet monitoring stays off without a headset.
        assertEquals(0, engine.enableInEarMonitoring(true));
        assertFalse(nativeEngine.inEarMonitoring);
        plugHeadset(true);
        // Plugging in reports route 0 and starts the monitoring that was asked for earlier.
        assertTrue(events.contains("route 0"));
        assertTrue(nativeEngine.inEarMonitoring);

        plugHeadset(false);
        // Unplugging reports route 3.
        assertEquals("route 3", events.get(events.size() - 1));
        engine.enableInEarMonitoring(false);
        assertFalse(nativeEngine.inEarMonitoring);
        // After disabling, plugging in again does not restart monitoring; enabling with the
        // headset in starts it at once.
        plugHeadset(true);
        assertFalse(nativeEngine.inEarMonitoring);
        engine.enableInEarMonitoring(true);
        assertTrue(nativeEngine.inEarMonitoring);

        // Every value returns 0, but only 1 and 100 reach the native side; 0 and 101 are dropped.
        for (int volume : new int[] {0, 1, 100, 101}) {
            assertEquals(0, engine.setInEarMonitoringVolume(volume));
        }
        assertEquals(Arrays.asList("SetInEarMonitoringVolume 1", "SetInEarMonitoringVolume 100"), nativeEngine.calls);
    }

    @Test
    public void audioRouteFollowsSpeakerphoneAndEarpiece() {
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The only event so far is route 3, so the engine starts on the speakerphone.
        assertEquals("[route 3]", events.toString());
        assertTrue(engine.isSpeakerphoneEnabled());
        // Turning the speakerphone off reports route 1 and also switches off AudioManager's
        // speakerphone.
        engine.setEnableSpeakerphone(false);
        assertEquals("route 1", events.get(events.size() - 1));
        assertFalse(engine.isSpeakerphoneEnabled());
        assertFalse(audioManager.isSpeakerphoneOn());
        // Asking for the speakerphone as the default turns it on at once, with route 3.
        engine.setDefaultAudioRoutetoSpeakerphone(true);
        assertEquals("route 3", events.get(events.size() - 1));
        assertTrue(audioManager.isSpeakerphoneOn());

        // false selects MODE_IN_COMMUNICATION and true selects MODE_NORMAL.
        engine.setAudioMode(false);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        engine.setAudioMode(true);
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
    }

    @Test
    public void audioEffectsReachTheEngine() {
        IAudioEffectManager effects = engine.getAudioEffectManager();
        // The effects volume is stored and read back exactly, 42.5 with zero tolerance, and it is
        // not in the call list.
        effects.setEffectsVolume(42.5);
        assertEquals(42.5, effects.getEffectsVolume(), 0);
        effects.preloadEffect(7, "/sdcard/bell.mp3");
        effects.playEffect(7, "/sdcard/bell.mp3", 1, 1, 0, 100, true);
        effects.pauseEffect(7);
        effects.resumeEffect(7);
        effects.stopEffect(7);
        effects.unloadEffect(7);
        // Only the id and path of playEffect appear in the record.
        assertEquals(Arrays.asList("PreloadEffect 7 /sdcard/bell.mp3", "PlayEffect 7 /sdcard/bell.mp3", "PauseEffect 7",
                "ResumeEffect 7", "StopEffect 7", "UnloadEffect 7"), nativeEngine.calls);
    }

    @Test
    public void audioMixingReachesTheEngine() {
        engine.startAudioMixing("/sdcard/song.mp3", false, true, 2);
        engine.pauseAudioMixing();
        engine.resumeAudioMixing();
        engine.stopAudioMixing();
        assertEquals(Arrays.asList("StartAudioMixing /sdcard/song.mp3 false true 2", "PauseAudioMixing",
                "ResumeAudioMixing", "StopAudioMixing"), nativeEngine.calls);
        // Setting the mixing volume to 30 sets both playout and publish; the separate setters then
        // change one each, to 40 and 50.
        engine.adjustAudioMixingVolume(30);
        assertEquals(30, engine.getAudioMixingPlayoutVolume());
        assertEquals(30, engine.getAudioMixingPublishVolume());
        engine.adjustAudioMixingPlayoutVolume(40);
        engine.adjustAudioMixingPublishVolume(50);
        assertEquals(40, engine.getAudioMixingPlayoutVolume());
        assertEquals(50, engine.getAudioMixingPublishVolume());
    }
}
