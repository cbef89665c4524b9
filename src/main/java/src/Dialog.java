package src;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Dialog {

    /**
     * Asks the user for input from a list of integers.
     * @param firstInt   First supplied integer.
     * @param lastInt    Last supplied integer.
     * @param dString    Dialog message.
     * @return           The selected integer.
     */
    public static int input(int firstInt, int lastInt, String dString) {
        // lastInt must be at least firstInt. For example, 2 and 5 give the options "2" to "5".
        String[] options = new String[lastInt-firstInt+1];
        for (int i = 0; i < options.length; i++)
            options[i] = Integer.toString(i+firstInt);
        return Integer.parseInt(Dialog.input(options, dString));
    }

    /**
     * Asks the user for input from a list of options and allows for cancellation.
     * @param options   Options to choose from.
     * @param dString   Dialog message.
     * @return          The selected option.
     */
    public static String input(String[] options, String dString) {
        // options must be nonempty, and its first entry is preselected.
        String result = (String)JOptionPane.showInputDialog(
            null,
            dString,
            "Question",
            JOptionPane.QUESTION_MESSAGE,
            null,
            options,
            options[0]
        );
        // Cancelling or closing the dialog ends the whole program.
        if (result == null) {
            System.exit(0);
        }
        return result;
    }

    /**
     * Asks the user for a long value and returns the default if no valid number is supplied.
     * @param deff    Default value.
     * @param dString  Dialog message.
     * @return          The selected long value.
     */
    public static long input(long deff, String dString) {
        String result = JOptionPane.showInputDialog(dString);
        try {
            // Cancelling yields null, which also throws NumberFormatException, so the default is
            // returned in that case too.
            return Long.parseLong(result);
        } catch (NumberFormatException e) {
            return deff;
        }
    }

    /**
     * Asks the user for yes or no and returns true if yes is selected.
     * @param dString    Dialog message.
     * @return           'true' if yes selected else 'false'.
     */
    public static boolean option(String dString) {
        int result = JOptionPane.showOptionDialog(
            null,
            dString,
            "Question",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null,
            null,
            null
        );
        // 0 is the yes button, so closing the dialog gives false.
        return result == 0;
    }

    public static String file(String windowTitle) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(windowTitle);
        if (chooser.showOpenDialog(null) == JFileChooser.CANCEL_OPTION)
            return "";
        // The chosen file's path is returned. Cancelling gives "".
        return chooser.getSelectedFile().getPath();
    }

    /**
     * Error Dialog. Display an error dialog detailing the problem experienced.
     * @param dString The message to be displayed.
     */
    public static void error(String dString) {
        JOptionPane.showMessageDialog(
            null,
            dString,
            "Error",
            JOptionPane.ERROR_MESSAGE
        );
    }

    /**
     * Information Dialog box. Constructs a dialog with a message.
     * @param dString Message to be used in the dialog.
     */
    public static void info(String dString) {
        JOptionPane.showMessageDialog(
            null,
            dString,
            "Information",
            JOptionPane.INFORMATION_MESSAGE
        );
    }

    public static void message(String dString) {
        // The text area is 30 rows by 60 columns inside a scroll pane, so long output fits.
        JTextArea text = new JTextArea(30, 60);
        text.setText(dString);
        JScrollPane scrollPane = new JScrollPane(text);
        JOptionPane.showMessageDialog(
            null,
            scrollPane,
            "Output Window",
            JOptionPane.PLAIN_MESSAGE
        );
    }
}
