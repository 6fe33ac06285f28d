/*
 * Shows a single modal notice that a stopped run left the program inconsistent and that it must be
 * restarted. The dialog is built once, on first request, and shown again on each later request.
 */
package karel;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class StopRunDialog {

    public static final JFrame dFrame = new JFrame("nothing");
    private static JDialog theDialog = null;
    private static StopRunDialog theSingleton = null;

    private StopRunDialog() {
	    JPanel optionPanel = new JPanel();
	    optionPanel.setLayout(new GridLayout(2,1));

	    optionPanel.add(new JLabel
			    ("You have stopped a run. The program is in an inconsistent state."));

	    optionPanel.add(new JLabel
			    ("You must restart this program now to preserve your work."));

	    // The check keeps the first dialog built.
	    if(theDialog == null){
		// we only want one instance of the dialog
		// build a new one

		// just displays a simple dialog to say you 'gotta restart'
		JOptionPane contents =
		    new JOptionPane(optionPanel,
				    JOptionPane.PLAIN_MESSAGE,
				    JOptionPane.DEFAULT_OPTION);
		theDialog = contents.createDialog(dFrame,
						  "User Stopped a Run");
	    }
    }

    public static StopRunDialog getStopRunDialog(){
	if(theSingleton == null) theSingleton = new StopRunDialog();
	// JOptionPane dialogs are modal, so this returns only after the user closes the notice.
	theDialog.setVisible(true);
	return theSingleton;
    }

} // StopRunDialog
