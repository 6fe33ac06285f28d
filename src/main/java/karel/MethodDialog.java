/*
 * One shared modal dialog for naming a method, predicate or constructor section and for renaming
 * or deleting its parameters. fill creates the single instance on first use or repoints it at a
 * new section, then rebuilds the parameter rows. getMethodDialog shows the dialog and calls save
 * only when Save was chosen. The name field, option pane and dialog are static, so every caller
 * shares them and one section is edited at a time.
 */
package karel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import utils.IdentifierField;

public class MethodDialog {
  MethodSectionAST method;
  /**
   * Button indexes, matching the order of the options array.
   */
  static final int saveButton = 0;
  static final int cancelButton = 1;
  public static final JFrame dFrame = new JFrame("nothing");
  /**
   * Shared by every use; the pane and dialog are created once, in the first constructor run.
   */
  private static JDialog theDialog = null;
  private static MethodDialog theSingleton = null;
  private static JTextField name = new IdentifierField(30);
  private static JOptionPane contents = null;
  private static Object[] options = {"Save", "Cancel"};
  private boolean isAbstract = false;
  /**
   * Set for each section the dialog is pointed at.
   */
  private static String abstractToken;
  private JPanel optionPanel = new JPanel();
  private JPanel paramPanel = new JPanel();
  private String title;
  JLabel nameLabel;

  /**
   * Runs once, from fill; later sections reuse this object and only update rebuilds the panel. The
   * title is Predicate for any non-void return, and Constructor for a ConstructorAST.
   */
  private MethodDialog(MethodSectionAST method) {
    this.method = method;
    title = method.returns().equals("void") ? "Method" : "Predicate";
    if (method instanceof ConstructorAST)
      title = "Constructor";
    isAbstract = (method instanceof AbstractMethodSectionAST);
    abstractToken = isAbstract ? "abstract " : "";
    String nameString = method.name();
    if (nameString == null || nameString.equals(""))
      nameString = "aName";
    name.setText(nameString);
    optionPanel.setLayout(new BorderLayout());
    JPanel namePanel = new JPanel();
    namePanel.setLayout(new GridLayout(1, 2));
    nameLabel = new JLabel("Enter name for your " + abstractToken + title + 
        ". First letter should be lower case.");
    namePanel.add(nameLabel);
    namePanel.add(name);
    if (method instanceof ConstructorAST) {
      name.setEnabled(false);
      nameLabel.setText("Can't edit a constructor name.");
    }
    optionPanel.add(namePanel, "North");
    // These eight rows are placeholders; fill calls update, which clears and rebuilds this panel
    // before the dialog is shown.
    paramPanel.setLayout(new GridLayout(8, 1));
    paramPanel.add(new JLabel("1"));
    paramPanel.add(new JLabel("2"));
    paramPanel.add(new JLabel("3"));
    paramPanel.add(new JLabel("4"));
    paramPanel.add(new JLabel("5"));
    paramPanel.add(new JLabel("5"));
    paramPanel.add(new JLabel("5"));
    paramPanel.add(new JLabel("5"));
    optionPanel.add(paramPanel, "Center");
    name.requestFocus();
    if (theDialog == null) {
      contents = new JOptionPane(optionPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
      contents.setOptions(options);
      contents.setInitialValue(options[0]);
      theDialog = contents.createDialog(dFrame, "Finish Defining a " + title);
    }
  }

  /**
   * Row count and row widgets for the current section's parameters, rebuilt by update and read by
   * save by index.
   */
  private int count = 0;
  JCheckBox[] removes = null;
  private IdentifierField[] names = null;

  /**
   * Rebuilds the name and parameter rows from the current section. A blank name shows a default
   * such as aPredicateName. Two parameters give a header plus two rows, three columns each; with
   * none the header is left out. New-name fields start empty.
   */
  private void update() {
    title = method.returns().equals("void") ? "Method" : "Predicate";
    if (method instanceof ConstructorAST)
      title = "Constructor";
    theDialog.setTitle("Finish Editing a " + title);
    name.setEnabled(true);
    nameLabel.setText("Enter name for your " + abstractToken + title + 
        ". First letter should be lower case.");
    if (method.name() != null && !method.name().trim().equals(""))
      name.setText(method.name());
    else
      name.setText("a" + title + "Name");
    if (method instanceof ConstructorAST) {
      name.setEnabled(false);
      nameLabel.setText("Can't edit a constructor name.");
    }
    ParameterListAST p = method.parameters();
    count = p.size();
    paramPanel.removeAll();
    paramPanel.setLayout(new GridLayout(count + 1, 3));
    if (count > 0) {
      paramPanel.add(new JLabel("Original Name"));
      paramPanel.add(new JLabel("New Name"));
      paramPanel.add(new JLabel("Delete Parameter"));
    }
    names = new IdentifierField[count];
    removes = new JCheckBox[count];
    Enumeration all = p.elements();
    // Rows follow the list order, so row i matches the index save uses for parameter i.
    for (int i = 0; i < count; i++) {
      paramPanel.add(new JLabel(((ParameterAST)all.nextElement()).name()));
      names[i] = new IdentifierField(20);
      paramPanel.add(names[i]);
      removes[i] = new JCheckBox();
      paramPanel.add(removes[i]);
    }
    paramPanel.invalidate();
  }

  public static MethodDialog getMethodDialog(MethodSectionAST section) {
    // Blocks while the modal dialog is up. A null value means it was closed without a button;
    // neither that nor Cancel calls save, so the section is left unchanged.
    fill(section);
    theDialog.setVisible(true);
    if (contents.getValue() == null)
      return theSingleton;
    else {
      int dialogResult = contents.getValue().equals(options[0]) ? 
          saveButton : cancelButton;
      if (dialogResult == saveButton)
        theSingleton.save();
      return theSingleton;
    }
  }

  /**
   * Points the shared dialog at the section and refreshes it, without showing it.
   */
  static MethodDialog fill(MethodSectionAST section) {
    if (theSingleton == null)
      theSingleton = new MethodDialog(section);
    else
      theSingleton.method = section;
    // abstractToken is static, so it follows the newest section, not the one the constructor saw.
    abstractToken = (section instanceof AbstractMethodSectionAST) ? "abstract " : "";
    String title = abstractToken + (section.returns().equals("void") ? "Method" : "Predicate");
    if (section.name() != null && !section.name().trim().equals(""))
      name.setText(section.name());
    else
      name.setText("a" + title + "Name");
    contents.setInitialValue(options[0]);
    theDialog.setTitle("Finish Defining a " + title);
    // update runs after this and sets the dialog title and name text again with its own wording.
    theSingleton.update();
    theDialog.validate();
    theDialog.doLayout();
    return theSingleton;
  }

  /**
   * Writes the name and parameter edits to the section, as Save does.
   */
  void save() {
    // The name is written first, then the parameter rows.
    theSingleton.method.name(name.getText());
    // A ticked delete box wins over that row's name field. A blank name field leaves the
    // parameter's name as it is. The rows are walked from the last, so a removal does not
    // shift the rows still to come.
    for (int i = theSingleton.count - 1; i >= 0; i--) {
      if (theSingleton.removes[i].isSelected()) {
        // Row i is parameter i, since update built the rows in list order.
        theSingleton.method.parameters().removeParam(i);
      } else if (!theSingleton.names[i].getText().trim().equals(""))
        ((ParameterAST)theSingleton.method.parameters().allParameters().
            elementAt(i)).setName(theSingleton.names[i].getText());
    }
  }

  public MethodSectionAST section() {
    return method;
  }
}
