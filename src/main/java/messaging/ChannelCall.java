/*
 * A method call arriving from a channel: its name and its JSON arguments.
 */
package messaging;

import org.json.JSONObject;

public final class ChannelCall {
    public final String method;
    public final JSONObject arguments;

    public ChannelCall(String method, JSONObject arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        // Returns null when there are no arguments or the key is absent.
        return arguments == null ? null : arguments.opt(key);
    }
}
