/*
 * Holds the same settings that JsonEncoder's constructor takes. JsonEncoder looks up encoders by
 * an object's exact class, trying objectEncoders before valueEncoders, and with ignoreNullValues
 * set it skips map entries whose value is null.
 */
package json;

import java.util.Map;
import java.util.function.Function;

/**
 * How a JsonEncoder writes the objects that JSON has no form for: objectEncoders give an object's
 * fields as a Map, valueEncoders give its JSON string, and the fallback takes any other class.
 */
public final class EncoderConfig {
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final Function fallbackEncoder;
    public final boolean ignoreNullValues;

    public EncoderConfig(Map objectEncoders, Map valueEncoders, Function fallbackEncoder, boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
}
