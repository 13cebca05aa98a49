/*
 * Writes a value tree as JSON through android.util.JsonWriter, recursing through encode. Null,
 * strings, booleans and numbers are written directly, Maps become objects, and Collections and
 * arrays become arrays. Other objects are first turned into something encodable by a class-keyed
 * encoder or the fallback, then encoded again. JsonWriter takes one top-level value, so call
 * encode once per document and then finish, which flushes the JsonWriter into writer.
 */
package json;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

public final class JsonEncoder {
    public final Writer writer;
    private final Map objectEncoders;
    private final Map valueEncoders;
    private final Function fallbackEncoder;
    private final boolean ignoreNullValues;
    private final JsonWriter json;

    public JsonEncoder(Writer writer, Map objectEncoders, Map valueEncoders, Function fallbackEncoder, boolean ignoreNullValues) {
        this.writer = writer;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
        this.json = new JsonWriter(writer);
    }

    public void encode(Object value) throws IOException {
        // Built-in types are matched first, so a registered class that is also a Map or Collection
        // is written by the generic branch.
        if (value == null) {
            json.nullValue();
        } else if (value instanceof String) {
            json.value((String) value);
        } else if (value instanceof Boolean) {
            json.value((Boolean) value);
        } else if (value instanceof Number) {
            json.value((Number) value);
        } else if (value instanceof Map) {
            json.beginObject();
            final Iterator it = ((Map) value).entrySet().iterator();
            while (it.hasNext()) {
                final Map.Entry entry = (Map.Entry) it.next();
                // A null-valued entry is left out entirely, name included. For example, {a: 1, b:
                // null} becomes {"a":1}.
                if (entry.getValue() == null && ignoreNullValues) {
                    continue;
                }
                // Non-string keys go through String.valueOf, so key 2 becomes "2".
                json.name(String.valueOf(entry.getKey()));
                encode(entry.getValue());
            }
            json.endObject();
        } else if (value instanceof Collection) {
            json.beginArray();
            for (Object item : (Collection) value) {
                encode(item);
            }
            json.endArray();
        } else if (value.getClass().isArray()) {
            json.beginArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                encode(Array.get(value, i));
            }
            json.endArray();
        } else if (objectEncoders.containsKey(value.getClass())) {
            // The mapped result is encoded again, so it can contain nested custom objects.
            encode(((Function) objectEncoders.get(value.getClass())).apply(value));
        } else if (valueEncoders.containsKey(value.getClass())) {
            // The function's string is written as a JSON string value.
            json.value((String) ((Function) valueEncoders.get(value.getClass())).apply(value));
        } else {
            // The fallback's result is encoded again by the same rules.
            encode(fallbackEncoder.apply(value));
        }
    }

    // Ends the document by handing what the JSON writer holds on to writer; writer stays open.
    public void finish() throws IOException {
        json.flush();
    }
}
