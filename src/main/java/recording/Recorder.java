/*
 * Interface for the object that captures audio, with start, stop taking a cancel flag and a
 * completion callback, and resume.
 */
package recording;

// What captures the audio; the caller's RecorderFactory makes it.
public interface Recorder {
    void start();

    void stop(boolean cancel, Runnable onStopped);

    // Whether the recorder is recording after the call.
    boolean resume();
}
