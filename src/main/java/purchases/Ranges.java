/*
 * Caps an int at a maximum: atMost(250, 100) returns 100 and atMost(7, 100) returns 7.
 */
package purchases;

public final class Ranges {
    public static int atMost(int value, int max) {
        return value > max ? max : value;
    }
}
