/*
 * Converts channel messages to and from UTF-8 JSON text. Before encoding, toJson maps the value to
 * a JSON form: billing objects become arrays through toList, ProductType becomes its value, Lists
 * and Maps are converted recursively, null becomes JSONObject.NULL, and everything else passes
 * through. Decoding parses any single JSON value and maps JSON null back to Java null.
 */
package app.channel;

import app.billing.AlternativeBillingDetails;
import app.billing.AlternativeBillingProduct;
import app.billing.ProductType;

import messaging.MessageCodec;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// The channels' codec: UTF-8 JSON.
public final class Registry implements MessageCodec {
    public final int kind;

    public Registry(int kind) {
        this.kind = kind;
    }

    @Override
    public ByteBuffer encodeMessage(Object message) {
        final Object json = toJson(message);
        // A top-level string has to be quoted by hand, because String.valueOf would emit it bare.
        // For example, hi becomes "hi" with quotes, whereas arrays and objects already print as
        // JSON.
        final String text = json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
        return ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        // A null buffer decodes to null, which ReplyCallback treats as a failed connection.
        if (message == null) {
            return null;
        }
        // Reads from the buffer's position to its limit, and advances the position.
        final byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            final Object value = new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
            // JSON null becomes Java null, so callers never see JSONObject.NULL.
            return value == JSONObject.NULL ? null : value;
        }
        catch (JSONException ex) {
            // Malformed JSON surfaces as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException("Invalid JSON message", ex);
        }
    }

    private static Object toJson(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        // The billing types are checked first; their toList results are then converted by the List
        // branch.
        if (value instanceof AlternativeBillingDetails) {
            return toJson(((AlternativeBillingDetails) value).toList());
        }
        if (value instanceof AlternativeBillingProduct) {
            return toJson(((AlternativeBillingProduct) value).toList());
        }
        if (value instanceof ProductType) {
            return ((ProductType) value).value;
        }
        if (value instanceof List) {
            final JSONArray array = new JSONArray();
            for (Object item : (List) value) {
                array.put(toJson(item));
            }
            return array;
        }
        if (value instanceof Map) {
            final JSONObject object = new JSONObject();
            final Iterator it = ((Map) value).entrySet().iterator();
            while (it.hasNext()) {
                final Map.Entry entry = (Map.Entry) it.next();
                try {
                    // Keys are turned into strings, so {1: null} becomes {"1": null}, with JSON
                    // null kept.
                    object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                }
                catch (JSONException ex) {
                    throw new IllegalArgumentException("Invalid JSON value", ex);
                }
            }
            return object;
        }
        // Anything else, such as strings, numbers and booleans, is returned unchanged for the JSON
        // classes to write.
        return value;
    }
}
