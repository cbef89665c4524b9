package src;

/** Starts the program: asks for the sizes, searches for a design and shows its layout. */
public class Main {

    public static void main(String[] args) {
        int r = Dialog.input(2, 10, "Number of replicates");
        int k = Dialog.input(2, 20, "Block size");
        int b = Dialog.input(2, 50, "Number of blocks per replicate");
        long seed = Dialog.input(System.currentTimeMillis(), "Seed (empty for the current time)");
        long tries = Dialog.input(Gendex.tries, "Number of tries (empty for " + Gendex.tries + ")");
        designs design = new designs();
        design.setValues("" + r, "" + k, "" + b, "" + seed, "" + tries);
        design.randomize();
        String text = design.getRandomize();
        // A null layout means the search produced nothing, as happens when the number of tries is
        // 0.
        if (text == null) {
            Dialog.error("No design was found.");
        } else {
            text += Gendex.copyRight;
            if (!Gendex.paid) text += Gendex.license;
            Dialog.message(text);
            if (Dialog.option("Save the layout to a file?")
                    && !Utils.printFile(Dialog.file("Save layout"), text))
                Dialog.error("The layout was not saved.");
        }
        System.exit(0);
    }
}
