/*
 * Checks the parsing fallbacks, number formatting, file writing and array shuffling helpers in
 * Utils.
 */
package src;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilsTest {

    @Test
    void parsingFallsBackToTheDefault() {
        // parseInt returns 0 on empty text but the default on unparsable or negative values.
        // parseLong returns its default on empty or null text.
        assertEquals(0, Utils.parseInt(-1, ""));
        assertEquals(12, Utils.parseInt(-1, "12"));
        assertEquals(-1, Utils.parseInt(-1, "x"));
        assertEquals(-1, Utils.parseInt(-1, "-5"));
        assertEquals(42, Utils.parseLong(7, "42"));
        assertEquals(7, Utils.parseLong(7, ""));
        assertEquals(7, Utils.parseLong(7, null));
    }

    @Test
    void formatsNumbers() {
        assertEquals("99.95%", Utils.percentage(0.9995));
        assertEquals("1.0E-5", Utils.scientific(0.00001));
        assertEquals("0E0", Utils.scientific(0));
        assertEquals(1.2346, Utils.round(1.23456));
        // toString drops decimals as the number grows: 1234.7 is cut to 1234 without rounding,
        // 123.456 keeps two places and 1.234567 keeps four.
        assertEquals("1234", Utils.toString(1234.7));
        assertEquals("123.46", Utils.toString(123.456));
        assertEquals("1.2346", Utils.toString(1.234567));
    }

    @Test
    void printFileWritesTheText(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("layout.txt");
        Utils.printFile(file.toString(), "Rep\n1");
        // printFile ends the written text with the platform line separator.
        assertEquals("Rep\n1" + System.lineSeparator(), Files.readString(file));
    }

    @Test
    void randomizeCanGiveEveryOrder() {
        Set<String> orders = new HashSet<>();
        Random rand = new Random(2);
        // A hundred shuffles of three items must each give a permutation, and together they must
        // reach all six orders.
        for (int n = 0; n < 100; n++) {
            int[] a = {0, 1, 2};
            Utils.randomize(a, rand);
            int[] sorted = a.clone();
            Arrays.sort(sorted);
            assertArrayEquals(new int[] {0, 1, 2}, sorted);
            orders.add(Arrays.toString(a));
        }
        assertEquals(6, orders.size());
    }
}
