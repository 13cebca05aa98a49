/*
 * Ties one recording's recorder to its config and its current state. The state starts at STOP, and
 * the controller's setSessionState moves it to RECORD after a start and back to STOP once the
 * audio is restored.
 */
package app.audio;

import model.RecordingConfig;
import model.RecordingState;

import recording.Recorder;

public final class AudioSession {
    public final Recorder recorder;
    public final RecordingConfig config;
    public RecordingState state = RecordingState.STOP;

    public AudioSession(Recorder recorder, RecordingConfig config) {
        this.recorder = recorder;
        this.config = config;
    }
}
