/*
 * Shows one shared dialog with a checkbox; if the box is ticked when the dialog returns, the
 * project saves every class except the one passed in. The static accessor builds the instance on
 * first use, and that constructor shows the dialog; later calls retarget the instance and show the
 * same dialog again. The checkbox is static, so its state carries over between showings.
 */
package karel;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DeleteDialog {



public DeleteDialog(InterfaceAST classAST) {
   theClass = classAST;
   JPanel optionPanel = new JPanel();
   optionPanel.setLayout(new GridLayout(1,2));
   optionPanel.add(new JLabel("Remove this class from the system and Quit."));
   optionPanel.add(removeQuit);

  // The dialog is static and built only once, so the panel made by any later construction is never
  // displayed.
  if (theDialog == null){
    JOptionPane contents = new JOptionPane(optionPanel, JOptionPane.PLAIN_MESSAGE,
                                   JOptionPane.DEFAULT_OPTION);
    theDialog = contents.createDialog(dFrame,"Set Threaded Structure on or off");
    theDialog.getContentPane().add(contents);
  }
  theDialog.setVisible(true);
}
InterfaceAST theClass;

static JCheckBox              removeQuit = new JCheckBox();
  //used by whatever is creating the dialog as the parent
public static final JFrame   dFrame = new JFrame("nothing");

//-----------------------
//- Private Instance Variables
//-----------------------
private static JDialog theDialog = null;
private static DeleteDialog theDeleteDialog = null;

private void setAST(InterfaceAST aClass) {theClass = aClass;}

  public static DeleteDialog getDeleteDialog(InterfaceAST classAST) {
    // On first use the constructor itself shows the dialog, so the else branch must not show it a
    // second time.
    if(theDeleteDialog == null) theDeleteDialog = new DeleteDialog(classAST);
    else {
          theDeleteDialog.setAST(classAST);
          theDialog.setVisible(true);
    }
    // createDialog produces a modal dialog, so setVisible blocks and the checkbox is read only
    // after the user closes it.
    if (removeQuit.isSelected()) {
      KarelMediator.getMediator().project().saveExcept(classAST.name());
    }

    return theDeleteDialog;
  }

  public InterfaceAST theClass() {return theClass;}
}
