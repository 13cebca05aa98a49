/*
 * Passes every result straight to the target unchanged. The target must be a ValueCallback, or
 * accept throws ClassCastException.
 */
package app.audio;

import functions.ValueCallback;

public final class ResultCallback implements ValueCallback {
    public final int kind;
    public final Object target;

    public ResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object result) {
        ((ValueCallback) this.target).accept(result);
    }
}
