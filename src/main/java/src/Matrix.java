package src;

import java.util.Arrays;

/**	Symmetric Matrix stored as its packed upper triangle.
*/
public final class Matrix {

	/**	Creates an n x n zero Matrix. */
	public Matrix(int n) { this.n = n;
      // Packed size n(n+1)/2: n = 3 stores six cells, the diagonal and the three above it.
      cells = new double [n * (n + 1) / 2];
      weights = new double [n];
      init(); }
	/**	Position of element (i, j), i <= j, in the packed upper triangle. */
	private int index(int i, int j) { return j + i * ((n << 1) - 1 - i) / 2; }
	/**	Number of non-zero elements above the diagonal. */
	public int Np() {
		int count = 0;
		for(int j = 0; j < n; j++) {
			for(int i = j + 1; i < n; i++) {
				if(get(j,i) != 0.) count++;
			}
		} 
		return count;
	}

	/**	A single element of the Matrix. */
	public double get(int i, int j) {
		// Only i <= j is stored, so a read below the diagonal uses its mirror (j, i). index packs
		// row after row: for n = 3 the cells (0,0..2), (1,1..2) and (2,2) sit at 0..5, and (1, 2)
		// is at 4.
		return (i <= j)? cells[index(i, j)]: cells[index(j, i)];
	}
	/**	A single element, with its sign flipped below the diagonal. */
	public double Get(int i, int j) {
		// Uses the same storage as get, but a read below the diagonal returns the negated mirror.
		return (i <= j)? cells[index(i, j)]: -cells[index(j, i)];
	}
	/**	Sum of the diagonal entries. */
	public double trace() {
		double p = 0;
		for(int i = 0; i < n; i++)
			p += get(i, i);
		return p;
	}
	/**	d' A d. */
	public double qdf(double[] d) { return Vector.dot(d, dot(d)); }

	/**	Sum of squared elements right of the diagonal in the first m rows. */
	public double sumSqUpTo(int m) {
		double ss = 0;
		for(int i = 0; i < m; i++)
			for(int j = i + 1; j < n; j++)
				ss += Utils.sqr(get(i, j));
		return ss;
	}
	/**	Sum of squares of the leading m x m block, inclusive of diagonal elements. */
	public double sumSqUpToInclusive(int m) {
		double ss = 0;
		for(int i = 0; i < m; i++)
			for(int j = i; j < m; j++)
				ss += Utils.sqr(get(i, j));
		return ss;
	}

