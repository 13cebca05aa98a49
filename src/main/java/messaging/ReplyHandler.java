/*
 * MessageChannel passes it the decoded reply; ReplyCallback implements it.
 */
package messaging;

// Takes the reply to a message.
public interface ReplyHandler {
    void onReply(Object reply);
}
