/*
 * Wraps one Random, created with the provider, and returns that same instance on every call.
 */
package random;

import java.util.Random;

public final class RandomProvider {
    private final Random random = new Random();

    public Random random() {
        return random;
    }
}