	/**	Sum of squared off-diagonal elements. */
	public double sumSqOffDiag() {
		double ss = 0;
		for(int i = 0; i < n; i++)
			for(int j = i + 1; j < n; j++)
				ss += Utils.sqr(get(i, j));
		return ss;
	}
	/**	Matrix determinant (the sweep operator). */
	public double det() {
		double p = 1;
		// det sweeps the cells and flips weights in place, so afterwards the Matrix holds swept
		// values, not the original ones. p only stays positive or becomes zero, so the loop stops
		// at the first pivot below tolerance.
		for(int i = 0; i < n && p > 0.; i++) p = sweep(p, i);
		return p;
	}
	/**	Average of the off-diagonal elements. */
	public double ave() { return 2 * sum() / (n * (n - 1)); }
	/**	Total of the elements above the diagonal. */
	public double sum() {
		double s = 0;
		for(int i = 0; i < n; i++)
			for(int j = i + 1; j < n; j++)
				s += get(i, j);
		return s;
	}
	/**	Vector of diagonal elements. */
	public double[] diag() {
		double[] v = new double[n];
		for(int i = 0; i < n; i++) v[i] = get(i, i);
		return v;
	}
	/**	Row-column isolation. */
	public boolean clear(int m) {
		for(int i = 0; i < n; i++)
			if(i != m && get(i, m) != 0) return false;
		return true;
	}
	/**	Count the number of cells containing the input value. */
	public long countOf(double value) { return countOf(n, value); }
	/**	Update a single element of the Matrix. */
	public void set(int i, int j, double e) {
		// On the diagonal both branches write the same cell, and either order of i and j sets the
		// one stored copy.
		if(i < j) cells[index(i, j)] = e; else cells[index(j, i)] = e; }
	/**	Adds e * v v' to the Matrix. */
	public void scp(double[] v, double e) {
		// Only the upper triangle is written; get supplies the symmetric lower half.
		for(int i = 0; i < n; i++)
			for(int j = i; j < n; j++)
				cells[index(i, j)] += e * v[i] * v[j]; 
	}
	/**	Update a single element of the Matrix. */
	public void inc(int i, int j) {
		if(i < j) cells[index(i, j)]++; else cells[index(j, i)]++; }
	/**	Update a single element of the Matrix. */
	public void dec(int i, int j)  {
		if(i < j) cells[index(i, j)]--; else cells[index(j, i)]--; }
	/**	Reset all elements to zero and all weights to one. */
	public void init() {
		Arrays.fill(cells, 0.);
		// Weights go back to one because sweep negates them; init(int) leaves them as they are.
		Arrays.fill(weights, 1.);
	}
	/**	Set every element of the Matrix to the given value. */
	public void init(int value) {
		for (int i = 0; i < n; i++)
			for (int j = i; j < n; j++)
				set(i, j, value);
	}
	/**	Sweep operator on a symmetric Matrix.
	@param p 	running determinant
	@param k	pivot index
	@return		p times the pivot, or zero if the pivot is below tolerance */
	public double sweep(double p, int k) {
		double pivot = cells[index(k, k)];
		// A negative or near-zero pivot returns zero and leaves cells and weights unchanged.
		if(pivot < tolerance)
			p = 0.;
		else {
			p *= pivot;
			for(int i = 0; i < n; i++)
			if (i != k) {
				double z = 0.;
				// The product weights[i] * weights[k] is -1 exactly when one of the two has been
				// flipped by an earlier sweep, so the value taken from the mirrored cell changes
				// sign.
				if(i >= k)
					z = weights[i] * weights[k] * cells[index(k, i)] / pivot;
				else
					z = cells[index(i, k)] / pivot;

				// j starts at i, so only the stored triangle is updated. Row and column k are
				// skipped here and rescaled below.
				for(int j = i; j < n; j++)
				if(j != k) {
					double w = 0.;
					if(k >= j)
						w = weights[j] * weights[k] * cells[index(j, k)];
					else
						w = cells[index(k, j)];
					cells[index(i, j)] -= z * w;
				}
			}
			// Row and column k are rescaled only after the loop above, which needs their unscaled
			// values. Both rescalings touch (k, k), so it is written last.
			for(int i = 0; i <= k; i++)
				cells[index(i, k)] = -cells[index(i, k)] / pivot;
			for(int j = k; j < n; j++)
				cells[index(k, j)] = cells[index(k, j)] / pivot;
			cells[index(k, k)] = 1. / pivot;
			// Marks k as swept for later reads through weights.
			weights[k] = -weights[k]; 
		}
		return p;
	}
	/**	Matrix vector product. */
	public double[] dot(double[] v) {
		double[] u = new double[n];
		for(int i = 0; i < n; i++) {
			u[i] = 0.;
			// Entries with j <= i lie in column i on or above the diagonal, and the rest lie in
			// row i.
			for(int j = 0; j <= i; j++)
				u[i] += v[j] * get(j, i);
			for(int j = i+1; j < n; j++)
				u[i] += v[j] * get(i, j);
		}
		return u;
	}
	/**	For reporting to user a triangular Matrix (only upper part). */
	public String toString() {
		String s = "";
		for(int i = 0; i < n; i++) {
			for(int j = 0; j < i; j++)
				s += "\t";
			for(int j = i; j < n; j++)
				s += Utils.toString(get(i, j)) + "\t";
			s += "\n";
		}
		return s;
	}
	/**	The full square Matrix as text. */
	public String dump() {
		String s = "";
		for(int i = 0; i < n; i++) {
			for(int j = 0; j < n; j++)
				s += Utils.toString(get(i, j)) + " ";
			s += "\n";
		}
		return s;
	}
	/**	Maximum absolute off-diagonal value. */
	public double max() {
		double e = 0;
		for(int i = 0; i < n; i++)
			for(int j = i + 1; j < n; j++)
				e = Math.max(e, Math.abs(get(i, j)));
		// Starts from 0, so with n < 2 the result is 0. The value is rounded to four places.
		return Utils.round(e);
	}
	/**	Minimum off-diagonal value. */
	public double min() {
		// With n < 2 no element is seen. Utils.round then saturates and returns about 9.22e14
		// rather than Double.MAX_VALUE.
		double e = Double.MAX_VALUE;
		for(int i = 0; i < n; i++)
			for(int j = i + 1; j < n; j++)
				e = Math.min(e, get(i, j));
		return Utils.round(e);
	}
	/**	Count the number of cells containing the input value within n rows. */
	public long countOf(int n, double v) {
		long count = 0;
		// Both sides are rounded to four places, so 0.99996 counts as 1. The parameter n limits
		// the rows, and the columns run to this.n.
		v = Utils.round(v);
		for(int i = 0; i < n; i++)
			for(int j = i + 1; j < this.n; j++)
				if (Utils.round(get(i, j)) == v) count++;
		return count; }
	/**	Adds w-weighted diagonal terms to the first row and to the
	leading block of rows and columns 1 .. i.
	@param i Number of rows and columns adjusted
	@param w Weight */
	public void standardize(int i, double w) {
		// y is (0, 0), which neither loop changes. If it is zero, the second loop adds infinities
		// or NaN.
		double y = get(0, 0);
		for(int j = 1; j < 1 + i; j++)
			cells[index(0, j)] += w * get(j, j);
		for(int j = 1; j < 1 + i; j++)
			for(int k = j + 1; k < 1 + i; k++)
				cells[index(j, k)] += w * get(j, j) * get(k, k) / y; 
	}
	/**	True if all elements outside the leading block are zero and the
	off-diagonal elements of rows 1 .. i within it all equal get(1, 2).
	@param i Size of the block after the first row. */
	public boolean rotatable(int i) {
		// Needs n >= 3. The first loop places no condition on row 0 inside the block.
		double offDiagonal = get(1, 2);
		for(int j = 0; j < n; j++)
			for(int k = Math.max(1 + i, j + 1); k < n; k++)
				if(get(j, k) != 0) return false;
		for(int j = 1; j < 1 + i; j++)
			for(int k = j + 1; k < 1 + i; k++)
				if(get(j, k) != offDiagonal) return false;
		return true;
	}
	/** Fitness for optimal matrices; Double.MAX_VALUE if singular.
	Returns a score used for minimization. */
	public double score() {
		// Every element becomes 1 minus its value, and det() then sweeps the result in place, so
		// trace() reads the swept diagonal. The counts are gone after the call.
		for(int i = 0; i < n; i++)
			for(int j = i; j < n; j++)
				set(i, j, 1 - get(i, j)); 
			return (det() != 0.)? trace() - 1./n: Double.MAX_VALUE;
	}
	/**	Applies update and returns the resulting score. */
	public double score(Layout L, int u1, int b, int u2, int e) {
		// update shifts the counts, and score() then overwrites them with swept values.
		update(L, u1, b, u2, e); return score();
	}
	/**	Return a copy of the matrix. */
	public Matrix copy() {
		// Only the elements are copied; the copy's weights start at one.
		Matrix B = new Matrix(n);
		for(int i = 0; i < n; i++)
			for(int j = i; j < n; j++)
				B.set(i, j, get(i, j));
		return B;
	}
	/**	Efficiency with divisor ncol and an offset dMax on the diagonal. */
	public double efficiency(double dMax, int ncol) {
		for(int i = 0; i < n; i++) {
			// The diagonal becomes dMax - a / ncol + 1 and each off-diagonal element 1 - a / ncol.
			// With dMax = 3 and ncol = 2, a diagonal 4 turns into 2 and an off-diagonal 2 into 0.
			// The Matrix is overwritten and then swept by det().
			for(int j = i; j < n; j++)
				cells[index(i, j)] = (i == j)? dMax - get(i, j) / ncol + 1: - get(i, j) / ncol + 1;
		}
		// Zero when any pivot falls below tolerance.
		return (det() != 0)? (n - 1.) / (dMax * (trace() - 1. / n)): 0.;
	}
	/**	Efficiency with divisor Q and an offset dMax, adding dMax / n to every element. */
	public double efficiency(double dMax, int ncol, int Q) {
		for(int i = 0; i < n; i++)
			for(int j = i; j < n; j++)
				cells[index(i, j)] = (i == j)?
					dMax - get(i, j) / Q + dMax / n + 1: - get(i, j) / Q + dMax / n + 1;
		return (det() != 0)? (n - 1.) / (dMax * (trace() - 1. / n)): 0.;
	}
	/**	Sum of the cyclic products. */
	public double f3() {
		double s = 0;
		// Each triple i < j < k is counted once; get(k, i) reads the stored (i, k).
		for(int i = 0; i < n - 2; i++)
			for(int j = i + 1; j < n - 1; j++)
				for(int k = j + 1; k < n; k++)
					s += get(i, j) * get(j, k) * get(k, i);
		return s;
	}
	/**	Updates the counts for exchanging the entries at (u1o, bo) and (u2o, eo)
	of the layout L. */
	public void update(Layout L, int u1o, int bo, int u2o, int eo) {
		int v, w;
		// e and f are the entries being exchanged, and the loops skip their own positions bo and
		// eo.
		int e = L.get(u1o, bo), f = L.get(u2o, eo);
		int kl = L.blocksize();
		for(int i = 0; i < kl; i++) {
			if(i == bo) continue;
			v = L.get(u1o, i);
			// Every other entry v in row u1o loses a pairing with e and gains one with f. The
			// second loop does the reverse for row u2o.
			dec(v, e); inc(v, f);
		}
		for(int i = 0; i < kl; i++) {
			if(i == eo) continue;
			w = L.get(u2o, i);
			dec(w, f); inc(w, e);
		}
	}
	/**	Each rounded absolute off-diagonal value with its frequency, as a string. */
	public String frequencies() {
		String s = "";
		int[] fr;
		// Each absolute value rounds to a slot no larger than mx, so fr[b] stays in range. With n
		// < 2 the result is an empty string.
		int mx = (int) Math.round(max());
		// one slot for each value from 0 to mx
		fr = new int[mx + 1];
		for(int j = 0; j <= mx; j++) fr[j] = 0;
		for(int j = 0; j < n; j++) {
			for(int i = j + 1; i < n; i++) {
				int b = (int) Math.round(Math.abs(get(j, i)));
				fr[b]++;
			}
		}
		for(int i = 0; i <= mx; i++)
			if(fr[i] > 0) s += i + "(" + fr[i] + ") ";
		return s;
	}
	/**	Distance matrix between parts of the Matrix, based on
	number of columns and first column for each part.
	@param kl	number of columns in each part
	@param bl	first column of each part */
	public Matrix distance(int[] kl, int[] bl) {
		int j, k, h;
		h = kl.length;
		Matrix dA;
		dA = new Matrix(h);

		for(j = 0; j < h; j++)
			for(k = j + 1; k < h; k++) {
				double sum = 0;
				// Parts must fit inside the Matrix, so bl[j] + kl[j] <= n. Only pairs j < k are
				// filled, and the diagonal of the result stays zero.
				for(int m = bl[j]; m < bl[j] + kl[j]; m++)
					for(int r = bl[k]; r < bl[k] + kl[k]; r++)
						sum += Utils.sqr(get(m, r));
				dA.set(j, k, sum);
			}
		return dA;
	}
	/** Compute sample correlation matrix */
	public String correlation() {
		// Off-diagonal elements are divided first because the divisor reads the diagonal, which is
		// set to one only afterwards. A zero diagonal element yields infinity or NaN.
		for(int i = 0; i < n; i++)
			for(int j = i + 1; j < n; j++)
				cells[index(i, j)] /= Math.sqrt(get(i, i) * get(j, j));
		for(int i = 0; i < n; i++)
			set(i, i, 1.);
		return toString();
	}
	/** Compute Cramer's phi
	@param repls	vector of replication numbers
	@param b		number of blocks */

	public String cramer(int repls[], int b) {
		int t = repls.length;
		// Only the first repls.length rows and columns are rescaled, and the diagonal is left as
		// it is.
		for(int i = 0; i < t; i++)
			for(int j = i + 1; j < t; j++)
				set(i, j, Math.sqrt(get(i, j)
				/ ((double) b * b * Math.min(repls[i] - 1, repls[j] - 1) / (repls[i] * repls[j]))));
		return toString();
	}

	/**	Numerical accuracy. */
	public static double EPS = 0.00001;
	/**	Smallest pivot accepted by sweep. */
	private double tolerance = 1.e-10;
	/**	Number of rows in the Matrix. */
    private int n;
	/**	The cells within the Matrix. */
    private double[] cells;

	/**	Signs flipped by sweep for each swept pivot. */
	private double[] weights;
}
