/*
 * Holds the event list that one upload sends.
 */
package logs;

import java.util.List;

// The events of one upload.
public final class LogBatch {
    public final List events;

    public LogBatch(List events) {
        this.events = events;
    }
}
