/*
 * Extends the encoder settings with what a session needs: output path, Bluetooth handling, input
 * device, muting, audio mode and speakerphone.
 */
package model;

import android.media.AudioDeviceInfo;

import config.RecordConfig;

public class RecordingConfig extends RecordConfig {
    public String path;
    public boolean manageBluetooth;
    // The chosen input, or null for the default route.
    public AudioDeviceInfo device;
    public boolean muteAudio;
    public int audioManagerMode;
    public boolean speakerphone;
}
