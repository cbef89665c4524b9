package src;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Random;

/** Miscellaneous miniutils */
public class Utils {

	/** Square */
	public static double sqr(double e) { return e * e; }
	/** Cube */
	public static double cube(double e) { return e * e * e; }

	/** Swap two elements */
	public static void swap(int[] array, int i, int j) {
		int tmp = array[i];
		array[i] = array[j];
		array[j] = tmp;
	}
	/** Swap two elements */
	public static void swap(double[] array, int i, int j) {
		double tmp = array[i];
		array[i] = array[j];
		array[j] = tmp;
	}
	/** Swap two elements */
	public static void swap(String[] array, int i, int j) {
		String tmp = array[i];
		array[i] = array[j];
		array[j] = tmp;
	}
	/** Shuffle the array in place */
	public static void randomize(int[] array, Random rand) {
		// nextInt(i + 1) may pick i itself, so every order is equally likely.
		for (int i = 1; i < array.length; i++)
			swap(array, i, rand.nextInt(i + 1));
	}
	/** Shuffle the array in place */
	public static void randomize(double[] array, Random rand) {
		for (int i = 1; i < array.length; i++)
			swap(array, i, rand.nextInt(i + 1));
	}
	/** Shuffle the array in place */
	public static void randomize(String[] array, Random rand) {
		for (int i = 1; i < array.length; i++)
			swap(array, i, rand.nextInt(i + 1));
	}
	/** 0.9995 -> 99.95% */
	public static String percentage(double d) {
		return d2.format((100 * d)) + "%";
	}
	/** 0.00001 -> 1.0E-5 */
	public static String scientific(double e) {
		// Zero and magnitudes outside 1e-10 to 1e10 use the exponent format; the others print as
		// float.
		return (Math.abs(e) < 0.0000000001 || Math.abs(e)> 10000000000.)? s6.format(e)
			: "" + (float) e;
	}
	/** Four-place rounding. */
	public static double round(double e) {
		// Halves round up, so 1.23456 gives 1.2346. Beyond about 9.2e14 the product saturates at
		// Long.MAX_VALUE.
		return Math.round(10000 * e) / 10000.;
	}
	/** Gen. purpose string converter for small real values. */
	public static String toString(double e) {
		// Above 999.99 the value is truncated, not rounded: 1234.7 prints as 1234.
		if (Math.abs(e) > 999.99) return "" + (int) e;
		if (Math.abs(e) > 99.99) return d2.format(e);
		return d4.format(e);
	}
	/**	For outputting to a file. @return false if the file was not written. */
	public static boolean printFile(String fnam, String out) {
     try {
		 PrintStream ps = new PrintStream(
			 new FileOutputStream(fnam)
		 );
		 ps.println(out);
		 ps.close();
		 return !ps.checkError();
	 }
	 catch (Exception e) {
		 System.err.println("Error writing to file");
		 return false;
	 }
 }
 /** @return the parsed value, otherwise the default. */
 public static long parseLong(long df, String valueText) {
	 try {
		 // Null, empty or non-numeric text gives df.
		 return Long.parseLong(valueText);
	 } catch (NumberFormatException e) {
		 return df;
	 }
 }
 /** @return the value of the digits (0 if empty), otherwise the default. */
 public static int parseInt(int df, String i) {
     try {
         // The leading "0" makes empty text parse as 0 and "12" as 12. A sign no longer parses, so
         // "-5" gives df, and so does null.
         return Integer.parseInt("0" + i);
     } catch (NumberFormatException e) {
         return df;
     }
 }

 public final static NumberFormat d2 = new DecimalFormat("#.##");
 public final static NumberFormat d4 = new DecimalFormat("#.####");
 public final static NumberFormat s2 = new DecimalFormat("0.##E0");
 public final static NumberFormat s6 = new DecimalFormat("0.#######E0");
}
