/*
 * Collects a name for a new object instance through one shared modal dialog with Save, Cancel and
 * Declare Only buttons. getInitObjectDialog builds the singleton once, or retargets it and resets
 * the fields, then shows the dialog and reads the chosen button. Cancel and Declare Only are
 * reported through static flags read by cancelled and declareOnly. Save also looks up the type's
 * constructor in the project and asks for argument values when it has parameters.
 */
package karel;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import utils.IdentifierField;

/** A dialog for setting the name of a Simple new object instance.
*/
public class InitObjectDialog {

private InitObjectDialog(SimpleInitStatementAST init) {
  this.init = init;
    JPanel optionPanel = new JPanel();
    optionPanel.setLayout(new GridLayout(2,2));
    optionPanel.add(new JLabel("Object Type:"));
    type = new IdentifierField(init.type(),30);
    optionPanel.add(type);
    type.setEnabled(false);
    optionPanel.add(new JLabel("Enter a name for the object:"));
    optionPanel.add(name);
    name.setText("anObjectName");

  // The dialog is static and built once, so only the first construction's panel and option pane
  // are ever shown.
  if (theDialog == null){
    contents = new JOptionPane(optionPanel, JOptionPane.PLAIN_MESSAGE,
                                   JOptionPane.OK_CANCEL_OPTION);
    // With custom options, getValue returns the chosen option String instead of an Integer.
    contents.setOptions(options);
    contents.setInitialValue(options[0]);
    theDialog = contents.createDialog(dFrame,"Finish defining a new Object Instance");
  }
}

    public boolean cancelled(){ return cancel;}
    public boolean declareOnly() { return declare;}

   //JOptionPane options
    public static final int SAVE_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    public static final int DECLARE_OPTION = 2;
    private static Object[] options = {"Save", "Cancel", "Declare Only"};
    //used by whatever is creating the dialog as the parent
    public static final JFrame   dFrame = new JFrame("nothing");

    //-----------------------
    //- Private Instance Variables
    //-----------------------
    private static JDialog theDialog = null;
    private static InitObjectDialog theSingleton = null;
    //the name of the object
    private static JTextField name = new IdentifierField(20);
    private static JTextField type;
    private JOptionPane contents; //where all the components go
    private static boolean cancel;
    private static boolean declare;
    SimpleInitStatementAST init;
    boolean editing = true;

    /**
     * The name is stored first, so it is kept even when the type lookup below stops early.
     */
    private void finish(SimpleInitStatementAST init) {
      init.name(name.getText());
      //figure out what type it is by looking in the project
      RobotClassAST theTop = (RobotClassAST) KarelMediator.getMediator().project().getTopASTbyName(type.getText());
      // UrRobot and Robot have no project class, so they finish with the name only; any other
      // unknown type prints a message and also stops.
      if (theTop == null) {
          if (type.getText().equals("UrRobot") ||
              type.getText().equals("Robot") ) return;
          System.out.println(" bad type name at line 79 of InitObjectDialog: " + type.getText());
          return;
      }
      ConstructorAST ctor =theTop.itsConstructor();
      Vector params = ctor.parameters().allParameters();
      int size = params.size();
      // A constructor with two parameters yields a two-element Class array in declaration order,
      // passed with the node's argument list to ArgumentDialog; a constructor with no parameters
      // skips the dialog.
      if (size > 0)  {
                        Class[] classes = new Class[size];
                        for (int i = 0; i< size; i++)
                                classes[i] = ((ParameterAST)params.elementAt(i)).type();
                        new ArgumentDialog("the new object", classes, init.arguments(), init);
       }
  }

  public static InitObjectDialog getInitObjectDialog(SimpleInitStatementAST init) {
    if(theSingleton == null){ theSingleton = new InitObjectDialog(init);
                            }
    else {
          // The static fields must be reset here because the constructor, which fills them, runs
          // only once.
          theSingleton.init = init;
          type.setText(init.type());
          name.setText("anObjectName");
        }
        //this needs to get set in case they cancelled the last time
      cancel = false;
      declare = false;
      // The modal dialog blocks here until the user picks a button or closes the window.
      theDialog.setVisible(true);
      Object resultObject = theSingleton.contents.getValue();
      // Closing the window gives null and Escape an Integer; both count as Cancel.
      if (resultObject == "Cancel" || !(resultObject instanceof String)) {
          cancel = true;
          return theSingleton;
        }
      // Identity comparison matches because the option objects are the same interned literals as
      // these constants.
      if (resultObject == "Declare Only") {
          declare = true;
          // Declare Only stores the name but skips finish, so no constructor lookup or argument
          // dialog follows.
          init.name(name.getText());
           return theSingleton;
      }

      theSingleton.finish(init);
     return theSingleton;
 }
 public SimpleInitStatementAST init() { return init; }
}
