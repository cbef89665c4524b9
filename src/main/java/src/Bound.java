/*
 * Computes a bound on efficiency from block size, replications, treatment count and whether the
 * layout is resolvable. The constructor derives points and blocks differently in the two cases,
 * and calc then chooses one of three formulas: sr23 for resolvable blocks larger than 2, sr246 for
 * resolvable blocks of 2, and ss23 for the rest. Each helper writes the moment fields that calc
 * reads, and ss23 may also set eff. calc corrects its base value by subtracting a squared moment
 * over delta, but only when delta is nonzero.
 */
package src;

/**
 * Calculates the upper bound on Jarrett's efficiency.
 */
public class Bound
{
    private int rows;
    private int cols;
    private int symbols;
    private int points;
    private int blocks;
    /**
     * eff starts at 1, which the non-resolvable branch of calc keeps when ss23 leaves it
     * unchanged.
     */
    private double eff = 1;
    private double mom2 = 0;
    private double mom3 = 0;
    private double mom4;
    private double mom6;
    private boolean resolvable;

    public Bound(int blockSize, int replications, int treatments, boolean resolvable) {
        rows = blockSize;
        cols = replications;
        symbols = treatments;
        this.resolvable = resolvable;
        // Integer division throughout; e.g. non-resolvable with block size 3, 3 replications and 7
        // treatments gives blocks 7 and points 7.
        if (this.resolvable) {
            points = cols*symbols;
            blocks = points*rows/cols;
        } else {
            blocks = symbols;
            points = blocks*cols/rows;
        }
    }

    public double calc() {
        if (resolvable && rows > 2) {
            sr23();
            eff = (rows-1.0)/rows;
            double delta = (blocks-rows)*(mom3+eff*mom2);
            if (delta != 0)
                eff = eff - mom2*mom2/delta;
            // Both resolvable branches finish with this same conversion using points, blocks and
            // rows.
            eff = (points-1.0)/(points-blocks+rows-1.0+(blocks-rows)/eff);
        } else if (resolvable && rows == 2) {
            sr246();
            double sNode = mom2/(2*symbols-2.0);
            double s2Node = mom4/(2*symbols-2.0);
            double s3Node = mom6/(2*symbols-2.0);
            eff = 0.5-2*sNode;
            double delta = 0.5*((0.25+sNode)*(s2Node-sNode*sNode)-(s3Node-sNode*s2Node));
            if (delta != 0)
                eff = eff-(s2Node-sNode*sNode)*(s2Node-sNode*sNode)/delta;
            eff = (points-1.0)/(points-blocks+rows-1.0+(blocks-rows)/eff);
        } else {
            // E.g. Bound(3, 3, 7, false) calls ss23(7, 3, 3), which sets eff to 7/9 and both
            // moments to 0, so delta is 0 and 7/9 is returned.
            ss23(points, cols, rows);
            double delta = (points-1.0)*(mom3+eff*mom2);
            if (delta != 0)
                eff = eff-mom2*mom2/delta;
        }
        return eff;
    }

    /**
     * Second and third powers of series expansion for E2' criterion optimality, where E2 = 1/[PB/L + (P-1)/E2'].
     */
    public void ss23(int points, int cols, int rows) {
        // The parameters shadow the same-named fields; only eff, mom2 and mom3 are written, and
        // none of them change when cols is a multiple of points.
        int reps = points*rows/cols;
        double c = (double)reps*(cols % points)*(cols % points)/(points*rows*cols);
        cols = cols % points;
        if (cols > 0) {
            rows = reps*cols/points;
            eff = points*(cols-1.0)/(cols*(points-1.0));
            eff = 1- c*(1-eff);
            int q = rows*(cols-1)/(points-1);
            int r = rows*(cols-1)-q*(points-1);
            int pMr = points-1-r;
            double m2 = r*points*Math.max(0, 2*r-points);
            if (q == 0){
                m2 = Math.max(m2, rows*points*(cols-1)*(cols-2));
            }
            mom2 = c*c*pMr*r*points/(rows*rows*cols*cols)/(points-1.0);
            mom3 = c*c*c*(r*r*points*(r*(points-2.0)-3*pMr)-m2*(points-1.0)*(points-1.0))
                /(rows*rows*rows*cols*cols*cols*(points-1.0)*(points-1.0));
        }
    }

    /**
     * Second and third powers of series expansion for E2 criterion optimality, where E2 = 1/[k/e + (v-1)/E2'].
     */
    public void sr23() {
        // eps and delta are the quotient and remainder of cols by symbols; e.g. cols 2 and symbols
        // 5 give eps 0, delta 2, pdelta 3.
        int eps = cols/symbols;
        int delta = cols-symbols*eps;
        int pdelta = symbols-delta;
        double m2 = delta*symbols*rows*(rows-1)*(rows-2)*(2*delta-symbols);
        // When 2*delta does not exceed symbols, m2 drops the (2*delta-symbols) factor, and it
        // becomes 0 whenever eps is nonzero.
        if ((2*delta-symbols) <= 0){
            m2 = delta*symbols*rows*(rows-1)*(rows-2);
            if (eps != 0){
                m2 = 0;
            }
        }
        mom2 = pdelta*delta*rows*(rows-1.0)/(rows*rows*cols*cols);
        mom3 = (rows*(rows-1.0)*(rows-2.0)*delta*delta*delta-m2)/(rows*rows*rows*cols*cols*cols);
    }

    /**
     * Second, third, fourth and sixth powers of series expansion for E2' criterion optimality for affinely resolvable
     * block designs, where E2 = 1/[k/e + (v-1)/E2'].
     */
    public void sr246() {
        // ss23 overwrites eff, mom2 and mom3; its mom2 is saved in m2 before mom2 is replaced, and
        // mom4 then uses the new mom2, so this order matters.
        ss23(symbols, cols, cols);
        double m2 = mom2;
        mom2 = 0.5*(symbols-1.0)*(1-eff);
        mom4 = .125*m2+mom2*mom2/(2*symbols-2.0);
        mom6 = .03125*((symbols-1.0)*(1-eff)*(1-eff)*(1-eff)+3*(1-eff)*m2-mom3);
    }

    public static double jarrett(int blockSize, int replications, int treatments, boolean resolvable) {
        Bound b = new Bound(blockSize, replications, treatments, resolvable);
        return b.calc();
    }

}
