/*
 * Checks the Array and Cyclic designs on small cases whose concurrences can be counted by hand:
 * text output, efficiency against the known bounds, frequency strings, and how cyclic base blocks
 * expand into full layouts.
 */
package src;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import org.junit.jupiter.api.Test;

class ArrayTest {

    @Test
    void reportsOnALattice() {
        // two replicates of 9 treatments in blocks of 3
        Array a = new Array(2, 3, 3);
        // Row 0 stays all zeros while row 1 becomes 0 1 2. The 2/3 efficiency matches
        // Bound.jarrett for a simple 3x3 lattice, and of the 36 treatment pairs, 18 share a block
        // once and 18 never do.
        a.set(1, 1, 1);
        a.set(1, 2, 2);
        assertEquals("0\t0\t0\t\n0\t1\t2\t\n", a.toString());
        int[][][] pairs = a.concurrence(new int[][] {{0, 0, 0}, {0, 1, 2}});
        assertEquals(2 / 3., a.efficiency(pairs, false), 1e-12);
        assertEquals(0, a.f3(pairs));
        assertEquals("0(18) 1(18) ", a.frequencies());
    }

    @Test
    void frequenciesCountEveryPairWhenConcurrencesExceedTheRows() {
        // five replicates of 4 treatments in blocks of 2
        Array a = new Array(5, 2, 2);
        a.generate(new Random(3));
        int pairs = 0, concurrences = 0;
        // Each item has the form value(count), so splitting on the brackets gives the two numbers.
        // Four treatments give 6 pairs, and 5 replicates of 2 blocks with one pair each give 10
        // concurrences.
        for (String item : a.frequencies().trim().split(" ")) {
            String[] f = item.split("[()]");
            pairs += Integer.parseInt(f[1]);
            concurrences += Integer.parseInt(f[0]) * Integer.parseInt(f[1]);
        }
        assertEquals(6, pairs);
        assertEquals(10, concurrences);
    }

    @Test
    void cyclicBlocksAreShiftsOfTheBase() {
        Cyclic c = new Cyclic(7, 3, 3);
        c.set(0, 1, 1);
        c.set(0, 2, 3);
        assertEquals("0\t1\t3\t (7)\n", c.toString());
        // Base block 0 1 3 reaches the 7/9 bound for 7 treatments in 7 blocks of 3, and
        // frequencies reports a count of 6 here, not the 21 pairs of the full layout.
        assertEquals(7 / 9., c.efficiency(c.concurrence(), false), 1e-12);
        assertEquals("1(6) ", c.frequencies());
        Layout fixed = c.layout();
        Layout shuffled = c.layout(new Random(2));
        Set<Set<Integer>> blocks = new HashSet<>();
        for (int i = 0; i < 7; i++) {
            Set<Integer> block = new HashSet<>();
            for (int j = 0; j < 3; j++) {
                assertEquals((c.get(0, j) + i) % 7, fixed.get(i, j));
                // The randomized layout may reorder blocks and plots, so it is compared as a set
                // of blocks rather than cell by cell.
                block.add(shuffled.get(i, j));
            }
            blocks.add(block);
        }
        for (int i = 0; i < 7; i++)
            assertTrue(blocks.contains(Set.of(i, (i + 1) % 7, (i + 3) % 7)));
        // 8 treatments, 5 replicates of blocks of 4: a full orbit and a short one
        Cyclic two = new Cyclic(8, 4, 5);
        two.generate(new Random(1));
        two.initialBlocks();
        // Row 1 rises in steps of 2, so shifting it by 2 mod 8 returns the same block and it
        // yields only 2 blocks; the four distinct values of row 0 yield 8, which makes 10 in all.
        for (int j = 1; j < 4; j++)
            assertEquals(two.get(1, j - 1) + 2, two.get(1, j));
        Set<Integer> base = new HashSet<>();
        for (int j = 0; j < 4; j++)
            base.add(two.get(0, j));
        assertEquals(4, base.size());
        assertEquals(10, two.layout().blocks());
    }
}
