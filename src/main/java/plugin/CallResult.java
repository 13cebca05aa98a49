/*
 * Callback for answering a platform call, either with a result value or as not implemented.
 */
package plugin;

public interface CallResult {
    void success(Object result);

    void notImplemented();
}
