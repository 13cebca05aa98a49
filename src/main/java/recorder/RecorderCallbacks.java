/*
 * Callback interface through which a recorder reports a failure.
 */
package recorder;

public interface RecorderCallbacks {
    void onFailure(Throwable error);
}
