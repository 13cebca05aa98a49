/*
 * Restores the audio system after a recorder stops. The saved stream volumes, mode and
 * speakerphone flag come from the AudioStateSnapshot in the audio host's second slot, and the
 * Bluetooth host in its third slot releases its receiver. Only after that is the session marked
 * STOP, any error passed to the controller's callbacks, and the final Producer run. The caller
 * therefore hears the outcome only after the route has been undone.
 */
package app.audio;

import android.media.AudioManager;

import app.channel.ChannelHost;

import audiostate.AudioStateSnapshot;

import functions.Producer;

import model.RecordingState;

import java.util.Iterator;
import java.util.Map;

// Runs once the recorder has stopped: puts the audio state back as it was before the session.
public final class SessionStopTask implements Runnable {
    public final AudioRouteController controller;
    public final AudioSession session;
    public final Producer then;
    public final Throwable error;

    public SessionStopTask(AudioRouteController controller, AudioSession session, Producer then, Throwable error) {
        this.controller = controller;
        this.session = session;
        this.then = then;
        this.error = error;
    }

    @Override
    public void run() {
        final ChannelHost audioHost = controller.audioHost;
        final AudioStateSnapshot snapshot = (AudioStateSnapshot) audioHost.second;
        final AudioManager audioManager = snapshot.audioManager;
        // Each entry maps a stream type to its saved level. Flags 0 means no volume UI or sound is
        // shown.
        final Iterator it = snapshot.volumes.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry entry = (Map.Entry) it.next();
            audioManager.setStreamVolume((Integer) entry.getKey(), (Integer) entry.getValue(), 0);
        }
        audioManager.setMode(snapshot.mode);
        audioManager.setSpeakerphoneOn(snapshot.speakerphoneOn);
        ((ChannelHost) audioHost.third).release();
        controller.setSessionState(session, RecordingState.STOP);
        // A null error is a normal stop; a failure is reported before then runs.
        if (error != null) {
            controller.callbacks.onFailure(error);
        }
        then.produce();
    }
}
