package src;

public class Gendex {

    public static String license = "\nNote: Evaluation copy - purchase at www.acme-analytics.example";
    public static boolean paid = true;
    /**
     * Set once at class load; later changes to paid leave it unchanged.
     */
    public static long tries = (paid) ? 1000 : 100;
    public static String copyRight = "(c) 2010 Acme Analytics (acme-analytics.example/)";

}
