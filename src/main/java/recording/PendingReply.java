/*
 * Completes a message send: accept checks whether the result is a Throwable and logs it with its
 * stack trace under the tag PendingReply.
 */
package recording;

import android.util.Log;

import functions.ValueCallback;

// Ends a message sent to Dart; a failed reply is only logged, as no caller waits for it.
public final class PendingReply implements ValueCallback {
    public final int kind;

    public PendingReply(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object result) {
        // instanceof is false for null, so a null result is dropped like any other non-error
        // result.
        if (result instanceof Throwable) {
            Log.e("PendingReply", "Reply failed", (Throwable) result);
        }
    }
}
