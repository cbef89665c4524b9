package src;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * A class for a design plan. Records which symbol is in each cell of a design
 * array, or a latin rectangle. Using the cells with symbol -2 as borders is
 * thereby possible.
 */
public final class Layout {

    /**
     * The number of symbols.
     */
    protected int numVarieties;

    /**
     * The number of columns.
     */
    protected int blockSize;

    /**
     * The number of repetitions each symbol in the design.
     */
    protected int repCount;

    /**
     * The number of repetition sets in the design.
     */
    protected int repSetCount = 0;

    /**
     * The number of rows.
     */
    protected int numBlocks = 0;

    /**
     * An array in which the symbols in the layout are stored.
     */
    protected int[][] data = null;

    /**
     * Create an empty layout and initialize all cells to -1.
     *
     * @param numVarieties numVarieties
     * @param numBlocks numBlocks
     * @param blockSize blockSize
     */
    public Layout(int numVarieties, int numBlocks, int blockSize) {
        this.numVarieties = numVarieties;
        this.numBlocks = numBlocks;
        this.blockSize = blockSize;
        // Integer division drops any remainder; 5 rows of 2 columns with 3 symbols gives 3.
        this.repCount = numBlocks * blockSize / numVarieties;
        data = new int[numBlocks][blockSize];
        init();
    }

    /**
     * When creating a layout, all cells are initialized to -1.
     */
    protected void init() {
        for (int i = 0; i < numBlocks; i++) {
            for (int j = 0; j < blockSize; j++) {
                data[i][j] = -1;
            }
        }
    }

    /**
     * Swap two cells.
     *
     * @param r1 r1
     * @param c1 c1
     * @param r2 r2
     * @param c2 c2
     */
    public void swap(int r1, int c1, int r2, int c2) {
        int extra = data[r1][c1];
        data[r1][c1] = data[r2][c2];
        data[r2][c2] = extra;
    }

    /**
     * Construct the initial Latin rectangle: the symbols from 0 to
     * number_of_varieties - 1 are used repeatedly, left to right, top to
     * bottom.
     */
    public void construct() {
        int h = 0;
        for (int i = 0; i < numBlocks; i++) {
            for (int j = 0; j < blockSize; j++) {
                // h runs on across row ends, so each row continues where the previous one stopped;
                // with 3 symbols and 2 columns the rows read 0 1, 2 0, 1 2.
                data[i][j] = h++ % numVarieties;
            }
        }
    }

    /**
     * Randomize the rows of a Latin rectangle, by swapping the second cell in
     * a row with the first cell in the same row, the third cell with one of
     * the two previous in the same row, etc.
     *
     * @param mtrand mtrand
     */
    public void rowRand(Random mtrand) {
        for (int i = 0; i < numBlocks; i++) {
            for (int j = 1; j < blockSize; j++) {
                // The partner index comes from 0..j-1, so each cell is exchanged with a strictly
                // earlier cell of the same row. The row keeps the same symbols; only their order
                // changes.
                swap(i, j, i, mtrand.nextInt(j));
            }
        }
    }

    /**
     * Randomize the columns of a Latin rectangle, by swapping the second cell
     * in a column with the first cell in the same column, the third cell with
     * one of the two previous in the same column, etc.
     *
     * @param mtrand mtrand
     */
    public void colRand(Random mtrand) {
        colRand(0, mtrand);
    }

    /**
     * Randomize the columns of a Latin rectangle, by swapping the second cell
     * in a column with the first cell in the same column, the third cell with
     * one of the two previous in the same column, etc. Do not permute the
     * given number of leading columns.
     *
     * @param firstCol firstCol
     * @param mtrand mtrand
     */
    public void colRand(int firstCol, Random mtrand) {
        for (int j = firstCol; j < blockSize; j++) {
            for (int i = 1; i < numBlocks; i++) {
                // Each cell is exchanged with a strictly earlier cell of the same column, so every
                // column keeps its symbols. Columns before firstCol are left untouched.
                swap(i, j, mtrand.nextInt(i), j);
            }
        }
    }

    /**
     * Assign a value to a cell.
     *
     * @param r r
     * @param c c
     * @param value value
     */
    public void set(int r, int c, int value) {
        data[r][c] = value;
    }

