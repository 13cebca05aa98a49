/*
 * Builds a recorder object from a recording config, with the result's type left to the
 * implementation.
 */
package app.audio;

import model.RecordingConfig;

public interface RecorderFactory {
    Object create(RecordingConfig config);
}
