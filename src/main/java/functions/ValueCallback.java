/*
 * Takes one value; used for results, states and upload requests.
 */
package functions;

public interface ValueCallback {
    void accept(Object value);
}
