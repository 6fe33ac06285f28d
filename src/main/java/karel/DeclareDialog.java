package karel;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import utils.IdentifierField;

/** A dialog for naming a declared object reference. */
public class DeclareDialog{

  /**
   * An empty name means a fresh declaration, so the field is prefilled with "aName" instead of the
   * current name.
   */
  public DeclareDialog(DeclareStatementAST init) {
    this.init = init;
    if (init.name().equals("")) editing = false;
    JPanel optionPanel = new JPanel();
    type = new IdentifierField(init.type(),30);
    type.setEditable(false);
    name = new IdentifierField(editing ? init.name() : "aName",30);

    optionPanel.setLayout(new GridLayout(2,2));
    optionPanel.add(new JLabel("Object Type:"));
    optionPanel.add(type);
    type.setEnabled(false);
    optionPanel.add(new JLabel("Enter a name for the object reference:"));
    optionPanel.add(name);

    if (!editing) name.requestFocus();

    // The JDialog is static and built once; later instances reuse the first option pane and its
    // panel.
    if (theDialog == null){
      contents = new JOptionPane(optionPanel, JOptionPane.PLAIN_MESSAGE,
                                 JOptionPane.OK_CANCEL_OPTION);
      theDialog = contents.createDialog(dFrame,"Finish defining an Object Reference");
    }
  }

    public boolean cancelled(){ return cancel;}
    
   //JOptionPane options
    public static final int SAVE_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    //used by whatever is creating the dialog as the parent
    public static final JFrame   dFrame = new JFrame("nothing");

    //-----------------------
    //- Private Instance Variables
    //-----------------------
    private static JDialog theDialog = null;
    private static DeclareDialog theSingleton = null;
    /**
     * Static so the singleton's panel, built once, keeps showing the same field that later calls
     * refill.
     */
    private static JTextField name = new JTextField(); //the name of the object
    private static JTextField type;
    private JOptionPane contents; //where all the components go
    private static boolean cancel;
    DeclareStatementAST init;
    boolean editing = true; //defaults to true, but this only matters for the very first string

    private void finish() {  init.name(name.getText());}

    /**
     * Reuses one dialog; on reuse only the text fields and target statement are reset.
     */
    public static DeclareDialog getDeclareDialog(DeclareStatementAST init) {
        if (theSingleton == null) {
          theSingleton = new DeclareDialog(init);
        }
        else {
          theSingleton.init = init;
          boolean editing = !init.name().equals("");
          //set the new state of the dialog base on the init statement being edited
          name.setText( editing ? init.name() : "aName");
          type.setText(init.type());
        }
        //this needs to get set in case they cancelled the last time
        cancel = false;
        // Blocks until the modal dialog closes, so the result below reflects the user's choice.
        theDialog.setVisible(true);
        Integer resultObject = (Integer)theSingleton.contents.getValue();
        //a closed dialog has no value and counts as cancelled
        if (resultObject == null || resultObject.intValue() == JOptionPane.CANCEL_OPTION ) {
          cancel = true;
          return theSingleton;
        }
        // The name is copied into the statement only when the user confirms.
        theSingleton.finish();
        return theSingleton;
    }
    
  public DeclareStatementAST init() { return init; }
}
