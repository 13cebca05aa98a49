/*
 * Sends a message by encoding it with the codec and passing the bytes to the source Messenger
 * under name. Reply bytes are decoded with the same codec before they reach the handler.
 */
package channels;

import messaging.MessageCodec;
import messaging.Messenger;
import messaging.ReplyHandler;

import java.nio.ByteBuffer;

// A named channel on the engine's Messenger; the event store's upload task uses it as its
// source and sink.
public final class MessageChannel {
    public final Object source;
    public final String name;
    public final MessageCodec codec;
    public final Object sink;

    public MessageChannel(Object source, String name, MessageCodec codec, Object sink) {
        this.source = source;
        this.name = name;
        this.codec = codec;
        this.sink = sink;
    }

    /**
     * Without a handler, no reply callback is registered, so any reply is dropped.
     */
    public void send(Object message, ReplyHandler reply) {
        ((Messenger) source).send(name, codec.encodeMessage(message), reply == null ? null : bytes -> reply.onReply(codec.decodeMessage((ByteBuffer) bytes)));
    }
}
