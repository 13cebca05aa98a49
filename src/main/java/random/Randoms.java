/*
 * Holds one static RandomProvider shared by the whole process.
 */
package random;

public final class Randoms {
    public static final RandomProvider provider = new RandomProvider();
}
