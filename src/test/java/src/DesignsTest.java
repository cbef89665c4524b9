/*
 * Runs the whole search the way Main does and checks the printed layout for each design branch:
 * one plot line per treatment and replicate, k plots per block, and identical output for an
 * identical seed and number of tries.
 */
package src;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DesignsTest {

    private static String search(int r, int k, int b, String seed, String tries) {
        designs design = new designs();
        design.setValues("" + r, "" + k, "" + b, seed, tries);
        design.randomize();
        return design.getRandomize();
    }

    /** One line per plot; each replicate holds every treatment once, each block k plots. */
    private static void assertResolvable(String text, int r, int k, int b) {
        String[] lines = text.split("\n");
        assertEquals("Rep\tBlock\tPlot\tTreat", lines[0]);
        assertEquals(1 + r * k * b, lines.length);
        // With r·k·b lines, b blocks of k plots per replicate and no repeat within a replicate,
        // each replicate must hold each of the k·b treatments exactly once. A treatment outside
        // 0..k·b−1 fails on the array index.
        boolean[][] seen = new boolean[r][k * b];
        int[][] plots = new int[r][b];
        for (int i = 1; i < lines.length; i++) {
            String[] f = lines[i].split("\t");
            // Rep and block are printed counting from 1, treatments counting from 0.
            int rep = Integer.parseInt(f[0]) - 1;
            int treat = Integer.parseInt(f[3]);
            assertTrue(!seen[rep][treat], lines[i]);
            seen[rep][treat] = true;
            plots[rep][Integer.parseInt(f[1]) - 1]++;
        }
        for (int[] rep : plots)
            for (int n : rep)
                assertEquals(k, n);
    }

    @Test
    void eachBranchGivesAReproducibleResolvableLayout() {
        // cyclic (two replicates, k <= b), general array, and dualized (k > b)
        int[][] sizes = {{2, 4, 5}, {3, 4, 5}, {3, 5, 4}};
        for (int[] s : sizes) {
            String text = search(s[0], s[1], s[2], "11", "20");
            assertResolvable(text, s[0], s[1], s[2]);
            assertEquals(text, search(s[0], s[1], s[2], "11", "20"));
        }
    }

    @Test
    void noTryGivesNullAndEmptyTextKeepsTheDefaults() {
        // Zero tries gives no design, and an empty seed and number of tries fall back to their
        // defaults.
        assertNull(search(3, 4, 5, "1", "0"));
        assertResolvable(search(3, 4, 5, "", ""), 3, 4, 5);
    }
}
