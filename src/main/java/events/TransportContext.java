/*
 * Identifies an upload target by backend name, extras bytes and priority. It serves as a key in
 * the waiting set of ChannelHost.scheduleUpload, so equals and hashCode must agree. builder
 * returns a ChannelHost preset to priority DEFAULT, whose build creates the context.
 */
package events;

import app.channel.ChannelHost;

import common.Base;

import priority.PriorityMapping;

import java.util.Arrays;

public final class TransportContext {
    public final String backendName;
    public final byte[] extras;
    public final PriorityMapping priority;

    public TransportContext(String backendName, byte[] extras, PriorityMapping priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static ChannelHost builder() {
        return new ChannelHost(null, null, PriorityMapping.DEFAULT);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TransportContext)) {
            return false;
        }
        final TransportContext other = (TransportContext) obj;
        // Arrays.equals compares extras by content, so equal bytes in separate arrays match;
        // priority is compared by identity.
        return Base.areEqual(backendName, other.backendName) && Arrays.equals(extras, other.extras) && priority == other.priority;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, hashing extras by content.
        return (Base.hashCodeOf(backendName) * 31 + Arrays.hashCode(extras)) * 31 + Base.hashCodeOf(priority);
    }
}
