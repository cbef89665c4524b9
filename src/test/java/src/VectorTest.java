package src;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VectorTest {

    @Test
    void mapsAPointOfAThreeByTwoFactorial() {
        // point 1: the three-level factor at its low level -1, the two-level one at 1
        assertArrayEquals(new double[] {1, -1, 1}, new Vector(2, 1, 3).map(1));
        assertArrayEquals(new double[] {1, -1, 1, -1}, new Vector(2, 1, 4).map(1));
        // the full quadratic model squares the three-level factor and keeps its linear term
        Vector full = new Vector(2, 1, 5);
        double[] terms = full.map(1).clone();
        assertArrayEquals(new double[] {1, 1, 1, -1, -1}, terms);
        assertEquals(5, full.dot(terms));
        assertEquals("1\t1\t", full.toString(5));
    }
}
