package karel;

import java.awt.GridLayout;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Asks for one argument per parameter of a message or a constructor. Each parameter gets a list of
 * the objects visible where the node goes whose class fits the parameter's type, plus "this".
 * The constructor shows the modal dialog itself. It has only OK, so however it closes, the names
 * it shows, in order, replace the arguments the node held.
 */
public class ArgumentDialog {
  /**
   * Owner of the shared dialog.
   */
  public static final JFrame dFrame = new JFrame("nothing");
  private static JDialog theDialog = null;
  private static JOptionPane contents = null;
  /** The one panel of the shared dialog, refilled with new rows on every showing. */
  private static JPanel optionPanel = new JPanel();
  private JComboBox[] choices;

  public ArgumentDialog(String what, Class[] parameterTypes, Vector arguments, AST node) {
    this(what, parameterTypes, node);
    // The dialog is modal, so the choices are read only after it closes.
    theDialog.setVisible(true);
    arguments(arguments);
  }

  /**
   * Fills the shared dialog's rows for the parameters, without showing it.
   */
  ArgumentDialog(String what, Class[] parameterTypes, AST node) {
    Hashtable visible = visibleObjects(node);
    Vector names = new Vector(visible.keySet());
    // The names are sorted so every list offers them in name order.
    Collections.sort(names);
    optionPanel.removeAll();
    // One row of label and list per parameter; with no parameters GridLayout gets 0 rows, which it
    // allows, and no rows are added.
    optionPanel.setLayout(new GridLayout(parameterTypes.length, 2));
    choices = new JComboBox[parameterTypes.length];
    for (int i = 0; i < parameterTypes.length; i++) {
      choices[i] = new JComboBox();
      for (int j = 0; j < names.size(); j++) {
        Object robotClass = visible.get(names.elementAt(j));
        // Non-Class entries are skipped; an object fits when its class is the parameter's type or
        // a subtype of it.
        if (robotClass instanceof Class && parameterTypes[i].isAssignableFrom((Class)robotClass))
          choices[i].addItem(names.elementAt(j));
      }
      // "this" is always added last, so no list is empty and getSelectedItem never gives null
      // here.
      choices[i].addItem("this");
      optionPanel.add(new JLabel("Argument " + (i + 1) + " ("
          + parameterTypes[i].getSimpleName() + "):"));
      optionPanel.add(choices[i]);
    }
    // The option pane is built once around the shared panel; later showings change only its rows
    // and the title.
    if (theDialog == null) {
      contents = new JOptionPane(optionPanel, JOptionPane.PLAIN_MESSAGE,
                                 JOptionPane.DEFAULT_OPTION);
      theDialog = contents.createDialog(dFrame, "Arguments for " + what);
    }
    theDialog.setTitle("Arguments for " + what);
    // The rows differ from the last showing, so the size is worked out again.
    theDialog.pack();
  }

  /**
   * The names chosen, in order, in place of the arguments held before.
   */
  void arguments(Vector arguments) {
    // The caller's Vector is changed in place.
    arguments.removeAllElements();
    for (int i = 0; i < choices.length; i++)
      arguments.addElement(choices[i].getSelectedItem());
  }

  /**
   * The objects (name to Class) of the code being edited, with the locals of the node's method
   * when the node sits directly in one. A class's entry under its own name is the object itself,
   * which is offered as "this".
   */
  static Hashtable visibleObjects(AST node) {
    KarelMediator mediator = KarelMediator.getMediator();
    TopAST top = mediator.codeTree(mediator.currentCode()).topAST();
    Hashtable base = top.allVisibleRobots();
    // The class's own entry is dropped here; the dialog offers "this" in its place.
    base.remove(top.name());
    StatementHost container = null;
    if (node instanceof StatementAST)
      container = ((StatementAST)node).getContainer();
    else if (node instanceof TestAST)
      container = ((TestAST)node).getContainer();
    MethodSectionAST method = null;
    // Tests and statements outside a method section get no locals.
    if (container instanceof MethodSectionAST)
      method = (MethodSectionAST)container;
    return KarelMediator.allVisibleRobots(base, method);
  }
}
