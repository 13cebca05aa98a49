/*
 * Handles one audio method call and reports the outcome through the CallResult.
 */
package messaging;

import plugin.CallResult;

public interface CallHandler {
    void handleAudioCall(ChannelCall call, CallResult result);
}
