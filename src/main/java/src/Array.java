/*
 * Holds a rows-by-cols grid of symbols taken modulo symbols and scores it by the differences
 * between its rows. concurrence fills pairCounts[i][j][d] with the number of columns where row j
 * minus row i equals d modulo symbols. f2 and f3 score such a table, and efficiency turns one into
 * a single number from its discrete Fourier sums. For a one-cell change, update with delta -1
 * removes the cell's counts, f2(row, col, value) scores a trial value into pairCountsTemp, and
 * efficiency(boolean) rates that trial table. dualized transposes the grid in place and swaps the
 * dimensions, so every later call sees the transposed shape.
 */
package src;

import java.util.Arrays;
import java.util.Random;

public class Array {

    private int rows;
    private int cols;
    private int symbols;
    private int points;
    private int blocks;
    private int[][] grid;
    private int[][][] pairCounts;
    private int[][][] pairCountsTemp;
    private double inv;
    private double diagOffset;
    private double angleStep;
    public boolean LAT;

    public static void init(int[][] grid) {
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                grid[i][j] = 0;
            }
        }
    }

    public Array(int rows, int cols, int symbols) {
        this.rows = rows;
        this.cols = cols;
        this.symbols = symbols;
        this.points = cols * symbols;
        // Since points = cols*symbols, blocks works out to rows*symbols; e.g. rows 3, cols 4,
        // symbols 5 give points 20 and blocks 15.
        this.blocks = points * rows / cols;
        // LAT is true only when both rows and cols are below symbols; generate then draws distinct
        // symbols per column, and rows < symbols leaves each draw a free symbol to find.
        this.LAT = cols < symbols && rows < symbols;
        this.grid = new int[rows][cols];
        this.pairCounts = new int[rows][rows][symbols];
        this.pairCountsTemp = new int[rows][rows][symbols];
        // inv and diagOffset scale the matrices in efficiency; rows 3 and cols 4 give inv = 1/12
        // and diagOffset = 2/3.
        this.inv = 1 / (double) (rows * cols);
        this.diagOffset = 1 - 1 / (double) rows;
        this.angleStep = 2 * Math.PI / symbols;
    }

    public void set(int row, int col, int value) { this.grid[row][col] = value; }

    public double efficiency(boolean dualized) {
        return efficiency(pairCountsTemp, dualized);
    }

    /**
     * Reports whether value row already appears anywhere in column col; when LAT is false it
     * always returns false, so generate accepts repeats.
     */
    public boolean in(int row, int col) {
        if (LAT) {
            for (int i = 0; i < rows; i++) {
                if (this.grid[i][col] == row)
                    return true;
            }
        }
        return false;
    }

    public int get(int row, int col) {
        return this.grid[row][col];
    }

    public int[][][] get() {
        return pairCounts;
    }

    /**
     * Zeroes the grid and makes row 1 the template array itself, not a copy, so later writes to
     * that grid row also reach template.
     */
    public int[][] expanded(int[] template) {
        init(grid);
        grid[1] = template;
        return grid;
    }

    public int f2(int[][][] pairCountsIn) {
        int sum = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = i + 1; j < rows; j++) {
                for (int k = 0; k < symbols; k++) {
                    sum += Utils.sqr(pairCountsIn[i][j][k]);
                }
            }
        }
        return sum;
    }

    /**
     * Over each row triple i<j<k, for each difference d that rows i and j show in exactly one
     * column, adds the products of the i-k count at m with the j-k count at m-d modulo symbols.
     */
    public int f3(int[][][] pairCountsIn) {
        int sum = 0;
        for (int i = 0; i < rows - 2; i++) {
            for (int j = i+1; j < rows-1; j++) {
                for (int k = j+1; k < rows; k++) {
                    for (int d = 0; d < symbols; d++) {
                        if (pairCountsIn[i][j][d] == 1)
                            for (int m = 0; m < symbols; m++)
                                sum += pairCountsIn[i][k][m]*pairCountsIn[j][k][(m-d+symbols)%symbols];
                    }
                }
            }
        }
        return sum;
    }

    public int[][] generate(Random rand) {
        int i, symbol;
        // Row 0 stays all zero, and unfilled cells are also 0, so when LAT holds in() rejects
        // symbol 0 for every later row.
        init(grid);
        for(int j = 0; j < cols; j++)
            for (i = 1; i < rows; i++) {
                // Retries until the drawn symbol is absent from column j; with LAT false, in()
                // returns false and the first draw is kept.
                do { symbol = rand.nextInt(symbols); } while(in(symbol, j));
                grid[i][j] = symbol;
            }
        return grid;
    }

    public int[][] dualized() {
        int r, c;
        int[][] gridTemp = grid;
        // Builds a cols-by-rows grid and a matching pairCounts; the old grid is read only through
        // gridTemp.
        grid = new int[cols][rows];
        pairCounts = new int[cols][cols][symbols];
        for (r = 0; r < cols; r++)
            for (c = 0; c < rows; c++)
                grid[r][c] = gridTemp[c][r];
        rows = grid.length;
        cols = grid[0].length;
        // blocks takes the old points and points is recomputed from the new column count; e.g.
        // rows 3, cols 4, symbols 5 become 4 rows, 3 cols, blocks 20, points 15.
        blocks = points;
        points = cols*symbols;
        return grid;
    }

    public String toString() {
        String line = "";
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++)
                line += this.grid[i][j] + "\t";
            line += "\n";
        }
        return line;
    }

    public Layout layout(Random rand) {
        int i, j, k, c;
        int[] addW = new int[symbols];
        for (j = 0; j < symbols; j++)
            addW[j] = j;
        Utils.randomize(addW, rand);
        // Builds rows*symbols blocks of cols treatments: block i*symbols+j holds in position c the
        // symbol grid[i][c] shifted by addW[j], offset by c*symbols so each column has its own
        // range; e.g. symbols 5, grid value 3, addW 4 and c 1 give k 2 and treatment 7.
        Layout bdLayout = new Layout(points, rows*symbols, cols);
        for (i = 0; i < rows; i++) {
            for (j = 0; j < symbols; j++) {
                for (c = 0; c < cols; c++) {
                    k = (grid[i][c] + addW[j]) % symbols;
                    bdLayout.set(i*symbols+j, c, k+c*symbols);
                }
            }
        }
        return bdLayout;
    }

    public String frequencies() {
        String s = "";
        int[] freqs;
        // Transposes this object first, so rows, cols and pairCounts below are those of the dual,
        // and the change persists after return.
        concurrence(dualized());
        // A concurrence counts the columns, so it can reach cols.
        freqs = new int[cols+1];
        Arrays.fill(freqs, 0);
        for (int k1 = 0; k1 < rows; k1++)
            for (int k2 = k1+1; k2 < rows; k2++)
                for (int d = 0; d < symbols; d++)
                    freqs[pairCounts[k1][k2][d]]++;
        // Each bin is multiplied by symbols, then rows*symbols*(symbols-1)/2 more zeros are added;
        // for rows 4 and symbols 5 that adds 40.
        for (int i = 0; i <= cols; i++)
            freqs[i] *= symbols;
        freqs[0] += rows*symbols*(symbols-1)/2;
        for (int j = 0; j <= cols; j++) {
            if (freqs[j] > 0)
                s += j + "("+freqs[j]+") ";
        }
        return s;
    }

    /**
     * Recomputes each pair i<j from scratch, zeroing its counts first; only the upper triangle i<j
     * is written.
     */
    public int[][][] concurrence(int[][] gridIn) {
        for (int i = 0; i < rows; i++)
            for (int j = i+1; j < rows; j++) {
                for (int k = 0; k < symbols; k++)
                    pairCounts[i][j][k] = 0;
                for (int m = 0; m < cols; m++)
                    pairCounts[i][j][(gridIn[j][m]-gridIn[i][m]+symbols)%symbols]++;
            }
        return pairCounts;
    }

    /**
     * Adds delta at the difference currently held in column col for each pair that includes row;
     * calling it with -1 before changing grid[row][col] and +1 after keeps pairCounts matching the
     * grid.
     */
    public void update(int row, int col, int delta) {
        // Updates row cross-correlations for point of array corresponding to row element of dual array.
        for (int i = 0; i < row; i++)
            pairCounts[i][row][(grid[row][col]-grid[i][col]+symbols)%symbols] += delta;
        for (int j = row+1; j < rows; j++)
            pairCounts[row][j][(grid[j][col]-grid[row][col]+symbols)%symbols] += delta;
    }

    /**
     * Scores a trial value and leaves the state unchanged: it copies pairCounts into
     * pairCountsTemp, adds the counts for value, then restores the cell. It only adds, so
     * pairCounts must already lack this cell's counts, as after update(row, col, -1).
     */
    public int f2(int row, int col, int value) {
        int i, j;
        int temp = grid[row][col];
        grid[row][col] = value;
        for (i = 0; i < rows; i++)
            for (j = i+1; j < rows; j++)
                System.arraycopy(pairCounts[i][j], 0, pairCountsTemp[i][j], 0, symbols);
        for (j = 0; j < row; j++)
            pairCountsTemp[j][row][(grid[row][col]-grid[j][col]+symbols)%symbols]++;
        for (j = row+1; j < rows; j++)
            pairCountsTemp[row][j][(grid[j][col]-grid[row][col]+symbols)%symbols]++;
        grid[row][col] = temp;
        return f2(pairCountsTemp);
    }

    /**
     * For each d from 1 to symbols-1, xRe and xIm take the cosine and sine sums of the pair counts
     * at angle 2*pi*k*d/symbols. Off-diagonal entries are then scaled by -inv and the diagonal is
     * set to diagOffset. xRe is swept row by row, its result is applied to xIm through dot and
     * added into sumS, and sumS is swept in turn before its trace is accumulated.
     */
    public double efficiency(int[][][] pairCountsIn, boolean dualized) {
        double e;
        double sum = 1, trace = 0, q;
        int d, q1, q2, k;
        double v2;
        double[] vIn = new double[rows];
        Matrix xRe = new Matrix(rows);
        Matrix xIm = new Matrix(rows);
        Matrix sumS = new Matrix(rows);
        for(d = 1; d < symbols && sum > 0; d++) {
            xRe.init();
            xIm.init();
            for (k = 0; k < symbols; k++) {
                e =  angleStep*k*d;
                v2 = Math.cos(e);
                q = Math.sin(e);
                for(q1 = 0; q1 < rows; q1++)
                    for(q2 = q1+1; q2 < rows; q2++) {
                        xRe.set(q1, q2, xRe.get(q1, q2) + v2 * pairCountsIn[q1][q2][k]);
                        xIm.set(q1, q2, xIm.get(q1, q2) + q * pairCountsIn[q1][q2][k]);
                    }
            }
            for(q1 = 0; q1 < rows; q1++) for(q2 = q1; q2 < rows; q2++) {
                xRe.set(q1, q2, ((q1 != q2) ? -inv * xRe.get(q1, q2) : diagOffset));
                xIm.set(q1, q2, ((q1 != q2) ? -inv * xIm.get(q1, q2) : 0));
                sumS.set(q1, q2, xRe.get(q1, q2));
            }
            sum = 1;
            // q is a double reused as the loop counter and cast back for sweep; a sweep returning
            // 0 or less ends the loop.
            for (q = 0; q < rows && sum > 0; q++){ 
                sum = xRe.sweep(sum, (int)q);
            }
            if (sum != 0) {
                for (q1 = 0; q1 < rows; q1++) { 
                    for (q2 = 0; q2 < rows; q2++)
                        vIn[q2] = xIm.Get(q1, q2);                    
                    vIn = xRe.dot(vIn); 
                    for (q2 = q1; q2 < rows; q2++) { 
                        for (k = 0; k < rows; k++) {
                            sumS.set(q1, q2, sumS.get(q1, q2) + xIm.Get(k, q2) * vIn[k]);
                        }
                    }
                }
                sum = 1;
                for (q = 0; q < rows && sum > 0; q++) { 
                    sum = sumS.sweep(sum, (int)q);
                }
                trace += sumS.trace();
            }
        }
        // With accumulated trace T the result is (points-1)/(points-1-rows*(symbols-1)+T), e.g.
        // points 20, rows 3, symbols 5 and T 4 give 19/11; a final sweep value of exactly 0 gives
        // 0.
        q = (sum != 0) ? ((points-1)/(points-1-rows*(symbols-1)+trace)) : 0;
        if (q != 0 & dualized)
            q = (blocks-1)/(blocks-points+(points-1)/q);
        return q;
    }

}
