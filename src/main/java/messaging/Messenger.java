/*
 * Sends encoded messages on named channels and registers handlers for incoming calls.
 * MessageChannel sends through it, and MainActivity registers through it.
 */
package messaging;

import java.nio.ByteBuffer;

// The engine's side of the channels between the platform and Dart.
public interface Messenger {
    // reply gets the reply bytes, or null when there is none.
    void send(String channel, ByteBuffer message, ReplyHandler reply);

    void setMessageHandler(String channel, CallHandler handler);
}
