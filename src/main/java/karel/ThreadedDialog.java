/*
 * Asks whether a robot class runs its robots in separate threads, or whether the class should be
 * removed before quitting. The checkboxes and the dialog are static and shared by every call.
 * getThreadedDialog builds the dialog once and shows it modally again on later calls. When the
 * dialog closes, the answers are applied to the class.
 */
package karel;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ThreadedDialog {
    RobotClassAST theClass;
    static JCheckBox box = new JCheckBox();
    static JCheckBox removeQuit = new JCheckBox();

    public static final JFrame dFrame = new JFrame("nothing");
    private static JDialog theDialog = null;

    public ThreadedDialog(RobotClassAST classAST) {
	theClass = classAST;
	// The box starts from the class's current setting; with null it keeps its last state.
	if(classAST != null)
	    box.setSelected(classAST.isThreaded());

	JPanel optionPanel = new JPanel();
	optionPanel.setLayout(new GridLayout(3,2));

	optionPanel.add(new JLabel("Robots should run in separate threads :"));
	optionPanel.add(box);

	optionPanel.add(new JLabel("--------- OR --------"));
	optionPanel.add(new JLabel(" "));

	optionPanel.add(new JLabel("Remove this class from the system and Quit."));
	optionPanel.add(removeQuit);

	if(theDialog == null){
	    JOptionPane contents = new JOptionPane(optionPanel,
						   JOptionPane.PLAIN_MESSAGE,
						   JOptionPane.DEFAULT_OPTION);
	    theDialog = contents.createDialog(dFrame,
					      "Set Threaded Structure on or off");

	    // Content is added only while the dialog is first built.
	    theDialog.getContentPane().add(contents);
	}
	theDialog.setVisible(true);
    }

    private static ThreadedDialog theThreadedDialog = null;

    private void setAST(RobotClassAST aClass){ theClass = aClass; }

    public static ThreadedDialog getThreadedDialog(RobotClassAST classAST){
	if(theThreadedDialog == null){
	    // we only want one instance of the dialog.
	    theThreadedDialog = new ThreadedDialog(classAST);
	}
	else {
	    theThreadedDialog.setAST(classAST);
	    if(classAST != null)
		box.setSelected(classAST.isThreaded());

	    theDialog.setVisible(true);
	}

	// Removal happens only with threading unchecked: threaded off and remove on calls saveExcept
	// for this class, while threaded on ignores the remove box.
	if(!box.isSelected() && removeQuit.isSelected())
	    KarelMediator.getMediator().project().saveExcept(classAST.name());
	// The threaded flag is written from the box after the modal dialog closes.
	classAST.setThreaded(box.isSelected());
	return theThreadedDialog;
    }

    public RobotClassAST theClass(){ return theClass; }

} // ThreadedDialog
