package src;

/** Model vectors for points of a factorial with three-level and two-level factors.
*/
public class Vector {

	/**	Dot product of two vectors.*/
	public static double dot(double[] x, double[] y) {
		double result = 0;
		for(int i = 0; i < x.length; i++) result += x[i] * y[i];
		return result;
	}
	public static String toString(double[] t1) {
		String s = "";
		for(int i = 0; i < t1.length; i++) s += Utils.toString(t1[i]) + "\t";
		return s;
	}
	public Vector(int v, int m, int n) {
		numVars = v;
		numTernary = m;
		length = n;
		// Counts the intercept, the main effects and the pairwise interactions: v = 3 gives 1 + 3
		// + 3 = 7.
		threshold = 1 + (v * (1 + v) / 2); 
		values = new double[n];
	}
	public double dot(double[] t2) {
		return dot(values, t2);
	}
	public double[] get(double[] T) {
		// The array is adopted, not copied, and later get(int) and map write into it.
		values = T;
		return values;
	}
	public String toString(int i) {
		get(i);
		String s = "";
		for(int j = 1; j <= numVars; j++)
			s += Utils.toString(values[j]) + "\t";
		return s;
	}
	/** Decodes point number i into factor levels: ternary digits give -1, 0, 1
	and binary digits give -1, 1. */
    private double[] get(int i) {
		// Digits fill from the last factor backwards, in base 2 above numTernary and base 3 at or
		// below it. With two factors, one of them ternary, i = 5 gives raw digits 2, 1 and levels
		// 1, 1, while i = 0 gives -1, -1.
		values[0] = 1;
		for(int j = 1; j <= numVars; j++)
			values[j] = 0;
		int pos = numVars;
		while(i != 0) {
			byte base = (byte)((pos <= numTernary)? 3: 2);
			values[pos--] = i % base;
			i /= base;
		}
		for(int j = 1; j <= numTernary; j++)
			values[j] -= 1;
		for(int j = numTernary + 1; j <= numVars; j++)
			values[j] = 2 * values[j] - 1;
		return values;
	}
	/** Compute a vector of quadratic terms. */
    public double[] map(int i) {
		values = get(i);
		nextPos = numVars + 1;
		// Main effects only, with no quadratic or interaction terms.
		if(length == 1 + numVars) return values;
		// Linear terms of the ternary factors are copied out before the interactions, which need
		// unsquared values. They are squared in place only at the end.
		if(length > threshold)
			for(int k = 1; k <= numTernary; k++)
				values[nextPos++] = values[k];
		for(int k = 1; k < numVars; k++)
			for(int l = k + 1; l <= numVars; l++)
				values[nextPos++] = values[k] * values[l];
		if(length > threshold)
			for(int k = 1; k <= numTernary; k++)
				values[k] = values[k] * values[k];
		return values;
	}

	/**	Number of factors. */
	private int numVars;
	/**	Number of three-level factors. */
	private int numTernary;
	/**	Length of the model vector. */
	private int length;
	/**	Length of a model with intercept, main effects and two-factor interactions. */
	private int threshold;
	private int nextPos;
	private double[] values;
}
