/*
 * Holds an upload read timeout and a JSON encoder setup for log batches. A LogBatch is turned into
 * a one-key map around its events list. Any object that no encoder handles reaches the fallback,
 * which throws EncodingException.
 */
package transport;

import encoding.EncodingException;

import json.EncoderConfig;

import logs.LogBatch;

import util.ValueHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class CctBackend {
    public final int readTimeout;
    // Encodes a LogBatch as {"events": [...]}; an event no encoder takes fails the upload.
    public final ValueHolder encoderHolder;

    public CctBackend(int readTimeout) {
        this.readTimeout = readTimeout;
        final Map objectEncoders = new HashMap();
        objectEncoders.put(LogBatch.class, (Function) batch -> Collections.singletonMap("events", ((LogBatch) batch).events));
        final Function fallback = value -> {
            throw new EncodingException("No encoder for " + value.getClass());
        };
        this.encoderHolder = new ValueHolder(new EncoderConfig(objectEncoders, new HashMap(), fallback, true));
    }
}
