/*
 * Exercises Layout, a grid of symbols with one row per block. It covers reading replicate sets
 * from text files, the printed forms, reshaping, building and shuffling latin rectangles, and the
 * exchange deltas. Each delta is checked against a direct recount on a copy.
 */
package src;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LayoutTest {

    /**
     * Fills a layout row by row, so every row must be as long as the first.
     */
    private static Layout layout(int symbols, int[][] rows) {
        Layout l = new Layout(symbols, rows.length, rows[0].length);
        for (int i = 0; i < rows.length; i++)
            for (int j = 0; j < rows[0].length; j++)
                l.set(i, j, rows[i][j]);
        return l;
    }

    /** No symbol twice in a row or a column. */
    private static boolean latin(Layout l) {
        // row(v, i) and col(v, j) are used here as the counts of symbol v in row i and in column
        // j.
        for (int i = 0; i < l.blocks(); i++)
            for (int j = 0; j < l.blocksize(); j++)
                if (l.row(l.get(i, j), i) > 1 || l.col(l.get(i, j), j) > 1)
                    return false;
        return true;
    }

    @Test
    void readsReplicateSetsFromAFile(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("plan.txt");
        // Blank lines separate replicate sets, and a run of them counts as one. Two sets of two
        // blocks of three give 4 blocks over 6 treatments, each appearing twice.
        Files.writeString(file, "0 1 2\n3 4 5\n\n\n4 0 2\n1 3 5\n");
        Layout l = new Layout(file.toString());
        assertEquals(4, l.blocks());
        assertEquals(3, l.blocksize());
        assertEquals(6, l.varieties());
        assertEquals(2, l.reps());
        assertEquals(2, l.repSets());
        assertArrayEquals(new int[] {2, 2, 2, 2, 2, 2}, l.repsvec());
        assertArrayEquals(new double[] {1, 1, 1, 0, 0, 0}, l.incidence(0));
        Matrix c = l.concurrences();
        // Treatments 0 and 2 share blocks 0 and 2, while treatments 0 and 5 share none.
        assertEquals(2, c.get(0, 2));
        assertEquals(0, c.get(0, 5));
        String[] lines = l.form(1, "Block\tPlot\tTreat\n").split("\n");
        // The Rep column is put before the given header. The 12 plot lines plus the header make
        // 13, and the last is replicate 2, block 2, plot 3, treatment 5.
        assertEquals(13, lines.length);
        assertEquals("Rep\tBlock\tPlot\tTreat", lines[0]);
        assertEquals("2\t2\t3\t5", lines[12]);
        assertEquals("0\t1\t2\t\n3\t4\t5\t\n\n4\t0\t2\t\n1\t3\t5\t\n\n", l.rows(1));
        // rows and cols close each replicate set with a blank line and plan does not. plan and
        // cols print each set transposed, so 0 1 2 over 3 4 5 becomes 0 3, 1 4, 2 5.
        assertEquals("0\t3\t\n1\t4\t\n2\t5\t\n4\t1\t\n0\t3\t\n2\t5\t\n", l.plan(1));
        assertEquals("0\t3\t\n1\t4\t\n2\t5\t\n\n4\t1\t\n0\t3\t\n2\t5\t\n\n", l.cols(1));
        assertEquals("0\t1\t2\t\n3\t4\t5\t\n4\t0\t2\t\n1\t3\t5\t\n", l.toString());
        // out starts with the column numbers, each padded to nine characters.
        assertTrue(l.out().startsWith("1        2        3        \n"));
        // one replicate: the Rep column is printed under its header
        assertEquals("Rep\tBlock\tPlot\tTreat\n1\t1\t1\t0\n1\t1\t2\t1\n1\t1\t3\t2\n",
                layout(3, new int[][] {{0, 1, 2}}).form(1, "Block\tPlot\tTreat\n"));
    }

    @Test
    void unreadableFilesAreReported(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("bad.txt"), "0 1\n2 x\n");
        Files.writeString(dir.resolve("empty.txt"), "");
        // A missing file, a non-numeric token and an empty file are all reported the same way.
        for (String name : new String[] {"missing.txt", "bad.txt", "empty.txt"})
            assertThrows(IllegalArgumentException.class, () -> new Layout(dir.resolve(name).toString()));
    }

    @Test
    void reshapes() {
        Layout l = layout(4, new int[][] {{0, 1, 2}, {3, 0, 1}});
        Layout copy = l.copy();
        assertArrayEquals(new int[][] {{0, 3}, {1, 0}, {2, 1}}, l.transpose().get());
        // resize keeps the top-left 2x2 block, and the copy taken before it is left untouched.
        l.resize(2, 2);
        assertArrayEquals(new int[][] {{0, 1}, {3, 0}}, l.get());
        assertArrayEquals(new int[][] {{0, 1, 2}, {3, 0, 1}}, copy.get());
        // symbol v becomes row v, listing the rows that held it
        Layout d = layout(6, new int[][] {{0, 1, 2}, {3, 4, 5}, {4, 0, 2}, {1, 3, 5}});
        // Symbol 0 sits in rows 0 and 2, so the new row 0 is 0 2, and the old row count of 4
        // becomes the number of symbols.
        d.dualized();
        assertArrayEquals(new int[][] {{0, 2}, {0, 3}, {0, 2}, {1, 3}, {1, 2}, {1, 3}}, d.get());
        assertEquals(4, d.varieties());
        Layout e = new Layout(3, 3, 2);
        e.construct();
        int[][] old = e.copy().get();
        // Expansion doubles the 3 rows to 6 and gives 2 replicates. The symbol at each cell of the
        // first three rows is found in row 3 plus the symbol that cell held before.
        e.expanded(new Random(1));
        assertEquals(6, e.blocks());
        assertEquals(2, e.reps());
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 2; j++)
                assertTrue(e.in(e.get(i, j), 3 + old[i][j]));
    }

    @Test
    void latinRectanglesAreBuiltAndExchanged() {
        Layout l = new Layout(3, 3, 2);
        l.construct();
        // Three symbols in three rows of two give each symbol once per column and at most once per
        // row.
        assertArrayEquals(new int[][] {{0, 1}, {2, 0}, {1, 2}}, l.get());
        Layout even = new Layout(2, 5, 2);
        even.constructeven();
        assertArrayEquals(new int[][] {{0, 0}, {0, 1}, {0, 1}, {0, 1}, {0, 1}}, even.get());
        Layout r = layout(5, new int[][] {{0, 1, 2, 3}, {1, 2, 3, 4}, {2, 3, 4, 0}});
        Layout shuffled = r.copy();
        Random rand = new Random(4);
        // rowRand only reorders within rows, so each row keeps its set of symbols.
        shuffled.rowRand(rand);
        for (int i = 0; i < 3; i++)
            assertEquals(set(r.get(i)), set(shuffled.get(i)));
        Layout rowsDone = shuffled.copy();
        shuffled.colRand(rand, 3);
        for (int i = 0; i < 3; i++)
            assertEquals(4, set(shuffled.get(i)).size());
        int[] first = {shuffled.get(0, 0), shuffled.get(1, 0), shuffled.get(2, 0)};
        // Given 1, colRand leaves column 0 unchanged here.
        shuffled.colRand(1, rand);
        assertArrayEquals(first, new int[] {shuffled.get(0, 0), shuffled.get(1, 0), shuffled.get(2, 0)});
        // After all three colRand calls, each column still holds the symbols it held after
        // rowRand, with the same counts.
        shuffled.colRand(rand);
        for (int j = 0; j < 4; j++)
            for (int v = 0; v < 5; v++)
                assertEquals(rowsDone.col(v, j), shuffled.col(v, j));
        assertEquals(2, r.n(0, 0) + r.row(0, 2));
        assertEquals(1, r.n(2, 1, 2) + r.n(0, 1, 2));
        assertEquals(4, r.plot(0));
        // Row 1 is 1 2 3 4 and row 0 is 0 1 2 3, so symbol 4 is in row 1 and not in row 0.
        assertTrue(r.in(4, 1) && r.notin(4, 0));
        // delta is zero exactly when the exchange keeps the rectangle latin
        int cells = 12;
        // Cells 0..11 map to row a/4 and column a%4. Exchanges between equal symbols, or with a
        // third cell holding either symbol, are skipped. A delta of zero must hold exactly when
        // the exchanged copy is still latin.
        for (int a = 0; a < cells; a++)
            for (int b = 0; b < cells; b++) {
                int r1 = a / 4, c1 = a % 4, r2 = b / 4, c2 = b % 4;
                if (r.get(r1, c1) == r.get(r2, c2))
                    continue;
                Layout t = r.copy();
                t.swap(r1, c1, r2, c2);
                assertEquals(latin(t), r.delta(r1, c1, r2, c2) == 0);
                for (int c = 0; c < cells; c++) {
                    int r3 = c / 4, c3 = c % 4, d3 = r.get(r3, c3);
                    if (d3 == r.get(r1, c1) || d3 == r.get(r2, c2))
                        continue;
                    Layout u = r.copy();
                    u.swap(r1, c1, r2, c2, r3, c3);
                    assertEquals(latin(u), r.delta(r1, c1, r2, c2, r3, c3) == 0);
                }
            }
    }

    private static Set<Integer> set(int[] row) {
        Set<Integer> s = new HashSet<>();
        for (int v : row)
            s.add(v);
        return s;
    }

    @Test
    void concurrenceDeltasMatchARecount() {
        Layout l = layout(7, new int[][] {{0, 1, 2}, {3, 1, 4}, {5, 0, 6}, {2, 4, 6}});
        Matrix ar = l.concurrences();
        for (int r1 = 0; r1 < 4; r1++)
            for (int r2 = 0; r2 < 4; r2++)
                for (int j = 0; j < 3; j++) {
                    int d1 = l.get(r1, j), d2 = l.get(r2, j);
                    // Skips exchanges within one row and those that would repeat a symbol in a
                    // row.
                    if (r1 == r2 || l.in(d2, r1) || l.in(d1, r2))
                        continue;
                    Layout t = l.copy();
                    t.swap(r1, j, r2, j);
                    // half the change in the sum of squared concurrences
                    double change = (t.concurrences().sumSqOffDiag() - ar.sumSqOffDiag()) / 2;
                    // All four forms, including the long result and both Delta calls, must equal
                    // this recount.
                    assertEquals(change, l.delta(ar, r1, r2, j));
                    assertEquals((long) change, l.delta(ar, r1, j, r2, j));
                    assertEquals(change, l.Delta(ar, r1, r2, j, 0));
                    assertEquals(change, l.Delta(ar, r1, r2, j, new int[7]));
                }
        // rows 0 1 2 and 3 1 4: swapping column 0 changes no concurrence of 1
        assertEquals(0, l.gamma(ar, 0, 0, 1, 0));
    }
}
