package karel;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import utils.CommentField;

/**
 * Comment Dialog used with the Karel++ tree.
 *
 * <p> Displays a dialog that allows the user to define a comment.
 *
 * <p>
 * Singleton class.
 *
 */
public class CommentDialog {
    /**
     * Current comment.
     */
	CommentStatementAST comment;
    /**
     * Frame that is necessary to open dialog.
     */
	public static final JFrame dFrame
			= new JFrame("nothing");
    /**
     * Actual dialog used.
     */
	private static JDialog theDialog = null;
    /**
     * Singleton .
     */
	private static CommentDialog theSingleton = null;
    /**
     * Source code text field used to enter comment.
     */
	private static JTextField commentField
		= new CommentField("// ", 30);
	/**
	 * Create a comment dialog.  The underlying dialog is made only if it
	 * has not been made before.
	 */
	private CommentDialog(CommentStatementAST comment) {
		this.comment = comment;
		// The shared text field is filled from the comment each time, since one field is used by
		// every comment.
		commentField.setText(comment.comment());
		//
		// Make panel for comment dialog.
		//
		JPanel optionPanel = new JPanel();
		optionPanel.setLayout(new GridLayout(1,2));
		optionPanel.add(new JLabel("Enter comment. Begin with // :"));
		optionPanel.add(commentField);
		// The dialog is built once and then reused; each later call changes only the field text
		// and the comment it edits.
		commentField.requestFocus();
		//
		// Make the comment dialog if it has previously not been made.
		//
		if (theDialog == null) {
			JOptionPane content = new JOptionPane(optionPanel,
											 JOptionPane.PLAIN_MESSAGE,
											 JOptionPane.DEFAULT_OPTION);
			theDialog = content.createDialog(dFrame,
											"Finish Defining a Comment");
		}
	}
	/**
	 * Get the singleton comment dialog, and display it.
	 */
	public static CommentDialog getCommentDialog(
			CommentStatementAST comment) {
		if (theSingleton == null) {
			theSingleton = new CommentDialog(comment);
		} else {
			commentField.setText(comment.comment());
			theSingleton.comment = comment;
		}
		// The dialog is modal, so this call returns only after the user closes it; the field text
		// is then written back.
		theDialog.setVisible(true);
		// Whatever the field holds is stored, even if the dialog was closed without a change.
		theSingleton.comment.comment(commentField.getText());
		return theSingleton;
	}
	/**
	 * Get the comment object of this dialog.
	 */
	public CommentStatementAST comment() {
		return comment;
	}
}
