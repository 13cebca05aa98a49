/*
 * Looks up the nearest entry in a sorted int table.
 */
package util;

public final class Numbers {
    // The entry nearest to value; on a tie the lower one, as the table is ascending.
    public static int closest(int[] ascending, int value) {
        // Starting from the first entry means an empty table throws
        // ArrayIndexOutOfBoundsException. Strict < keeps the earlier entry on ties: for [10, 20]
        // and 15, both entries are 5 away and 10 is returned.
        int best = ascending[0];
        for (int entry : ascending) {
            if (Math.abs(entry - value) < Math.abs(best - value)) {
                best = entry;
            }
        }
        return best;
    }
}
