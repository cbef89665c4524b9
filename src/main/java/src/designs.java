/*
 * Parses the design parameters from text, then runs repeated random starts that each build a block
 * array, lower its sum of squared concurrences g towards a computed target gMValue, and, once the
 * target is met, raise its efficiency towards an upper bound. Callers store the texts with
 * setValues, call randomize, and read the kept layout text through getRandomize. Each start gets a
 * fresh Random; the best start's array is turned into a randomized layout with that same
 * generator. A cyclic search that moves only row 0 is used when k is 2 and v is at most b.
 */
package src;

import java.util.Random;

public class designs {

    /**
     * Layout text of the best start kept by randomize; null until randomize has kept one.
     */
    private String result;
    private String rText, kText, vText, seedText, triesText;

    public String getRandomize() {
        return (result);
    }

    public void setRandomize(String value) {
        result = value;
    }

    /**
     * Only stores the raw texts; randomize parses them and applies the defaults.
     */
    public void setValues(String r, String k, String v, String seed, String tries) {
        this.rText = r;
        this.kText = k;
        this.vText = v;
        this.seedText = seed;
        this.triesText = tries;
    }

    /** Searches for an efficient design and stores its randomized layout. */
    public void randomize() {
        String randRowsAndCols = null;
        long gMValue = 0L;
        double efficiency = 0.;
        boolean cyclic = false, dualized = false;
        // k comes from rText, v from kText and b from vText; parseInt prefixes "0", so an empty
        // text gives 0 and any text that fails to parse gives -1.
        int k = Utils.parseInt(-1, rText);
        int v = Utils.parseInt(-1, kText);
        int b = Utils.parseInt(-1, vText);
        int bk = v * b;
        // r equals b * k, since v divides v * b * k exactly; a v of zero throws here.
        int r = bk * k / v;
        // A missing or non-numeric seed falls back to the clock, and the tries count falls back to
        // Gendex.tries.
        long seed = Utils.parseLong(System.currentTimeMillis(), seedText);
        long tries = Utils.parseLong(Gendex.tries, triesText);

        // upper bound for the efficiency
        double bound;
        if (bk <= r) bound = Bound.jarrett(k, v, r, false);
        else bound = (bk - 1.) / ((bk - r) + (r - 1.) / Bound.jarrett(v, k, bk, false));
        bound = Math.min(bound, Bound.jarrett(k, v, b, true));

        Cyclic arrayCyclic = null;
        if (k == 2 && v <= b) {
            cyclic = true;
            arrayCyclic = new Cyclic(b, v, v);

            // Target spreads v(v - 1) over b - 1 classes as evenly as possible: v = 5, b = 4 gives
            // lambda 6, residue 2, remainder 1, so gMValue = 1 * 36 + 2 * 49 = 134.
            int lambda = (v * (v - 1)) / (b - 1);
            int residue = v * (v - 1) - lambda * (b - 1);
            int remainder = b - 1 - residue;
            gMValue = remainder * lambda * lambda + residue * (lambda + 1) * (lambda + 1);
        } else {
            // Swaps the roles of k and v and recomputes bk and r; dualized makes the kept array
            // swap back through dualized() before its layout is built.
            if (v > b) {
                dualized = true;
                int tmp = k;
                k = v;
                v = tmp;
                bk = v * b;
                r = bk * k / v;
            }
            int lambda = (v * (k - 1)) / (r - 1);
            int residue = v * (k - 1) - lambda * (r - 1);
            gMValue = r * residue / (b * 2);
        }

        double bestE = 0.;
        long bestG = Long.MAX_VALUE;
        // Ends after tries starts or once efficiency is within 0.005% of bound; efficiency carries
        // over from the previous start.
        for (int M = 1; (M <= tries) && (efficiency / bound < 0.99995); M++) {
            int changes = 0;
            Array arrayA = new Array(k, v, b);
            Random rand;
            long g;
            // rand stays bound to this start so layout and rowRand below continue its random
            // stream.
            if (cyclic)
                g = arrayCyclic.f2(arrayCyclic.concurrence(arrayCyclic.generate(rand = new Random(seed), 0)));
            else
                g = arrayA.f2(arrayA.concurrence(arrayA.generate(rand = new Random(seed))));

            // lower the sum of squared concurrences towards its target
            if (cyclic && g > gMValue && v < b) {
                // Each entry of row 0 is taken out (update -1), every j not already present is
                // scored with f2, the lowest value below g is kept, and the entry is put back
                // (update +1); passes repeat while some entry moves and g is still above the
                // target.
                boolean valid;
                do {
                    valid = false;
                    for (int i = 0; i < v; i++) {
                        if (g > gMValue) {
                            int x = arrayCyclic.get(0, i);
                            arrayCyclic.update(0, i, -1);
                            for (int j = 0; j < b; j++) {
                                long f;
                                if (!arrayCyclic.in(j, 0) && (f = arrayCyclic.f2(0, i, j)) < g) {
                                    g = f;
                                    x = j;
                                }
                            }
                            if (x != arrayCyclic.get(0, i)) {
                                changes++;
                                valid = true;
                                arrayCyclic.set(0, i, x);
                            }
                            arrayCyclic.update(0, i, 1);
                        }
                    }
                } while (valid && g > gMValue);
            } else if (g > gMValue) {
                // Same descent over rows 1 to k - 1; row 0 stays as generated.
                boolean valid;
                do {
                    valid = false;
                    for (int iA = 1; iA < k; iA++) {
                        for (int i = 0; i < v; i++) {
                            if (g > gMValue) {
                                int x = arrayA.get(iA, i);
                                arrayA.update(iA, i, -1);
                                for (int j = 0; j < b; j++) {
                                    long f;
                                    if (!arrayA.in(j, i) && (f = arrayA.f2(iA, i, j)) < g) {
                                        g = f;
                                        x = j;
                                    }
                                }
                                if (x != arrayA.get(iA, i)) {
                                    changes++;
                                    valid = true;
                                    arrayA.set(iA, i, x);
                                }
                                arrayA.update(iA, i, 1);
                            }
                        }
                    }
                } while (valid && g > gMValue);
            }
            boolean atGMLowerBound = g == gMValue;

            // A start whose g is worse than the best so far gets efficiency 0 without computing
            // it; the cyclic array is first expanded from its row 0.
            if (cyclic)
                efficiency = g <= bestG
                        ? arrayA.efficiency(arrayA.concurrence(arrayA.expanded(arrayCyclic.get(0))), dualized)
                        : 0.;
            else
                efficiency = g <= bestG ? arrayA.efficiency(arrayA.get(), dualized) : 0.;

            // at the target, raise the efficiency towards its bound
            if (!cyclic && atGMLowerBound && efficiency < bound) {
                // This second descent keeps g at the target: a move is taken only if f2 stays
                // equal to gMValue and efficiency rises by more than Matrix.EPS.
                boolean valid;
                do {
                    valid = false;
                    for (int iA = 1; iA < k; iA++) {
                        for (int i = 0; i < v; i++) {
                            if (!(efficiency >= bound)) {
                                int x = arrayA.get(iA, i);
                                arrayA.update(iA, i, -1);
                                for (int j = 0; j < b; j++) {
                                    double f;
                                    if (!arrayA.in(j, i) &&
                                            arrayA.f2(iA, i, j) == gMValue &&
                                            (f = arrayA.efficiency(dualized)) - efficiency > Matrix.EPS) {
                                        efficiency = f;
                                        x = j;
                                    }
                                }
                                if (x != arrayA.get(iA, i)) {
                                    changes++;
                                    valid = true;
                                    arrayA.set(iA, i, x);
                                }
                                arrayA.update(iA, i, 1);
                            }
                        }
                    }
                } while (valid && efficiency < bound);
            }

            // Replaces the best when g is lower, or when g is at the target and efficiency beats
            // the best by more than EPS.
            if (g < bestG || (atGMLowerBound && efficiency - bestE > Matrix.EPS)) {
                bestE = efficiency;
                bestG = g;
                if (dualized) arrayA.dualized();
                Layout layout = arrayA.layout(rand);
                layout.rowRand(rand);
                randRowsAndCols = layout.form(1, "Block\tPlot\tTreat\n");
            }
            // Seeding the next start from this generator means one first seed reproduces the whole
            // run.
            seed = rand.nextInt();
        }
        setRandomize(randRowsAndCols);
    }
}