    /**
     * Get the number of columns.
     *
     * @return number of columns
     */
    public int blocksize() {
        return blockSize;
    }

    /**
     * Get the number of rows.
     *
     * @return number of rows
     */
    public int blocks() {
        return numBlocks;
    }

    /**
     * Get the number of repetitions.
     *
     * @return number of repetitions
     */
    public int reps() {
        return repCount;
    }

    /**
     * Get the number of repetition sets on layer.
     *
     * @return in general not a constant
     */
    public int repSets() {
        return repSetCount;
    }

    /**
     * Get the number of symbols in use.
     *
     * @return number of symbols in use
     */
    public int varieties() {
        // When no cell exceeds 0 this gives 0 symbols, even if symbol 0 is present.
        return max() != 0 ? max() + 1 : 0;
    }

    /**
     * Get the value of the cell in the given row and the given column.
     *
     * @param r row
     * @param c column
     * @return returns the value of the cell in the given row and the given
     * columnn
     */
    public int get(int r, int c) {
        return data[r][c];
    }

    /**
     * Get a one-dimensional view of a row.
     *
     * @param r row
     * @return a one-dimensional view of a row
     */
    public int[] get(int r) {
        // This is the layout's own row array, so writes to it change the layout.
        return data[r];
    }

    /**
     * Get a two-dimensional view of the array.
     *
     * @return a two-dimensional view
     */
    public int[][] get() {
        return data;
    }

    /**
     * What is the maximum entry (symbol) in the layout.
     *
     * @return the max value
     */
    public int max() {
        // Starting at 0 means the markers -1 and -2 never raise the maximum, and a layout with no
        // positive cell gives 0.
        int max = 0;
        for (int i = 0; i < numBlocks; i++) {
            for (int j = 0; j < blockSize; j++) {
                max = Math.max(max, data[i][j]);
            }
        }
        return max;
    }

    /**
     * How many cells in a given row are filled with a given symbol.
     *
     * @param v symbol
     * @param r row
     * @return how many cells on given row contain given symbol
     */
    public int n(int v, int r) {
        int number = 0;
        for (int j = 0; j < blockSize; j++) {
            if (data[r][j] == v) {
                number++;
            }
        }
        return number;
    }

    /**
     * How many cells in a given row are filled with a certain value.
     *
     * @param v symbol
     * @param r row
     * @return how many cells in the given row are filled with the given
     * value.
     */
    public int row(int v, int r) {
        int number = 0;
        for (int j = 0; j < blockSize; j++) {
            if (data[r][j] == v) {
                number++;
            }
        }
        return number;
    }

    /**
     * How many cells in a given column are filled with a given symbol.
     *
     * @param v symbol
     * @param c column
     * @return how many cells on given column contain given symbol
     */
    public int col(int v, int c) {
        int number = 0;
        for (int i = 0; i < numBlocks; i++) {
            if (data[i][c] == v) {
                number++;
            }
        }
        return number;
    }

    /**
     * How many of the cells in columns 0 up to and including c of row r2
     * contain the symbol of cell (r, c).
     *
     * @param r row of the cell
     * @param c column of the cell
     * @param r2 row in which is counted
     * @return the number of matching cells
     */
    public int n(int r, int c, int r2) {
        int number = 0;
        // The loop includes column c, so when r2 equals r the cell itself counts and the result is
        // at least 1.
        for (int j = 0; j <= c; j++) {
            if (data[r2][j] == data[r][c]) {
                number++;
            }
        }
        return number;
    }

    /**
     * In which cell of the given row can the next symbol be positioned.
     *
     * @param r r
     * @return returns the number of the cell on the given row which is the
     * first to contain -1, or the row length if there is none.
     */
    public int plot(int r) {
        // The width comes from row 0, and the row length means the row has no free cell.
        for (int i = 0; i < data[0].length; i++) {
            if (data[r][i] == -1) {
                return i;
            }
        }
        return data[0].length;
    }

