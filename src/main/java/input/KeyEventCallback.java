/*
 * Receives whether a key event was handled.
 */
package input;

public interface KeyEventCallback {
    void complete(boolean handled);
}
