/*
 * Adapts a Messenger reply into a ResultCallback result. A reply that is not a JSONArray means the
 * channel was not reached, an array longer than one element is an error, and anything else is
 * success. channelName only feeds the connection-failure message.
 */
package app.billing;

import app.audio.ResultCallback;

import messaging.ReplyHandler;

import org.json.JSONArray;

// Turns Dart's reply to a pigeon message into a result: null on success, else an exception.
public final class ReplyCallback implements ReplyHandler {
    public final ResultCallback callback;
    public final String channelName;
    public final int kind;

    public ReplyCallback(ResultCallback callback, String channelName, int kind) {
        this.callback = callback;
        this.channelName = channelName;
        this.kind = kind;
    }

    @Override
    public void onReply(Object reply) {
        // This also covers a null reply, since instanceof is false for null.
        if (!(reply instanceof JSONArray)) {
            callback.accept(new IllegalStateException("Unable to establish connection on channel: '" + channelName + "'."));
            return;
        }
        final JSONArray list = (JSONArray) reply;
        // An error reply is [code, message, details].
        if (list.length() > 1) {
            callback.accept(new IllegalStateException(list.opt(0) + ": " + list.opt(1)));
            return;
        }
        callback.accept(null);
    }
}
