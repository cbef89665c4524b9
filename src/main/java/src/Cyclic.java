/*
 * Builds a block layout on points treatments by cyclically developing base rows. The constructor
 * splits reps into orbits whose lengths divide both points and cols; orbit o has repeats[o] freely
 * chosen entries, which initialBlocks extends to cols, and sizes[o] shifts. concurrence tallies in
 * freq how often each difference modulo points arises; f2 scores a tally by its squares over
 * nonzero differences, and efficiency rates one from its cosine sums. For a one-entry change,
 * update with -1 removes that entry's differences, f2(plc, j, shift) scores a trial into freqTemp,
 * and efficiency(boolean) rates that trial.
 */
package src;

import java.util.Arrays;
import java.util.Random;

public class Cyclic {

    private int points;
    private int cols;
    private int reps;
    private int blocks;
    private int orbits = 0;
    private int[][] base;
    private int[] freq;
    private int[] freqTemp;
    private int[] orbitLen;
    private int[] repeats;
    private int[] sizes;
    private double angleStep;
    private double bound;

    public Cyclic(int points, int cols, int reps) {
        this.points = points;
        this.cols = cols;
        this.reps = reps;
        this.blocks = points*reps/cols;
        int t = reps;
        int x = 1;
        // xorb can hold at most 1000 orbit lengths.
        int[] xorb = new int[1000];
        // Chooses orbit lengths greedily: x is never reset, so lengths never decrease, and each
        // accepted x uses cols/x replications. E.g. points 6, cols 3, reps 5 give lengths 1, 3, 3,
        // repeats 3, 1, 1 and sizes 6, 2, 2.
        do {
            if(((points%x) == 0) && ((cols%x) == 0) && (cols/x <= t)) {
                xorb[orbits] = x;
                t -= cols/x;
                orbits++;
            } else x++;
        } while (t > 0);
        this.orbitLen = new int[orbits];
        this.repeats = new int[orbits];
        this.sizes = new int[orbits];
        for (int o = 0; o < orbits; o++) {
            orbitLen[o] = xorb[o];
            repeats[o] = cols/orbitLen[o];
            sizes[o] = points/orbitLen[o];
        }
        this.base = new int[orbits][cols];
        Array.init(base);
        this.freq = new int[points];
        Arrays.fill(freq, 0);
        this.angleStep = 2*Math.PI/points;
        // bound, reps*(cols-1), is the diagonal term from which efficiency subtracts each cosine
        // sum.
        bound = reps*(cols-1);
    }

    public void set(int row, int col, int value) { base[row][col] = value; }

    /**
     * Fills positions from repeats[i] onward by adding sizes[i] to the entry repeats[i] places
     * earlier; e.g. repeats 1, sizes 2 and a first entry a give a, a+2, a+4. generate fills only
     * the first repeats entries, so this must run after it.
     */
    public void initialBlocks() {
        for (int i = 0; i < orbits; i++) {
            for (int j = repeats[i]; j < cols; j++) {
                base[i][j] = base[i][j-repeats[i]]+sizes[i];
            }
        }
    }

    public int get(int row, int col) {
        return this.base[row][col];
    }

    public int[] get() {
        return freq;
    }

    public int[] Get() {
        return orbitLen;
    }

    public int[] get(int row) {
        return base[row];
    }

    public int[][] fetch() {
        return base;
    }

    public int[][] generate(Random rand) {
        return generate(rand, 1);
    }

    public int f2(int[] freqIn) {
        int sum = 0;
        for (int i = 1; i < points; i++)
            sum = sum + freqIn[i] * freqIn[i];
        return sum;
    }

    /**
     * Reports whether value row is among the first repeats[col] entries of orbit col.
     */
    public boolean in(int row, int col) {
        for (int i = 0; i < repeats[col]; i++)
            if (this.base[col][i] == row)
                return true;
        return false;
    }

    /**
     * Reads freqTemp from the last f2(plc, j, shift) call; before any such call freqTemp is null.
     */
    public double efficiency(boolean dualized) {
        return efficiency(freqTemp, dualized);
    }

    /**
     * For each d from 1 to points-1 the eigenvalue is bound minus the sum of
     * freqIn[i]*cos(2*pi*d*i/points) over i >= 1. The reciprocals are summed and the result is
     * (points-1)/(reps*cols*sum). An eigenvalue at or below 0 ends the loop with 0.
     */
    public double efficiency(int[] freqIn, boolean dualized) {
        int d = 0;
        double eff = 0, inv;
        do {
            d++;
            inv = 0;
            // Sums over the nonzero differences only.
            for (int i = 1; i < points; i++) {
                inv = inv + freqIn[i]*Math.cos(angleStep*d*i);
            }
            inv = bound-inv;
            if (inv <= 0) {
                eff = 0;
            } else {
                eff = eff+1/inv;
            }
        } while((d < (points-1)) && (eff > 0));
        eff = (eff <= 0) ? 0 :((points-1)/(reps*cols*eff));
        if ((eff != 0) && dualized)
            eff = (blocks-1)/(blocks-points+(points-1)/eff);
        return eff;
    }

    public int[][] generate(Random rand, int i) {
        Array.init(base);
        for (int o = 0; o < orbits; o++) {
            // Orbits whose free entries fill every residue get 0 to repeats-1; the others draw
            // distinct values in [0, sizes) from position i on, and because cleared positions hold
            // 0, in() makes 0 never drawn.
            if(repeats[o] != sizes[o]) {
                for (int j = i; j < repeats[o]; j++) {
                    int symbol;
                    do { symbol = rand.nextInt(sizes[o]); } while(in(symbol, o));
                    base[o][j] = symbol;
                }
            } else {
                for (int t = 0; t < repeats[o]; t++)
                    base[o][t] = t;
            }
        }
        return base;
    }

