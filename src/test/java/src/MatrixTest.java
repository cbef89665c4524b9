/*
 * Checks Matrix arithmetic on a 3x3 symmetric matrix and summaries of the concurrence matrix of
 * the balanced cyclic design. It then checks that update and score after an exchange agree with a
 * full recount.
 */
package src;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MatrixTest {

    /**
     * Row i of upper starts at the diagonal. The values checked below hold only if set fills both
     * triangles, giving 4 2 0 / 2 3 1 / 0 1 2 with determinant 4·5 − 2·4 = 12.
     */
    private static Matrix matrix(double[][] upper) {
        Matrix m = new Matrix(upper.length);
        for (int i = 0; i < upper.length; i++)
            for (int j = i; j < upper.length; j++)
                m.set(i, j, upper[i][j - i]);
        return m;
    }

    /** The cyclic balanced design: 7 treatments in 7 blocks of 3. */
    private static Layout balanced() {
        Cyclic c = new Cyclic(7, 3, 3);
        c.set(0, 1, 1);
        c.set(0, 2, 3);
        return c.layout();
    }

    @Test
    void sweepingEveryPivotGivesDeterminantAndInverse() {
        Matrix a = matrix(new double[][] {{4, 2, 0}, {3, 1}, {2}});
        assertEquals(9, a.trace());
        assertEquals(4, a.qdf(new double[] {1, 0, 0}));
        assertEquals(12, a.copy().det(), 1e-12);
        // Sweeping pivots 0, 1 and 2 multiplies them into p: 4, then 3 − 2·2/4 = 2, then 12/(4·2)
        // = 1.5, for a product of 12. Afterwards, dot with unit vector i returns row i of the
        // inverse.
        double p = 1;
        for (int k = 0; k < 3; k++)
            p = a.sweep(p, k);
        assertEquals(12, p, 1e-12);
        double[][] inverse = {{5, -4, 2}, {-4, 8, -4}, {2, -4, 8}};
        for (int i = 0; i < 3; i++)
            assertArrayEquals(new double[] {inverse[i][0] / 12, inverse[i][1] / 12, inverse[i][2] / 12},
                    a.dot(new double[] {i == 0 ? 1 : 0, i == 1 ? 1 : 0, i == 2 ? 1 : 0}), 1e-12);
        // a singular matrix stops the sweep
        Matrix ones = matrix(new double[][] {{1, 1}, {1}});
        assertEquals(0, ones.copy().det());
        assertEquals(Double.MAX_VALUE, ones.score());
    }

    @Test
    void summarizesConcurrences() {
        // Each of the 21 treatment pairs in 7 blocks of 3 meets exactly once, so the pair count,
        // total, maximum, minimum and mean concurrence are all 21 or 1.
        Matrix c = balanced().concurrences();
        assertEquals(21, c.Np());
        assertEquals(21, c.sum());
        assertEquals(21, c.countOf(1));
        assertEquals(1, c.max());
        assertEquals(1, c.min());
        assertEquals(1, c.ave());
        assertEquals(21, c.sumSqOffDiag());
        assertEquals(6, c.sumSqUpTo(1));
        assertEquals(19, c.sumSqUpToInclusive(2));
        assertEquals("1(21) ", c.frequencies());
        // The efficiency equals the Bound.jarrett value for this design.
        assertEquals(7 / 9., c.copy().efficiency(3, 3), 1e-12);
        assertEquals(9, c.distance(new int[] {3, 3}, new int[] {0, 3}).get(0, 1));
        Matrix cov = matrix(new double[][] {{4, 2}, {9}});
        // 2 over √(4·9) gives 0.3333. correlation prints only the upper triangle, while dump
        // prints the full matrix.
        assertEquals("1\t0.3333\t\n\t1\t\n", cov.correlation());
        assertEquals("1 0.3333 \n0.3333 1 \n", cov.dump());
        // two blocks, three replications each
        assertEquals("0\t0.75\t\n\t0\t\n", matrix(new double[][] {{0, 0.5}, {0}}).cramer(new int[] {3, 3}, 2));
    }

    @Test
    void updateFollowsAnExchange() {
        Layout l = balanced();
        Matrix c = l.concurrences();
        Matrix scored = c.copy();
        // blocks 0 1 3 and 1 2 4: exchanging 0 and 4 keeps both binary
        c.update(l, 0, 0, 1, 2);
        double score = scored.score(l, 0, 0, 1, 2);
        l.swap(0, 0, 1, 2);
        assertEquals(l.concurrences().dump(), c.dump());
        assertEquals(l.concurrences().score(), score, 1e-12);
    }
}
