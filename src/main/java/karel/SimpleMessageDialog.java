/*
 * Shows a one-line message in a modal dialog that is built once and reused. The first call creates
 * the pane around a shared static label; every call then sets the label text, resets the size and
 * shows the dialog, which blocks until the user closes it.
 */
package karel;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 
 * Modal message dialog. Modal means that you must click OK in order to get out
 * of this dialog.
 *  
 */
public class SimpleMessageDialog {

	public final static JFrame dFrame = new JFrame("nothing");

	private static JDialog theDialog = null;
	private static JOptionPane thePane = null;
	private static JLabel messageLabel = new JLabel("x                                                            x");
	private static SimpleMessageDialog theMessageDialog = null;

	private SimpleMessageDialog(String message) {

		JPanel optionPanel = new JPanel();
		optionPanel.setLayout(new GridLayout(2, 1));
		optionPanel.add(new JLabel("Message:"));
		optionPanel.add(messageLabel);

		// The guard keeps a single pane and dialog for the life of the program.
		if (theDialog == null) {
			thePane = new JOptionPane(optionPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION);
			theDialog = thePane.createDialog(dFrame, "Message");
		}
	}

	public static SimpleMessageDialog getSimpleMessageDialog(String message) {
		if (theMessageDialog == null) {
			theMessageDialog = new SimpleMessageDialog(message);
		}
		messageLabel.setText(message);
		// The size is reset before each showing, to 420 by 120 pixels.
		theDialog.setSize(new Dimension(420, 120));
		theDialog.setVisible(true);
		return theMessageDialog;
	}
}
