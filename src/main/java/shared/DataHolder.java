/*
 * Mutable pair of public fields, value and data, that callers read and replace directly.
 */
package shared;

/**
 * A value with the data that goes with it: a state notifier's last state and its listener, or the
 * user's billing choice with its products.
 */
public final class DataHolder {
    public Object value;
    public Object data;

    public DataHolder(Object value, Object data) {
        this.value = value;
        this.data = data;
    }
}
