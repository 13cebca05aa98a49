/*
 * Delivers one recording state to the listener held in a DataHolder. The listener is read when the
 * task runs, so if it was cleared before then, nothing is delivered.
 */
package app.audio;

import functions.ValueCallback;

import model.RecordingState;

import shared.DataHolder;

public final class StateUpdateTask implements Runnable {
    public final int kind;
    public final DataHolder notifier;
    public final RecordingState state;

    public StateUpdateTask(int kind, DataHolder notifier, RecordingState state) {
        this.kind = kind;
        this.notifier = notifier;
        this.state = state;
    }

    @Override
    public void run() {
        if (notifier.data != null) {
            ((ValueCallback) notifier.data).accept(state);
        }
    }
}
