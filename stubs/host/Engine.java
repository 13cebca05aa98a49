// Stand-in for the Flutter engine, which is not rebuilt here: it keeps the platform side's
// handlers by channel, delivers the Dart side's method calls to them, and keeps what the
// platform sends to Dart, answering with the reply that the run set for that channel.

package host;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import messaging.CallHandler;
import messaging.ChannelCall;
import messaging.Messenger;
import messaging.ReplyHandler;
import org.json.JSONObject;
import plugin.CallResult;

public final class Engine implements Messenger {
    public static final Object NOT_IMPLEMENTED = "not implemented";

    public final Map<String, CallHandler> handlers = new HashMap<>();
    public final Map<String, List<ByteBuffer>> sent = new HashMap<>();
    public final Map<String, ByteBuffer> replies = new HashMap<>();

    @Override
    public void send(String channel, ByteBuffer message, ReplyHandler reply) {
        sent.computeIfAbsent(channel, name -> new ArrayList<>()).add(message);
        if (reply != null) {
            ByteBuffer answer = replies.get(channel);
            // Unlike Flutter, which replies later once Dart answers, this stub replies at once,
            // inside send, with the preset reply.
            reply.onReply(answer == null ? null : answer.duplicate());
        }
    }

    @Override
    public void setMessageHandler(String channel, CallHandler handler) {
        handlers.put(channel, handler);
    }

    // Dart calls a method on a channel; returns what came back, or NOT_IMPLEMENTED.
    public Object call(String channel, String method, JSONObject arguments) {
        Object[] result = {null};
        // No handler throws here; Flutter answers such a call with null.
        handlers.get(channel).handleAudioCall(new ChannelCall(method, arguments), new CallResult() {
            @Override
            public void success(Object value) {
                result[0] = value;
            }

            @Override
            public void notImplemented() {
                result[0] = NOT_IMPLEMENTED;
            }
        });
        return result[0];
    }
}
