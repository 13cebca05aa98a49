/*
 * A three-slot holder whose methods each assume one of the roles below, casting the slots to that
 * role's types; a slot holding another type throws ClassCastException. applyConfig and release set
 * up and undo a recording's route: SessionStartTask calls applyConfig on the audio host, and
 * SessionStopTask calls release on the Bluetooth host kept in the audio host's third slot.
 * scheduleUpload keeps at most one pending upload per TransportContext through the waiting set,
 * unless forced.
 */
package app.channel;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import audiostate.AudioStateSnapshot;
import bluetooth.BluetoothReceiver;
import events.TransportContext;
import functions.ValueCallback;
import model.RecordingConfig;
import priority.PriorityMapping;
import shared.DataHolder;

import java.util.Set;

/**
 * Three values whose roles depend on the use:
 * audio host (Context, AudioStateSnapshot, Bluetooth host);
 * Bluetooth host (Context, Handler, the attached BluetoothReceiver or null);
 * upload request (URL, LogBatch, API key or null);
 * TransportContext builder (backend name, extras, priority);
 * upload scheduler (Handler, the upload callback, the set of contexts waiting).
 */
public final class ChannelHost {
    public Object first;
    public Object second;
    public Object third;

    public ChannelHost(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    // Audio host: routes audio as the recording asks.
    public void applyConfig(RecordingConfig config) {
        final AudioStateSnapshot snapshot = (AudioStateSnapshot) this.second;
        final AudioManager audioManager = snapshot.audioManager;
        // Mode and speakerphone are set unconditionally, and SessionStopTask later puts back the
        // snapshot's values.
        audioManager.setMode(config.audioManagerMode);
        audioManager.setSpeakerphoneOn(config.speakerphone);
        if (config.muteAudio) {
            // Muting covers every type in STREAM_TYPES. There is no unmute here; SessionStopTask
            // writes each saved volume back.
            for (Integer streamType : AudioStateSnapshot.STREAM_TYPES) {
                audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_MUTE, 0);
            }
        }
    }

    // Bluetooth host: undoes what the attached receiver set up.
    public void release() {
        final BluetoothReceiver receiver = (BluetoothReceiver) this.third;
        // With no receiver attached, there is nothing to undo.
        if (receiver == null) {
            return;
        }
        // The flag guards unregisterReceiver, which throws IllegalArgumentException for a receiver
        // that is not registered.
        if (receiver.registered) {
            ((Context) this.first).unregisterReceiver(receiver);
            receiver.registered = false;
        }
        receiver.audioManager.unregisterAudioDeviceCallback(receiver.deviceCallback);
        // Below API level S, the link is torn down with stopBluetoothSco; from S on, the
        // communication device is cleared instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            receiver.audioManager.stopBluetoothSco();
        } else {
            receiver.audioManager.clearCommunicationDevice();
        }
        // Dropping the receiver makes any later release return at the null check.
        this.third = null;
    }

    // TransportContext builder.
    public void setBackendName(String backendName) {
        // Only the backend name is settable here. extras stays null and priority stays as
        // builder() set it, until build.
        this.first = backendName;
    }

    public TransportContext build() {
        return new TransportContext((String) this.first, (byte[]) this.second, (PriorityMapping) this.third);
    }

    // Upload scheduler: the callback gets a DataHolder of the context and the attempt.
    public void scheduleUpload(final TransportContext context, final int attempt, boolean force) {
        // waiting holds the contexts whose upload is posted but not yet run. add returns false for
        // a context already waiting, so a repeat request is dropped unless force is set, in which
        // case another run is posted.
        final Set waiting = (Set) this.third;
        if (!waiting.add(context) && !force) {
            return;
        }
        ((Handler) this.first).post(() -> {
            waiting.remove(context);
            ((ValueCallback) this.second).accept(new DataHolder(context, attempt));
        });
    }
}
