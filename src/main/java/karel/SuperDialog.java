/*
 * Asks whether a method or predicate call should be sent as a "super" message and writes the
 * answer into that AST node. One dialog and one checkbox are shared across all calls.
 * getSuperDialog sets the box, retitles the dialog for the kind of node, shows it modally, and
 * then copies the box state into the node.
 */
package karel;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SuperDialog {

    AST method;

    public static final JFrame dFrame = new JFrame("nothing");
    private static JDialog theDialog = null;
    private static SuperDialog theSingleton = null;
    private static JCheckBox box = new JCheckBox();

    private SuperDialog(AST method) {
	    this.method = method;
	    String which = "method";
	    if(method instanceof PredicateCallAST){
		which = "predicate";
	    }

	    JPanel optionPanel = new JPanel();
	    optionPanel.setLayout(new GridLayout(1,2));

	    optionPanel.add(new JLabel("Send a \"super\" message? :"));
	    optionPanel.add(box);

	    if(theDialog == null){
		JOptionPane contents = new JOptionPane(optionPanel,
						       JOptionPane.PLAIN_MESSAGE,
						       JOptionPane.DEFAULT_OPTION);
		theDialog = contents.createDialog(dFrame,
						  "Modify "+which+" Statement");
	    }
    }

    public static SuperDialog getSuperDialog(AST method, boolean nameIsNull){
	if(theSingleton == null){
	    theSingleton = new SuperDialog(method);
	}
	else {
	    theSingleton.method = method;
	}
	// The box starts checked when a name was given (nameIsNull false).
	box.setSelected(!nameIsNull);
	String which = "method";
	boolean isMethod = true;
	if(method instanceof PredicateCallAST){
	    isMethod=false;
	    which = "predicate";
	}
	which = "Modify "+which+" Statement";
	theDialog.setTitle(which);
	// The dialog is modal, so the box is read below only after the user closes it.
	theDialog.setVisible(true);

	// Any node that is not a PredicateCallAST is cast to MethodCallStatementAST.
	if(isMethod){
	    ((MethodCallStatementAST) method).setSuper(box.isSelected());
	}
	else {
	    ((PredicateCallAST) method).setSuper(box.isSelected());
	}
	return theSingleton;
    }

    public AST method() { return method; }

} // SuperDialog