    /**
     * Per orbit, counts every ordered pair of free entries by difference modulo sizes[o],
     * including each entry with itself at 0, then repeats that pattern up to points and adds it
     * into freq. E.g. sizes 7 with entries 0, 1, 3 give 1 at each nonzero difference and 3 at 0.
     */
    public int[] concurrence() {
        int[] ss = new int[points];
        int v;
        Arrays.fill(freq, 0);
        for (int o = 0; o < orbits; o++) {
            for (v = 0; v < sizes[o]; v++) {
                ss[v] = 0;
            }
            for (int i = 0; i < repeats[o]; i++) {
                for (int j = 0; j < repeats[o]; j++) {
                    ss[(base[o][i]-base[o][j]+sizes[o])%sizes[o]]++;
                }
            }
            for (v = sizes[o]; v < points; v++) {
                ss[v] = ss[v-sizes[o]];
            }
            for (v = 0; v < points; v++) {
                freq[v] = freq[v]+ss[v];
            }
        }
        return freq;
    }

    /**
     * Same tally as concurrence() but read from baseIn; it still overwrites freq.
     */
    public int[] concurrence(int[][] baseIn) {
        int[] ss = new int[points];
        int v;
        Arrays.fill(freq, 0);
        for (int o = 0; o < orbits; o++) {
            for (v = 0; v < sizes[o]; v++) {
                ss[v] = 0;
            }
            for (int i = 0; i < repeats[o]; i++) {
                for (int j = 0; j < repeats[o]; j++) {
                    ss[(baseIn[o][i]-baseIn[o][j]+sizes[o])%sizes[o]]++;
                }
            }
            for (v = sizes[o]; v < points; v++) {
                ss[v] = ss[v-sizes[o]];
            }
            for (v = 0; v < points; v++) {
                freq[v] = freq[v]+ss[v];
            }
        }
        return freq;
    }

    /**
     * Counts the differences of entry j with every free entry of orbit plc in both directions, so
     * its pair with itself adds 2 at index 0, which f2 and efficiency never read.
     */
    public int[] delta(int plc, int j) {
        int[] ss = new int[points];
        for (int v = 0; v < sizes[plc]; v++) {
            ss[v] = 0;
        }
        for (int i = 0; i < repeats[plc]; i++) {
            ss[(base[plc][i]-base[plc][j]+sizes[plc])%sizes[plc]]++;
            ss[(base[plc][j]-base[plc][i]+sizes[plc])%sizes[plc]]++;
        }
        for (int v = sizes[plc]; v < points; v++) {
            ss[v] = ss[v-sizes[plc]];
        }
        return ss;
    }

    public void update(int plc, int j, int delta) {
        int i;
        int[] pairEffects = delta(plc, j);
        // Any positive delta adds one full pattern and any other value subtracts one.
        if (delta > 0) {
            for (i = 0; i < points; i++)
                freq[i] += pairEffects[i];
        } else {
            for (i = 0; i < points; i++)
                freq[i] -= pairEffects[i];
        }
    }

    /**
     * Sets the trial value, builds freqTemp as freq plus that entry's differences, restores the
     * entry and scores the result; freq must already lack entry j, as after update(plc, j, -1).
     */
    public int f2(int plc, int j, int shift) {
        int temp = base[plc][j];
        base[plc][j] = shift;
        freqTemp = delta(plc, j);
        for (int i = 0; i < points; i++)
            freqTemp[i] += freq[i];
        base[plc][j] = temp;
        return f2(freqTemp);
    }

    public String toString() {
        String line = "";
        for (int i = 0; i < orbits; i++) {
            for (int j = 0; j < cols; j++)
                line += base[i][j] + ((j >= repeats[i]) ? "*\t" : "\t");
            line += " (" + sizes[i] + ")\n";
        }
        return line;
    }

    /**
     * Each orbit gives sizes[o] blocks, its base row shifted by 0 to sizes[o]-1 modulo points;
     * e.g. sizes 6, 2, 2 give 10 blocks, matching blocks for points 6, cols 3, reps 5.
     */
    public Layout layout() {
        int o, counter = 0, i, j;
        Layout bdLayout = new Layout(points, blocks, cols);
        for (o = 0; o < orbits; o++) {
            int[] addW = new int[sizes[o]];
            for (j = 0; j < sizes[o]; j++)
                addW[j] = j;
            for (i = 0; i < sizes[o]; i++) {
                for (j = 0; j < cols; j++) {
                    bdLayout.set(counter, j, (base[o][j]+addW[i])%points);
                }
                counter++;
            }
        }
        return bdLayout;
    }

    public Layout layout(Random rand) {
        int o, counter = 0, i, j;
        Layout bdLayout = new Layout(points, blocks, cols);
        for (o = 0; o < orbits; o++) {
            int[] addW = new int[sizes[o]];
            for (j = 0; j < sizes[o]; j++)
                addW[j] = j;
            Utils.randomize(addW, rand);
            for (i = 0; i < sizes[o]; i++) {
                for (j = 0; j < cols; j++) {
                    bdLayout.set(counter, j, (base[o][j]+addW[i])%points);
                }
                counter++;
            }
        }
        return bdLayout;
    }

    public String frequencies() {
        String s = "";
        int[] freqs;
        // Histogram of freq values over nonzero differences, with reps+1 bins, so every value must
        // stay at or below reps.
        freqs = new int[reps+1];
        Arrays.fill(freqs, 0);
        for (int k = 1; k < points; k++)
            freqs[freq[k]]++;
        for (int j = 0; j <= reps; j++) {
            if (freqs[j] > 0)
                s += j + "("+freqs[j]+") ";
        }
        return s;
    }
}