    /**
     * Whether the given symbol v occurs in the given row.
     *
     * @param v symbol
     * @param r row
     * @return true when v occurs in the given row,  otherwise false.
     */
    public boolean in(int v, int r) {
        for (int i = 0; i < blockSize; i++) {
            if (data[r][i] == v) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does the given variety not occur in the given row?.
     *
     * @param v symbol
     * @param r row
     * @return true when the given symbol does not occur in the given row,
     * otherwise false.
     */
    public boolean notin(int v, int r) {
        return !(in(v, r));
    }

    /**
     * Determine the matrix of concurrences of this layout. Found matrix is
     * added to the matrix given as an argument.
     *
     * @param ar ar
     * @return returns a matrix of which the cell given by two varieties
     * contains the number of plots where both occur in the same row
     */
    public Matrix concurrences(Matrix ar) {
        for (int i = 0; i < numBlocks; i++) {
            // ar is changed and returned rather than copied, so repeated calls add up in the same
            // matrix.
            ar.scp(incidence(i), 1D);
        }
        return ar;
    }

    /**
     * Determine the matrix of concurrences of this layout. Returns an new
     * Array
     *
     * @return returns a matrix of which the cell given by two varieties
     * contains the number of plots where both occur in the same row.
     */
    public Matrix concurrences() {
        return concurrences(new Matrix(numVarieties));
    }

    /**
     * Randomize the columns within groups of consecutive rows of the given
     * size: a cell is swapped with a random cell of its group at or before it
     * in the same column, when neither symbol already occurs in the other
     * row.
     *
     * @param mtrand mtrand
     * @param group groups of cells will remain in their columns
     */
    public void colRand(Random mtrand, int group) {
        for (int j = 0; j < blockSize; j++) {
            for (int i = 0; i < numBlocks; i++) {
                // The partner row is drawn from the start of i's group up to i itself; with group
                // 3 and i = 7 it is 6 or 7. When it is i, the symbol is already in that row, the
                // test fails and nothing moves. group must be at least 1.
                int togroup = group * (i / group) + mtrand.nextInt(i % group + 1);
                // The swap happens only when neither symbol already occurs in the row it would
                // move to, so this step adds no duplicate to either row.
                if (notin(data[i][j], togroup) && (notin(data[togroup][j], i))) {
                    swap(i, j, togroup, j);
                }
            }
        }
    }

    /**
     * Initialize the design. The given number of blocks is divided over the
     * "number_of_varieties" symbols as equal as possible.
     */
    public void constructeven() {
        int[] todo = new int[numVarieties];
        // Each symbol gets blockSize cells per whole block share, and the first numBlocks %
        // numVarieties symbols get one extra column's worth. With 5 blocks, 2 symbols and 2
        // columns the quotas are 6 and 4, which add up to the 10 cells.
        int reps = numBlocks / numVarieties;
        for (int i = 0; i < numVarieties; i++) {
            todo[i] = blockSize * reps;
        }
        for (int i = 0; i < numBlocks % numVarieties; i++) {
            todo[i] += blockSize;
        }
        int h = 0;
        // Filling runs column by column and h moves on when its quota is used up. In the 5 by 2
        // example column 0 is all 0, and column 1 is 0 in row 0 and 1 in rows 1 to 4.
        for (int j = 0; j < blockSize; j++) {
            for (int i = 0; i < numBlocks; i++) {
                data[i][j] = h;
                todo[h]--;
                if (todo[h] == 0) {
                    h++;
                }
            }
        }
    }

    /**
     * Parse the input string for integers and return an array of integers.
     *
     * @param in string to be parsed
     * @return array of all integers in the string
     */
    public static int[] parse(String in) {

        int count;

        StringTokenizer tokenizer = new StringTokenizer(in);
        // A token that is not an integer makes parseInt throw NumberFormatException. An empty or
        // blank string gives an empty array.
        int[] output = new int[count = tokenizer.countTokens()];

        for (int i = 0; i < count; i++) {
            output[i] = Integer.parseInt(tokenizer.nextToken());
        }

        return output;

    }

    /**
     * Construct a layout by reading an input file.
     *
     * @param name filename
     */
    public Layout(String name) {

        boolean newrep = true;

        // A missing file, a token that is not an integer or a file without rows throws
        // IllegalArgumentException, and the reader is closed either way.
        try (BufferedReader r = new BufferedReader(new FileReader(name))) {

            String s0;
            int i = 0;
            int[] row;

            while ((s0 = r.readLine()) != null) {
                // A line without integers ends a repetition set. newrep starts true, so the first
                // row opens set 1 and repeated blank lines open no empty set.
                if ((row = parse(s0)).length == 0) {
                    newrep = true;
                } else {

                    if (newrep) {
                        repSetCount++;
                    }
                    newrep = false;

                    // The first row fixes blockSize and starts with room for 4 rows.
                    if (i == 0) {
                        blockSize = row.length;
                        data = new int[4][blockSize];
                    }
                    // When the rows are full, capacity doubles: 4, 8, 16 and so on.
                    if (i == data.length) {
                        resize(2 * i, row.length);
                    }
                    System.arraycopy(row, 0, data[i], 0, row.length);
                    i++;
                }

            }
            // This trims data to the rows read and is the first place numBlocks is set. It must
            // come before max(), which only scans numBlocks rows.
            resize(i, blockSize);
            // The symbols are taken to run from 0 to the largest value read.
            numVarieties = max() + 1;
            repCount = (numBlocks * blockSize) / numVarieties;
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read a layout from " + name, e);
        }
    }

    /**
     * Redimension the layout, using the given number of rows an columns,
     * retaining the symbols that are still in the range of the layout.
     *
     * @param newRow newRow
     * @param newBlocksize newBlocksize
     */
    public void resize(int newRow, int newBlocksize) {
        int[][] old = data;
        data = new int[newRow][newBlocksize];
        for (int i = 0; i < Math.min(newRow, old.length); i++) {
            // This copies the narrower of the old width (blockSize, updated only after the loop) and
            // the new one. Rows beyond the old row count stay 0.
            System.arraycopy(old[i], 0, data[i], 0, Math.min(blockSize, newBlocksize));
        }
        numBlocks = newRow;
        blockSize = newBlocksize;
    }

    /**
     * Return an identical copy of the layout.
     *
     * @return an identical copy of the layout
     */
    public Layout copy() {
        // The constructor recomputes repCount from the dimensions, and repSetCount starts at 0 in
        // the copy.
        Layout copy = new Layout(numVarieties, numBlocks, blockSize);
        for (int i = 0; i < numBlocks; i++) {
            for (int j = 0; j < blockSize; j++) {
                copy.set(i, j, data[i][j]);
            }
        }
        return copy;
    }

    /**
     * Return the transposed layout.
     *
     * @return tranposed layout
     */
    public Layout transpose() {
        Layout tra = new Layout(numVarieties, blockSize, numBlocks);
        for (int i = 0; i < numBlocks; i++) {
            for (int j = 0; j < blockSize; j++) {
                tra.set(j, i, data[i][j]);
            }
        }
        return tra;
    }

    /**
     * Determine the vector of repetitions of the layout. Number of entries is
     * equal to number of symbols.
     *
     * @return vector of repetitions of the layout.
     */
    public int[] repsvec() {
        int[] output = new int[numVarieties];
        Arrays.fill(output, 0);
        for (int i = 0; i < numBlocks; i++) {
            for (int j = 0; j < blockSize; j++) {
                // Negative markers are skipped. Every other cell must hold a value below
                // numVarieties to index output.
                if (data[i][j] >= 0) {
                    output[data[i][j]]++;
                }
            }
        }
        return output;
    }

    /**
     * Determine the incidence vector of a given row.
     *
     * @param r row
     * @return the incidence vector of given row
     */
    public double[] incidence(int r) {
        double[] output = new double[numVarieties];
        Arrays.fill(output, 0D);
        for (int i = 0; i < blockSize; i++) {
            if (data[r][i] >= 0) {
                output[data[r][i]] += 1D;
            }
        }
        return output;
    }

    /**
     * Determine the incidence vector of a group of loops and a given
     * position.
     *
     * @param g number of group
     * @param l number of loops
     * @param r column from which the symbols are taken
     * @return returns the incidence vector of a group of loops and a position
     */
    public double[] incidence(int g, int l, int r) {
        double[] output = new double[numVarieties];
        Arrays.fill(output, 0D);
        // Group g covers rows g*l to g*l+l-1; g 2 with l 3 reads rows 6, 7 and 8 in column r.
        // Negative cells are not skipped here.
        for (int i = g * l; i < g * l + l; i++) {
            output[data[i][r]] += 1D;
        }
        return output;
    }

    /**
     * Determine the concurrence matrix of a series of groups of rows, each
     * group having the same number of loops.
     *
     * @param groups number of repetition sets
     * @param loops number of rows in a set
     * @param places number of columns per repetition
     * @param weight multiple by this number when adding
     * @return the concurrence matrix of a series of layouts
     */
    public Matrix concurrences(int groups, int loops, int places, double weight) {
        Matrix output = new Matrix(numVarieties);
        for (int i = 0; i < groups; i++) {
            for (int j = 0; j < places; j++) {
                output.scp(incidence(i, loops, j), weight);
            }
        }
        return output;
    }

    /**
     * Append the cells of the layout, one line per cell, to the given string,
     * preceded by a header prefix.
     *
     * @param rep number of layouts contained in the main layout
     * @param output string to which the cells are appended
     * @return string with the appended cells
     */
    public String form(int rep, String output) {
        // num is the number of rows per group: rep 1 with 6 symbols and 3 columns gives 2. It must
        // be at least 1. Rows after the last full group are not printed.
        int num = rep * numVarieties / blockSize;
        // The header is "Rep" for 1, "Group" below repCount and nothing otherwise. The group
        // number column is left out only when the header has none.
        if (rep == 1) {
            output = "Rep\t" + output;
        } else if (rep < repCount) {
            output = "Group\t" + output;
        } else {
            output = "" + output;
        }
        for (int i = 0; i < numBlocks / num; i++) {
            for (int j = i * num; j < i * num + num; j++) {
                for (int k = 0; k < blockSize; k++) {
                    output = output
                            + ((rep != 1 && rep >= repCount) ? "" : (i + 1) + "\t")
                            + (j % num + 1) + "\t" + (k + 1) + "\t" + data[j][k] + "\n";
                }
            }
        }
        return output;
    }

    /**
     * Determine a String of instructions for dividing the layout up into a
     * plot design.
     *
     * @param rep number of columns of repetition sets that can be placed
     * underneath each other
     * @return the plot design divided up
     */
    public String plan(int rep) {
        String output = "";
        int num = rep * numVarieties / blockSize;
        for (int i = 0; i < numBlocks / num; i++) {
            for (int k = 0; k < blockSize; k++) {
                for (int j = i * num; j < i * num + num; j++) {
                    output = output + data[j][k] + "\t";
                }
                output = output + "\n";
            }
        }
        return output;
    }

    /**
     * Divide the layout up into repetition sets. So entries in the layout are
     * shown in a "normal" latin square.
     *
     * @param rep number of columns of repetition sets that can be placed
     * underneath each other
     * @return the latin square divided up
     */
    public String rows(int rep) {
        String output = "";
        int num = rep * numVarieties / blockSize;
        for (int i = 0; i < numBlocks / num; i++) {
            for (int j = i * num; j < i * num + num; j++) {
                for (int k = 0; k < blockSize; k++) {
                    output = output + data[j][k] + "\t";
                }
                output = output + "\n";
            }
            output = output + "\n";
        }
        return output;
    }

    /**
     * Divide layout up into repetition sets. So the entries in the layout are
     * shown transposed in latin squares.
     *
     * @param rep number of columns of repetition sets that can be placed
     * underneath each other
     * @return returns the transposed latin square in a string
     */
    public String cols(int rep) {
        String output = "";
        int num = rep * numVarieties / blockSize;
        for (int i = 0; i < numBlocks / num; i++) {
            for (int k = 0; k < blockSize; k++) {
                for (int j = i * num; j < i * num + num; j++) {
                    output = output + data[j][k] + "\t";
                }
                output = output + "\n";
            }
            output = output + "\n";
        }
        return output;
    }

    /**
     * Return a String of a latin rectangle.
     */
    @Override
    public String toString() {
        String output = "";
        for (int r = 0; r < numBlocks; r++) {
            for (int i = 0; i < blockSize; i++) {
                output = output + data[r][i] + "\t";
            }
            output = output + "\n";
        }
        return output;
    }

    /**
     * Return a string of a design (with borders) in which the symbol -2 is
     * replaced by a dash, and all other symbols are increased by 1.
     *
     * @return a string of a latin rectangle.
     */
    public String out() {
        String output = "";
        int cell;
        for (int r = 0; r < numBlocks; r++) {
            for (int i = 0; i < blockSize; i++) {
                // A -1 cell prints as 0 because of the +1.
                output = output + ((cell = data[r][i]) != -2 ? cell + 1 : " -") + "        ";
            }
            output = output + "\n";
        }
        return output;
    }

    /**
     * Transpose symbols and row indices.
     */
    public void dualized() {
        int[][] old = data;
        // Row v of the new array lists the rows that held symbol v, in order of reading. Every
        // cell must hold a symbol, and no symbol may occur more than repCount times, since plot
        // then returns a column past the end.
        data = new int[numVarieties][repCount];
        for (int i = 0; i < numVarieties; i++) {
            for (int j = 0; j < repCount; j++) {
                data[i][j] = -1;
            }
        }
        for (int i = 0; i < numBlocks; i++) {
            for (int j = 0; j < blockSize; j++) {
                // plot must run after data is replaced, because it reads the width of the new
                // array.
                data[old[i][j]][plot(old[i][j])] = i;
            }
        }
        // The counts trade places: 4 rows of 3 cells with 6 symbols become 6 rows of 2 cells with
        // 4 symbols.
        numVarieties = numBlocks;
        repCount = blockSize;
        numBlocks = data.length;
        blockSize = data[0].length;
    }

    /**
     * Expand the layout to twice the number of symbols in rows: the first
     * half is filled with a random arrangement of new symbols, the second
     * half groups these new symbols by the original symbol of their cell.
     *
     * @param mtrand mtrand
     */
    public void expanded(Random mtrand) {
        int[][] old = data;
        data = new int[2 * numVarieties][blockSize];
        for (int i = numVarieties; i < 2 * numVarieties; i++) {
            for (int j = 0; j < blockSize; j++) {
                data[i][j] = -1;
            }
        }
        // The new symbols are 0 to blockSize*numVarieties-1, arranged by Utils.randomize and
        // written once each into the top half.
        int[] newSymbols = new int[blockSize * numVarieties];
        for (int i = 0; i < blockSize * numVarieties; i++) {
            newSymbols[i] = i;
        }
        Utils.randomize(newSymbols, mtrand);
        int p = 0;
        for (int i = 0; i < numVarieties; i++) {
            for (int j = 0; j < blockSize; j++) {
                data[i][j] = newSymbols[p++];
            }
        }
        // Only the first numVarieties old rows are read. Row numVarieties+v collects the new
        // symbols from cells whose old symbol was v, so v may occur at most blockSize times there.
        for (int i = 0; i < numVarieties; i++) {
            for (int j = 0; j < blockSize; j++) {
                data[old[i][j] + numVarieties][plot(old[i][j] + numVarieties)] = data[i][j];
            }
        }
        // numVarieties is changed only after the loops, which still need the old value. Each new
        // symbol then occurs once in the top half and once in the bottom half, which gives
        // repCount 2.
        numBlocks = 2 * numVarieties;
        numVarieties = blockSize * numVarieties;
        repCount = 2;
    }

    /**
     * A function to determine whether the row and columns of latin rectangles
     * remain in tact when swapping two cells.
     *
     * @param r1 r1
     * @param c1 c1
     * @param r2 r2
     * @param c2 c2
     * @return returns an integer which is zero if the rows and columns remain
     * unharmed.
     */
    public int delta(int r1, int c1, int r2, int c2) {
        int number = 0;
        int d1 = get(r1, c1);
        int d2 = get(r2, c2);
        if (r2 != r1) {
            // In a latin case d2 is absent from r1 and once in r2, and likewise for d1, so this
            // gives 0-1+0-1+2 = 0. Any duplicate makes it positive. Equal symbols in different
            // rows give 2.
            number += row(d2, r1) - row(d2, r2) + row(d1, r2) - row(d1, r1) + 2;
        }
        if (c2 != c1) {
            number += col(d2, c1) - col(d2, c2) + col(d1, c2) - col(d1, c1) + 2;
        }
        return number;
    }

    /**
     * A function to determine whether the row and columns of latin rectangles
     * remain in tact when cycling three cells.
     *
     * @param r1 r1
     * @param c1 c1
     * @param r2 r2
     * @param c2 c2
     * @param r3 r3
     * @param c3 c3
     * @return returns an integer which is zero if the rows and columns remain
     * unharmed.
     */
    public int delta(int r1, int c1, int r2, int c2, int r3, int c3) {
        int number = 0;
        int d1 = get(r1, c1);
        int d3 = get(r3, c3);
        int d2 = get(r2, c2);
        // After the cycle d3 sits in r1, d1 in r2 and d2 in r3. Each term is 0 when the symbol is
        // absent from its new row and occurs once in its old one.
        if (r3 != r1) {
            number += row(d3, r1) + 1 - row(d3, r3);
        }
        if (r1 != r2) {
            number += row(d1, r2) + 1 - row(d1, r1);
        }
        if (r2 != r3) {
            number += row(d2, r3) + 1 - row(d2, r2);
        }
        if (c3 != c1) {
            number += col(d3, c1) + 1 - col(d3, c3);
        }
        if (c1 != c2) {
            number += col(d1, c2) + 1 - col(d1, c1);
        }
        if (c2 != c3) {
            number += col(d2, c3) + 1 - col(d2, c2);
        }
        return number;
    }

    /**
     * A cycle with three cells.
     *
     * @param r1 r1
     * @param c1 c1
     * @param r2 r2
     * @param c2 c2
     * @param r3 r3
     * @param c3 c3
     */
    public void swap(int r1, int c1, int r2, int c2, int r3, int c3) {
        int extra = data[r1][c1];
        data[r1][c1] = data[r3][c3];
        data[r3][c3] = data[r2][c2];
        data[r2][c2] = extra;
    }

    /**
     * A function to determine by how much the concurrences of the symbols
     * change when swapping two cells.
     *
     * @param ar ar
     * @param r1 r1
     * @param c1 c1
     * @param r2 r2
     * @param c2 c2
     * @return number by which the concurrences change when these two cells
     * are swapped. Note that a bias of +1 is used.
     */
    public long delta(Matrix ar, int r1, int c1, int r2, int c2) {
        long output = 0;
        int d1 = get(r1, c1);
        int d2 = get(r2, c2);
        for (int j = 0; j < blockSize; j++) {
            int d3;
            // Neighbours that equal the moved symbol, or that already occur in the other row, are
            // skipped. Each counted neighbour adds a bias of 1.
            if (((d3 = data[r1][j]) != d1) && (notin(d3, r2))) {
                // The term is a double, and += on a long narrows the running sum after every step,
                // so fractions are truncated each time.
                output += 0 + ar.get(d3, d2) - ar.get(d3, d1) + 1D;
            }
        }
        for (int j = 0; j < blockSize; j++) {
            int d3;
            if (((d3 = data[r2][j]) != d2) && (notin(d3, r1))) {
                output += 0 + ar.get(d3, d1) - ar.get(d3, d2) + 1D;
            }
        }
        return output;
    }

    /**
     * A function to determine by how much the concurrences of the symbols
     * change after swapping two symbols in the same column.
     *
     * @param ar ar
     * @param r1 r1
     * @param r2 r2
     * @param j j
     * @return number by which the concurrences change when these two symbols
     * are swapped. Note that a bias of +1 is used.
     */
    public double delta(Matrix ar, int r1, int r2, int j) {
        double output = 0D;
        int d1 = get(r1, j);
        int d2 = get(r2, j);
        for (int k = 0; k < blockSize; k++) {
            int d3;
            // As in the long version, neighbours that already occur in the other row are skipped.
            if (((d3 = data[r1][k]) != d1) && (notin(d3, r2))) {
                output += 0D + ar.get(d3, d2) - ar.get(d3, d1) + 1D;
            }
        }
        for (int k = 0; k < blockSize; k++) {
            int d3;
            if (((d3 = data[r2][k]) != d2) && (notin(d3, r1))) {
                output += 0 + ar.get(d3, d1) - ar.get(d3, d2) + 1D;
            }
        }
        return output;
    }

    /**
     * Like delta, but only symbols are counted that occur more often than
     * their given count up to their position in their own row, and exactly
     * their given count in the other row.
     *
     * @param ar ar
     * @param r1 r1
     * @param r2 r2
     * @param j j
     * @param was occurrence count per symbol
     * @return number by which the concurrences change when these two symbols
     * are swapped.
     */
    public double Delta(Matrix ar, int r1, int r2, int j, int[] was) {
        double output = 0D;
        int d1 = get(r1, j);
        int d2 = get(r2, j);
        for (int k = 0; k < blockSize; k++) {
            int d3;
            // n(r1, k, r1) counts copies of d3 up to column k. With was[d3] = 1, only the second
            // and later copies count, and only when r2 holds exactly one d3.
            if (((d3 = data[r1][k]) != d1) && (n(r1, k, r1) > was[data[r1][k]]) && (n(d3, r2) == was[d3])) {
                output += 0D + ar.get(d3, d2) - ar.get(d3, d1) + 1D;
            }
        }
        for (int k = 0; k < blockSize; k++) {
            int d3;
            if (((d3 = data[r2][k]) != d2) && (n(r2, k, r2) > was[data[r2][k]]) && (n(d3, r1) == was[d3])) {
                output += 0 + ar.get(d3, d1) - ar.get(d3, d2) + 1D;
            }
        }
        return output;
    }

    /**
     * Like delta, but only symbols are counted that occur more often than
     * the given count up to their position in their own row, and exactly the
     * given count in the other row.
     *
     * @param ar ar
     * @param r1 r1
     * @param r2 r2
     * @param j j
     * @param v occurrence count
     * @return number by which the concurrences change when these two symbols
     * are swapped.
     */
    public double Delta(Matrix ar, int r1, int r2, int j, int v) {
        double output = 0D;
        int d1 = get(r1, j);
        int d2 = get(r2, j);
        for (int k = 0; k < blockSize; k++) {
            int d3;
            if (((d3 = data[r1][k]) != d1) && (n(r1, k, r1) > v) && (n(d3, r2) == v)) {
                output += 0D + ar.get(d3, d2) - ar.get(d3, d1) + 1D;
            }
        }
        for (int k = 0; k < blockSize; k++) {
            int d3;
            if (((d3 = data[r2][k]) != d2) && (n(r2, k, r2) > v) && (n(d3, r1) == v)) {
                output += 0 + ar.get(d3, d1) - ar.get(d3, d2) + 1D;
            }
        }
        return output;
    }

    /**
     * A function to determine by how much the concurrences of the symbols
     * change after swapping two cells, considering pairs of symbols with a
     * nonzero concurrence of which exactly one is moved between the rows.
     *
     * @param ar ar
     * @param r1 r1
     * @param c1 c1
     * @param r2 r2
     * @param c2 c2
     * @return number by which the concurrences change when these two symbols
     * are swapped.
     */
    public long gamma(Matrix ar, int r1, int c1, int r2, int c2) {
        long output = 0L;
        int d1 = get(r1, c1);
        int d2 = get(r2, c2);
        for (int i = 0; i < numVarieties - 1; i++) {
            for (int j = i + 1; j < numVarieties; j++) {
                if (ar.get(i, j) != 0D) {
                    // Pairs that contain either swapped symbol are left out.
                    if ((i != d1) && (i != d2) && (j != d1) && (j != d2)) {
                        boolean i0 = false;
                        boolean j0 = false;
                        boolean i1 = false;
                        boolean j1 = false;
                        // The flags are crossed: j0 and j1 describe symbol i, and i0 and i1
                        // describe symbol j. A 0 means the symbol is only in r1, a 1 only in r2.
                        if ((in(i, r1)) && (notin(i, r2))) {
                            j0 = true;
                        } else {
                            if ((in(i, r2)) && (notin(i, r1))) {
                                j1 = true;
                            }
                        }
                        if ((in(j, r1)) && (notin(j, r2))) {
                            i0 = true;
                        } else {
                            if ((in(j, r2)) && (notin(j, r1))) {
                                i1 = true;
                            }
                        }
                        // A pair counts only when one of its symbols is in just one of the two
                        // rows and the other is in neither or in both.
                        if ((j1) && (!i0) && (!i1)) {
                            output += 0 + ar.get(j, d1) - ar.get(j, d2);
                        } else if ((j0) && (!i0) && (!i1)) {
                            output += 0 + ar.get(j, d2) - ar.get(j, d1);
                        } else if ((i1) && (!j0) && (!j1)) {
                            output += 0 + ar.get(i, d1) - ar.get(i, d2);
                        } else if ((i0) && (!j0) && (!j1)) {
                            output += 0 + ar.get(i, d2) - ar.get(i, d1);
                        }
                    }
                }
            }
        }
        return output;
    }

}
