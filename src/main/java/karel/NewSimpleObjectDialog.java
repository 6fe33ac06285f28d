package karel;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Edits the type of a "new Type(...)" on the right of an assignment. One modal dialog is built
 * once and reused; Save writes the chosen type back into the node, Cancel or closing leaves it.
 */
public class NewSimpleObjectDialog {
  /**
   * The node being edited in the current showing. Each call replaces it.
   */
  CreateSimpleObjectAST create;
  public static final JFrame dFrame = new JFrame("nothing");
  private static Object[] options = {"Save", "Cancel"};
  private static JDialog theDialog = null;
  private static NewSimpleObjectDialog theSingleton = null;
  private static JOptionPane contents = null;
  private static JComboBox type = new JComboBox();

  private NewSimpleObjectDialog(CreateSimpleObjectAST create) {
    this.create = create;
    JPanel optionPanel = new JPanel();
    optionPanel.setLayout(new GridLayout(1, 2));
    optionPanel.add(new JLabel("Choose the type of the new object:"));
    optionPanel.add(type);
    contents = new JOptionPane(optionPanel, JOptionPane.PLAIN_MESSAGE,
                               JOptionPane.OK_CANCEL_OPTION);
    contents.setOptions(options);
    contents.setInitialValue(options[0]);
    theDialog = contents.createDialog(dFrame, "Edit a new Object");
  }

  /**
   * Refills the types from the project, leaving out interfaces, which cannot be made with new. The
   * node's own type is kept in the list even when the project does not know it.
   */
  private void fill() {
    KarelMediator mediator = KarelMediator.getMediator();
    Vector interfaces = mediator.interfaces();
    Vector types = mediator.typeNames();
    // The list is static and shared, so it is emptied before each refill.
    type.removeAllItems();
    for (int i = 0; i < types.size(); i++)
      if (!interfaces.contains(types.elementAt(i)))
        type.addItem(types.elementAt(i));
    // getIndexOf compares with equals. A type the project no longer lists is added so it can still
    // be shown and kept.
    if (create.type() != null
        && ((DefaultComboBoxModel)type.getModel()).getIndexOf(create.type()) < 0)
      type.addItem(create.type());
    // A null type leaves nothing selected, and Save then writes nothing.
    type.setSelectedItem(create.type());
  }

  public static NewSimpleObjectDialog getNewSimpleObjectDialog(CreateSimpleObjectAST create) {
    if (theSingleton == null)
      theSingleton = new NewSimpleObjectDialog(create);
    else
      theSingleton.create = create;
    theSingleton.fill();
    theDialog.setVisible(true);
    // Identity works because the value is the very option object that was passed in.
    if (contents.getValue() == options[0] && type.getSelectedItem() != null)
      create.type((String)type.getSelectedItem());
    return theSingleton;
  }
}
