package karel;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import utils.IdentifierField;

/**
 * Asks for the type and name of one new parameter of a method, predicate or constructor. One
 * modal dialog is built once and reused.
 */
public class ParameterDialog {
  /**
   * The section being edited in the current showing. Each call replaces it.
   */
  MethodSectionAST method;
  public static final JFrame dFrame = new JFrame("nothing");
  private static JDialog theDialog = null;
  private static ParameterDialog theSingleton = null;
  private static JOptionPane contents = null;
  private static JComboBox type = new JComboBox();
  private static JTextField name = new IdentifierField(20);

  private ParameterDialog(MethodSectionAST method) {
    this.method = method;
    JPanel optionPanel = new JPanel();
    optionPanel.setLayout(new GridLayout(2, 2));
    optionPanel.add(new JLabel("Choose the type of the parameter:"));
    optionPanel.add(type);
    optionPanel.add(new JLabel("Enter a name for the parameter:"));
    optionPanel.add(name);
    contents = new JOptionPane(optionPanel, JOptionPane.PLAIN_MESSAGE,
                               JOptionPane.OK_CANCEL_OPTION);
    // No options are set, so OK and Cancel give an Integer value, while closing the window gives
    // something else.
    theDialog = contents.createDialog(dFrame, "Add a Parameter");
  }

  /**
   * Finds the parameter's Class the way the Parser does; an unknown type gives null.
   */
  private static Class typeClass(String typeName) {
    // A primitive name is tried first, then a project class, then java.lang.
    Class result = Project.getPrimitiveClass(typeName);
    if (result != null)
      return result;
    TopAST ast = KarelMediator.getMediator().project().getTopASTbyName(typeName);
    if (ast != null)
      return ast.javaClass();
    // Object (shown short by typeNames) has no AST in the project.
    try {
      // For example "Object" becomes "java.lang.Object". A name not found there gives null.
      return Class.forName("java.lang." + typeName);
    } catch (ClassNotFoundException e) {
      return null;
    }
  }

  /**
   * Shows the dialog modally. OK adds the parameter to the section; Cancel, closing the dialog or
   * an empty name add nothing.
   */
  public static ParameterDialog getParameterDialog(MethodSectionAST method) {
    if (theSingleton == null)
      theSingleton = new ParameterDialog(method);
    else
      theSingleton.method = method;
    // The types are refilled, since classes may have been added since the last showing.
    Vector types = KarelMediator.getMediator().typeNames();
    type.removeAllItems();
    for (int i = 0; i < types.size(); i++)
      type.addItem(types.elementAt(i));
    // If UrRobot is not listed, the selection stays on the first type.
    type.setSelectedItem("UrRobot");
    // The name is reset on every showing, so the last parameter's name is not offered again.
    name.setText("aParameter");
    theDialog.setTitle("Add a Parameter to " + method.name());
    theDialog.setVisible(true);
    Object result = contents.getValue();
    if (!(result instanceof Integer) || ((Integer)result).intValue() != JOptionPane.OK_OPTION)
      return theSingleton;
    String typeName = (String)type.getSelectedItem();
    // An empty type list leaves the selected type null.
    if (typeName == null || name.getText().equals(""))
      return theSingleton;
    method.addParameter(name.getText(), typeName, typeClass(typeName));
    return theSingleton;
  }
}
