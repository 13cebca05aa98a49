/*
 * Acts as a final Producer step. SessionStartTask hands one to finishWith with wasActive false
 * after a failed start, so the caller's callback receives null instead of a path.
 */
package app.audio;

import functions.Producer;
import functions.ValueCallback;

// Gives the caller the recording's path, or null when the session was no longer running.
public final class SessionEndTask implements Producer {
    public final ValueCallback then;
    public final boolean wasActive;
    public final AudioSession session;

    public SessionEndTask(ValueCallback then, boolean wasActive, AudioSession session) {
        this.then = then;
        this.wasActive = wasActive;
        this.session = session;
    }

    @Override
    public Object produce() {
        then.accept(wasActive ? session.config.path : null);
        // SessionStopTask ignores what produce returns, so null is enough.
        return null;
    }
}
