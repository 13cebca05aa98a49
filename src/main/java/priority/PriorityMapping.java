/*
 * Priority levels stored as their ordinals and read back by fromValue.
 */
package priority;

public enum PriorityMapping {
    DEFAULT,
    VERY_LOW,
    HIGHEST;

    // Each priority is stored as its ordinal.
    public static PriorityMapping fromValue(int value) {
        // Out-of-range values are rejected: 3 or -1 throws, while 2 gives HIGHEST.
        if (value < 0 || value >= values().length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return values()[value];
    }
}
