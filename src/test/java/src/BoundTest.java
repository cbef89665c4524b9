package src;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BoundTest {

    @Test
    void boundsOfBalancedDesignsAndLattices() {
        // 7 treatments in 7 blocks of 3
        assertEquals(7 / 9., Bound.jarrett(3, 3, 7, false), 1e-12);
        // 3x3 lattices: four replicates are balanced, two give a simple lattice
        assertEquals(3 / 4., Bound.jarrett(4, 3, 3, true), 1e-12);
        assertEquals(2 / 3., Bound.jarrett(2, 3, 3, true), 1e-12);
    }
}
