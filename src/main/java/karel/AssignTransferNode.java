package karel;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import utils.IdentifierField;

/**
 * Drag source for an assignment to an object reference, "name = value;", where the value is
 * another object's name, null, or new: a new object of the name's declared type.
 */
class AssignTransferNode extends StatementTransferNode {
  /**
   * True while a robot class is edited, where the names are fields and are written this.name.
   */
  private boolean inClass;

  AssignTransferNode(boolean inClass) {
    super();
    // Decides whether both sides are written with this. in assignment.
    this.inClass = inClass;
    icon = KarelTreeNode.assignIcon;
    text = "assign";
  }

  public void switchHelp() { KarelUniverse.setHelp("dropAssign"); }

  /**
   * Asks for the two sides and inserts the assignment after the statement it is dropped on; a new
   * object is then set up in its own dialog. Cancel or an empty name or value gives null, so
   * nothing is inserted.
   */
  public Command command(AST statement) {
    String[] sides = askSides();
    if (sides == null)
      return null;
    AssignStatementAST assign = assignment((StatementAST)statement, sides[0], sides[1]);
    if (assign == null)
      return null;
    // Only the new form opens a dialog here, before insertion; the name and null forms have no
    // edit.
    assign.edit();
    return new InsertStatementCommand((StatementAST)statement, assign);
  }

  /**
   * The assignment to put after the statement. The value "new" gives a new object of the type the
   * name is declared with where the statement stands: a robot type starts from the robot
   * dialog's defaults. Null when no object has that name there.
   */
  AssignStatementAST assignment(StatementAST statement, String left, String right) {
    AssignStatementAST assign;
    if (right.equals("new")) {
      // The declared type is looked up by the name as typed, before any this. is added.
      Object type = ArgumentDialog.visibleObjects(statement).get(left);
      // An unknown name or a non-Class entry gives null, so nothing is inserted.
      if (!(type instanceof Class))
        return null;
      String typeName = ((Class)type).getSimpleName();
      // A robot needs a position, direction, beepers and colour; the defaults are street 1, avenue
      // 1, North, 0 beepers and "null" for the colour.
      CreateSimpleObjectAST create = RobotInstanceTree.urClass().isAssignableFrom((Class)type)
          ? new CreateRobotAST(typeName, "1", "1", "North", "0", "null")
          : new CreateSimpleObjectAST(typeName);
      // Only the left side gets this. in the new form.
      assign = new AssignStatementAST(inClass ? "this." + left : left, create);
    } else {
      if (inClass) {
        left = "this." + left;
        // null is a literal, so it gets no prefix: a = b becomes this.a = this.b, and a = null
        // becomes this.a = null.
        if (!right.equals("null"))
          right = "this." + right;
      }
      assign = new AssignStatementAST(left, right);
    }
    // The new statement gets the container of the statement it follows, so it sits in the same
    // method.
    assign.setContainer(statement.getContainer());
    return assign;
  }

  /**
   * Shows a modal OK/Cancel dialog with a field for each side. Returns the name and the value, or
   * null if the user cancelled or left a field empty.
   */
  private static String[] askSides() {
    IdentifierField name = new IdentifierField("", 30);
    IdentifierField value = new IdentifierField("null", 30);
    JPanel optionPanel = new JPanel();
    optionPanel.setLayout(new GridLayout(2,2));
    optionPanel.add(new JLabel("Name of the object reference to set:"));
    optionPanel.add(name);
    optionPanel.add(new JLabel("Value (another object's name, null, or new):"));
    optionPanel.add(value);

    JOptionPane contents = new JOptionPane(optionPanel, JOptionPane.PLAIN_MESSAGE,
                                           JOptionPane.OK_CANCEL_OPTION);
    // With no parent the option pane's shared hidden frame owns the dialog.
    JDialog dialog = contents.createDialog(null, "Finish defining an Assignment");
    // The dialog is modal, so this blocks until the user closes it.
    dialog.setVisible(true);
    // A new dialog is built on every call, so each one is disposed once it closes.
    dialog.dispose();
    Object result = contents.getValue();
    // a closed dialog has no Integer value and counts as cancelled
    if (!(result instanceof Integer) || ((Integer)result).intValue() != JOptionPane.OK_OPTION)
      return null;
    if (name.getText().equals("") || value.getText().equals(""))
      return null;
    return new String[] {name.getText(), value.getText()};
  }

  public String dragText() { return "You can drag some more statements"; }

  public String toString() { return "Assign Statement"; }
}
