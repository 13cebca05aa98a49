/*
 * Parses an upload response body into the wait required before the next request.
 */
package logs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogResponse {
    public final long waitMillis;

    public LogResponse(long waitMillis) {
        this.waitMillis = waitMillis;
    }

    public static LogResponse parse(Reader reader) throws IOException {
        try {
            // Reads the whole body and rejoins its lines with newlines; the text must be a JSON
            // object.
            final JSONObject body = new JSONObject(new BufferedReader(reader).lines().collect(Collectors.joining("\n")));
            // A missing field gives 0, while {"nextRequestWaitMillis": 5000} gives 5000.
            return new LogResponse(body.optLong("nextRequestWaitMillis", 0L));
        }
        catch (JSONException ex) {
            // Malformed JSON becomes an IOException, so callers handle it like a read failure.
            throw new IOException("Invalid response body", ex);
        }
    }
}
