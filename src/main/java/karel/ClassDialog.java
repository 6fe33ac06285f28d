package karel;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import utils.IdentifierField;

/**
 * Asks for a new robot class or interface when the "New Class" tab is selected. One modal dialog
 * is built once and reused; robotClass() gives the result of the last showing.
 */
public class ClassDialog {
  public static final JFrame dFrame = new JFrame("nothing");
  /** The first entry of both interface lists, meaning no interface. */
  private static final String NONE = "None";
  private static JDialog theDialog = null;
  private static ClassDialog theSingleton = null;
  private static JOptionPane contents = null;
  /**
   * The controls are static and shared by every showing; only the name, the check boxes and the
   * lists are reset, so the Class or Interface choice carries over.
   */
  private static JRadioButton classButton = new JRadioButton("Class", true);
  private static JRadioButton interfaceButton = new JRadioButton("Interface");
  private static JTextField name = new IdentifierField(20);
  private static JComboBox parent = new JComboBox();
  private static JCheckBox isAbstract = new JCheckBox();
  private static JComboBox implemented = new JComboBox();
  private static JCheckBox threaded = new JCheckBox();
  private static JComboBox extended = new JComboBox();
  /** Null when the last showing was cancelled or gave an empty name. */
  private TopAST robotClass = null;

  private ClassDialog() {
    // The group makes the two kinds exclusive.
    ButtonGroup kind = new ButtonGroup();
    kind.add(classButton);
    kind.add(interfaceButton);
    JPanel kindPanel = new JPanel();
    kindPanel.add(classButton);
    kindPanel.add(interfaceButton);
    // The class-only controls and the interface-only list are switched with the kind.
    ActionListener switcher = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        enableControls();
      }
    };
    classButton.addActionListener(switcher);
    interfaceButton.addActionListener(switcher);

    JPanel optionPanel = new JPanel();
    // Seven rows, each a label and its control.
    optionPanel.setLayout(new GridLayout(7, 2));
    optionPanel.add(new JLabel("Define a new:"));
    optionPanel.add(kindPanel);
    optionPanel.add(new JLabel("Enter a name. First letter should be upper case:"));
    optionPanel.add(name);
    optionPanel.add(new JLabel("Class: choose the parent class:"));
    optionPanel.add(parent);
    optionPanel.add(new JLabel("Class: make it abstract?"));
    optionPanel.add(isAbstract);
    optionPanel.add(new JLabel("Class: the interface it implements:"));
    optionPanel.add(implemented);
    optionPanel.add(new JLabel("Class: robots run in separate threads?"));
    optionPanel.add(threaded);
    optionPanel.add(new JLabel("Interface: the interface it extends:"));
    optionPanel.add(extended);

    contents = new JOptionPane(optionPanel, JOptionPane.PLAIN_MESSAGE,
                               JOptionPane.OK_CANCEL_OPTION);
    // Built only once, on the first call, and shown again on later ones.
    theDialog = contents.createDialog(dFrame, "Define a new Class or Interface");
  }

  private static void enableControls() {
    boolean aClass = classButton.isSelected();
    parent.setEnabled(aClass);
    isAbstract.setEnabled(aClass);
    implemented.setEnabled(aClass);
    threaded.setEnabled(aClass);
    extended.setEnabled(!aClass);
  }

  /**
   * Refills the lists from the project, since classes and interfaces may have been added since the
   * last showing. Interfaces are left out of the parent list.
   */
  private static void refill() {
    KarelMediator mediator = KarelMediator.getMediator();
    Vector interfaces = mediator.interfaces();
    Vector types = mediator.typeNames();
    parent.removeAllItems();
    // Interfaces cannot be the parent of a class.
    for (int i = 0; i < types.size(); i++)
      if (!interfaces.contains(types.elementAt(i)))
        parent.addItem(types.elementAt(i));
    // When UrRobot is not in the list the selection stays on the first item, which the combo box
    // selects when it is added.
    parent.setSelectedItem("UrRobot");
    implemented.removeAllItems();
    extended.removeAllItems();
    implemented.addItem(NONE);
    extended.addItem(NONE);
    for (int i = 0; i < interfaces.size(); i++) {
      implemented.addItem(interfaces.elementAt(i));
      extended.addItem(interfaces.elementAt(i));
    }
  }

  /**
   * Shows the dialog modally and keeps the new class or interface for robotClass(). Cancel, closing
   * the dialog or an empty name give null.
   */
  public static ClassDialog getClassDialog() {
    if (theSingleton == null)
      theSingleton = new ClassDialog();
    // Cleared first, so a cancelled showing never returns the class of an earlier one.
    theSingleton.robotClass = null;
    refill();
    name.setText("");
    isAbstract.setSelected(false);
    threaded.setSelected(false);
    // Applies the kind kept from the last showing to the controls.
    enableControls();
    // Modal, so this blocks until the dialog closes.
    theDialog.setVisible(true);
    Object result = contents.getValue();
    // A closed dialog has no Integer value and counts as cancelled.
    if (!(result instanceof Integer) || ((Integer)result).intValue() != JOptionPane.OK_OPTION)
      return theSingleton;
    if (name.getText().equals(""))
      return theSingleton;
    if (classButton.isSelected())
      theSingleton.robotClass = makeClass(name.getText());
    else
      theSingleton.robotClass = makeInterface(name.getText());
    return theSingleton;
  }

  /**
   * Builds the class as the Parser does: the constructor is simple when the parent is Object.
   */
  private static RobotClassAST makeClass(String className) {
    String parentName = (String)parent.getSelectedItem();
    // Null only when the parent list is empty; UrRobot is then used.
    if (parentName == null)
      parentName = "UrRobot";
    // Only an Object parent gets the simple constructor, which has no robot position parameters.
    ConstructorAST constructor = parentName.equals("Object")
        ? new SimpleConstructorAST(className) : new ConstructorAST(className);
    RobotClassAST theClass = new RobotClassAST(className, parentName, new ImportListAST(),
        new StatementListAST(null), new MethodListAST(), threaded.isSelected(),
        isAbstract.isSelected(), constructor);
    // The constructor is made before the class and linked back to it afterwards, since each refers
    // to the other.
    constructor.setClass(theClass);
    String interfaceName = (String)implemented.getSelectedItem();
    // NONE means the class implements no interface.
    if (interfaceName != null && !interfaceName.equals(NONE))
      theClass.implement(interfaceName);
    return theClass;
  }

  /**
   * Builds the interface and registers its name with the project, so later classes can implement
   * it.
   */
  private static InterfaceAST makeInterface(String interfaceName) {
    InterfaceAST theInterface = new InterfaceAST(interfaceName, new ImportListAST(),
        new MethodListAST());
    String parentName = (String)extended.getSelectedItem();
    if (parentName != null && !parentName.equals(NONE))
      theInterface.extend(parentName);
    // The name is registered at once, so the interface lists of the next showing include it.
    KarelMediator.getMediator().project().addInterface(interfaceName);
    return theInterface;
  }

  public TopAST robotClass() {
    return robotClass;
  }
}
