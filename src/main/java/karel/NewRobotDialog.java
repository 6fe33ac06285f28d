package karel;

import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

/**
 * Edits the street, avenue, direction, beepers and badge color of a "new Robot(...)" on the right
 * of an assignment. One modal dialog is built once and reused; Save writes the values back into
 * the node, Cancel or closing leaves it as it was.
 */
public class NewRobotDialog {
  /**
   * The node being edited in the current showing. Each call to getNewRobotDialog replaces it,
   * since the dialog itself is built only once.
   */
  CreateRobotAST create;
  public static final JFrame dFrame = new JFrame("nothing");
  private static Object[] options = {"Save", "Cancel"};
  private static JDialog theDialog = null;
  private static NewRobotDialog theSingleton = null;
  private static JOptionPane contents = null;
  /**
   * The controls are static and shared by every showing, so fill() must reset each one before the
   * dialog opens.
   */
  private static JSlider street = slider(1, 10, 1);
  private static JSlider avenue = slider(1, 10, 1);
  /** -1 stands for infinitely many beepers. */
  private static JSlider beepers = slider(-1, 10, 0);
  private static JComboBox direction = new JComboBox(new String[] {"North", "South", "East", "West"});
  private static JRadioButton noneButton = new JRadioButton("None", true);
  /** Maps the source form of a color ("Color.red") to its button; "null" is the None button. */
  private static Hashtable colorButtons = new Hashtable();

  private static JSlider slider(int min, int max, int value) {
    JSlider result = new JSlider(min, max, value);
    result.setMajorTickSpacing(1);
    result.setSnapToTicks(true);
    result.setPaintTicks(true);
    result.setPaintLabels(true);
    return result;
  }

  private NewRobotDialog(CreateRobotAST create) {
    this.create = create;
    JPanel colorPanel = new JPanel();
    ButtonGroup buttonGroup = new ButtonGroup();
    String[] colors = {"Red", "Purple", "Blue", "Green", "Yellow", "Orange"};
    // The key "null" matches String.valueOf of a null color, so a robot without a badge selects
    // None.
    colorButtons.put("null", noneButton);
    buttonGroup.add(noneButton);
    colorPanel.add(noneButton);
    for (int i = 0; i < colors.length; i++) {
      JRadioButton button = new JRadioButton(colors[i]);
      // For example "Blue" gives the key "Color.blue", the form the color has in the source.
      colorButtons.put("Color." + colors[i].toLowerCase(), button);
      buttonGroup.add(button);
      colorPanel.add(button);
    }

    JPanel optionPanel = new JPanel();
    optionPanel.setLayout(new GridLayout(5, 2));
    optionPanel.add(new JLabel("Choose starting street for the robot:"));
    optionPanel.add(street);
    optionPanel.add(new JLabel("Choose starting avenue for the robot:"));
    optionPanel.add(avenue);
    optionPanel.add(new JLabel("Which direction should the robot face?:"));
    optionPanel.add(direction);
    optionPanel.add(new JLabel("How many beepers will the robot start with (-1 for infinity)?:"));
    optionPanel.add(beepers);
    optionPanel.add(new JLabel("What color badge should the robot have?"));
    optionPanel.add(colorPanel);

    contents = new JOptionPane(optionPanel, JOptionPane.PLAIN_MESSAGE,
                               JOptionPane.OK_CANCEL_OPTION);
    contents.setOptions(options);
    contents.setInitialValue(options[0]);
    theDialog = contents.createDialog(dFrame, "Edit a new Robot");
  }

  /**
   * A missing value, or one that is not a whole number (an expression, say), shows the default.
   */
  private static void setSlider(JSlider slider, String value, int defaultValue) {
    // The default is set before parsing, so a value that does not parse never shows the previous
    // robot's number.
    slider.setValue(defaultValue);
    if (value == null)
      return;
    try {
      slider.setValue(Integer.parseInt(value.trim()));
    } catch (NumberFormatException e) {
      // keep the default
    }
  }

  /** Sets every control from the node's current values. */
  private void fill() {
    setSlider(street, create.street(), 1);
    setSlider(avenue, create.avenue(), 1);
    setSlider(beepers, create.beepers(), 0);
    // An unknown direction is not in the list and leaves North selected.
    direction.setSelectedIndex(0);
    if (create.direction() != null)
      direction.setSelectedItem(create.direction());
    // None is selected first, so a color that is not among the keys shows None. The button group
    // then deselects None when another button is chosen.
    noneButton.setSelected(true);
    JRadioButton aButton = (JRadioButton)colorButtons.get(String.valueOf(create.color()));
    if (aButton != null)
      aButton.setSelected(true);
  }

  /** Writes the controls back through the node's setters. */
  private void finish() {
    create.street(Integer.toString(street.getValue()));
    create.avenue(Integer.toString(avenue.getValue()));
    create.beepers(Integer.toString(beepers.getValue()));
    create.direction((String)direction.getSelectedItem());
    // Stays "null" when None is the selected button, writing no badge color.
    String color = "null";
    for (Enumeration all = colorButtons.keys(); all.hasMoreElements(); ) {
      String key = (String)all.nextElement();
      if (((JRadioButton)colorButtons.get(key)).isSelected())
        color = key;
    }
    create.color(color);
  }

  /**
   * Blocks until the modal dialog closes. The first node passed in is the one that builds the
   * controls.
   */
  public static NewRobotDialog getNewRobotDialog(CreateRobotAST create) {
    if (theSingleton == null)
      theSingleton = new NewRobotDialog(create);
    else
      theSingleton.create = create;
    theSingleton.fill();
    theDialog.setVisible(true);
    // Identity works because the value is the very option object that was passed in.
    if (contents.getValue() == options[0])
      theSingleton.finish();
    return theSingleton;
  }
}
