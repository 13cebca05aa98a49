/*
 * Completes the start of a recording once the route is ready. It first checks that the session is
 * still the controller's current one, then applies the config's routing, starts the recorder,
 * marks the session RECORD and reports success with null. If start throws, it clears the
 * controller's session and hands over to finishWith with a SessionEndTask whose wasActive is
 * false, so the caller gets null rather than a path.
 */
package app.audio;

import model.RecordingState;

// Starts the recording once the route is ready.
public final class SessionStartTask implements Runnable {
    public final AudioRouteController controller;
    public final AudioSession session;
    public final ResultCallback then;
    public final int kind;

    public SessionStartTask(AudioRouteController controller, AudioSession session, ResultCallback then, int kind) {
        this.controller = controller;
        this.session = session;
        this.then = then;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The session may have ended while the route was being set up.
        if (controller.session != session) {
            return;
        }
        // Mode, speakerphone and muting are set before the recorder starts.
        controller.audioHost.applyConfig(session.config);
        try {
            session.recorder.start();
        }
        catch (RuntimeException ex) {
            // Clearing the session first makes the identity check above fail for any other task
            // queued for this session.
            controller.session = null;
            AudioRouteController.finishWith(controller, session, false, ex, new SessionEndTask(then, false, session), 0);
            return;
        }
        controller.setSessionState(session, RecordingState.RECORD);
        // Success is reported as null, and the ResultCallback forwards it unchanged.
        then.accept(null);
    }
}
