// Small replacement for the WebRTC layer's audio routing (outside code over Android's AudioManager): selects a
// plugged wired headset, else the default device (speakerphone or earpiece), hears plugging through the
// headset-plug broadcast, routes through AudioManager, and tells the events of each change of the selected device.
package org.webrtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

public class ARAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioManagerEvents events;
    private AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    private AudioDevice selectedAudioDevice = AudioDevice.NONE;
    private boolean hasWiredHeadset;

    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hasWiredHeadset = intent.getIntExtra("state", 0) == 1;
            updateAudioDeviceState();
        }
    };

    private ARAudioManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static ARAudioManager create(Context context) {
        return new ARAudioManager(context);
    }

    public void start(AudioManagerEvents events) {
        this.events = events;
        hasWiredHeadset = audioManager.isWiredHeadsetOn();
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        updateAudioDeviceState();
    }

    public void stop() {
        context.unregisterReceiver(headsetReceiver);
        events = null;
    }

    /** true: the normal mode; false: the in-communication mode of a call. */
    public void setMode(boolean isDefault) {
        audioManager.setMode(isDefault ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        defaultAudioDevice = device;
        updateAudioDeviceState();
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    private void updateAudioDeviceState() {
        // Only speakerphone, earpiece and a wired headset are ever offered, so BLUETOOTH is never
        // available or selected here, whereas the WebRTC audio manager also routes to a connected
        // Bluetooth headset.
        Set<AudioDevice> available = EnumSet.of(AudioDevice.SPEAKER_PHONE, AudioDevice.EARPIECE);
        if (hasWiredHeadset) {
            available.add(AudioDevice.WIRED_HEADSET);
        }
        AudioDevice selected = hasWiredHeadset ? AudioDevice.WIRED_HEADSET : defaultAudioDevice;
        if (selected == selectedAudioDevice) {
            return;
        }
        selectedAudioDevice = selected;
        audioManager.setSpeakerphoneOn(selected == AudioDevice.SPEAKER_PHONE);
        if (events != null) {
            events.onAudioDeviceChanged(selected, available);
        }
    }
}
