/*
 * Shows one shared modal dialog that collects a robot instance's name, starting street and avenue,
 * direction, beeper count and badge color, and writes them back into an InitStatementAST. Callers
 * go through getInitDialog. It calls fill to build the dialog once or reload its widgets from the
 * new statement, shows it, and then reads which option closed it. Save runs finish, which copies
 * the editable widgets into the statement and, when the robot class's constructor takes
 * parameters, opens an ArgumentDialog for the extra arguments. Cancel and Declare Only set static
 * flags that the caller reads through cancelled() and declareOnly().
 */
package karel;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

import utils.IdentifierField;

/**
*
* this is the dialog which gets the initial values of a new robot instance
*/
public class InitRobotDialog {
     /**
      * True when the statement already has a name, so the widgets start from its values; a new
      * statement starts from defaults with the name "aName".
      */
     boolean editing = true;
     InitStatementAST init;
     public static final int SAVE_OPTION = 0;
     public static final int CANCEL_OPTION = 1;
     public static final int DECLARE_OPTION = 2;
     /**
      * The labels double as the values JOptionPane returns, and getInitDialog compares against
      * these same literals. The array is static, so the two-option replacement made without
      * advanced features persists.
      */
     static private Object[] options = {"Save", "Cancel", "Declare Only"};//buttons
     /**
      * Owner frame passed to createDialog in the constructor.
      */
     public static final JFrame dFrame = new JFrame("nothing");
     /**
      * Both the dialog and the instance are created once and reused for every later statement.
      */
     static private JDialog theDialog = null;
     static private InitRobotDialog theSingleton = null;
     /**
      * Static, and replaced by the constructor; fill writes to it directly when the dialog is
      * reused.
      */
     static private JTextField name = new IdentifierField(20);
     static private JTextField type;
     private JComboBox direction;
     private JSlider street;
     private JSlider avenue;
     private JSlider beepers;
     /**
      * Shared "no badge" choice, selected at start; fill clicks it to clear the previous color.
      */
     final static JRadioButton noneButton = new JRadioButton("None", true);
     /**
      * The string "null", not Java null, means no badge; otherwise it holds a key such as
      * "Color.red" set by ColorButtonListener.
      */
     private String badgeColor = "null";
     JOptionPane contents;
     /**
      * Maps the color strings stored in statements, e.g. "Color.blue", to their buttons so an
      * existing color can be reselected.
      */
     static private Hashtable colorButtons = new Hashtable();
     private boolean advancedFeatures = true;



     private InitRobotDialog(InitStatementAST init){
          // Without advanced features the "Declare Only" button is dropped, leaving Save and
          // Cancel.
          advancedFeatures = OpeningCommand.advancedFeatures();
          if (!advancedFeatures){
               options = new Object[2];
               options[0] = "Save";
               options[1] = "Cancel";
          }
          this.init = init;
          // An empty name marks a new statement rather than one being edited.
          if (init.name().equals("")){
               editing = false;
          }

          String[] directionValues = {"North", "South", "East", "West"};
          JPanel optionPanel = new JPanel();
          type = new IdentifierField(init.type(), 30); type.setEditable(false);
          name = new IdentifierField(editing?init.name():"aName", 30);
          direction = new JComboBox(directionValues);
          street = new JSlider(1,10,1);street.setMajorTickSpacing(1);
               street.setSnapToTicks(true);
               street.setPaintTicks(true);street.setPaintLabels(true);
          avenue = new JSlider(1,10,1);
          avenue.setMajorTickSpacing(1);
               avenue.setSnapToTicks(true);
               avenue.setPaintTicks(true);
               avenue.setPaintLabels(true);
          // The range starts at -1, which the label below calls infinity; 0 is the default.
          beepers = new JSlider(-1,10,0);
          beepers.setMajorTickSpacing(1);
               beepers.setSnapToTicks(true);
               beepers.setPaintTicks(true);
               beepers.setPaintLabels(true);

               optionPanel.setLayout(new GridLayout(7,2));
               optionPanel.add(new JLabel("Robot Type:"));
               optionPanel.add(type);type.setEnabled(false);
               optionPanel.add(new JLabel("Enter a name for the robot:"));
               optionPanel.add(name);if(!editing) name.requestFocus();
               optionPanel.add(new JLabel("Choose starting street for the robot:"));
               optionPanel.add(street);
               optionPanel.add(new JLabel("Choose starting avenue for the robot:"));
               optionPanel.add(avenue);
               optionPanel.add(new JLabel("Which direction should the robot face?:"));
               optionPanel.add(direction);
               optionPanel.add(new JLabel("How many beepers will the robot start with (-1 for infinity)?:"));
               optionPanel.add(beepers);
          if (editing){
               // Values are source text and must parse as integers, or parseInt throws
               // NumberFormatException; setValue clamps to the slider range, so a street of "15"
               // shows as 10.
               if (init.street() != null) street.setValue(Integer.parseInt(init.street()));
               if (init.avenue() != null) avenue.setValue(Integer.parseInt(init.avenue()));
               if (init.beepers() != null) beepers.setValue(Integer.parseInt(init.beepers()));
               // The selection only changes when the string equals one of the four combo entries.
               if (init.direction() != null) direction.setSelectedItem(init.direction());
          }

          JPanel colorPanel = new JPanel();
          ButtonGroup buttonGroup = new ButtonGroup();
          JRadioButton red = new JRadioButton("Red");
          JRadioButton blue = new JRadioButton("Blue");
          JRadioButton green = new JRadioButton("Green");
          JRadioButton yellow = new JRadioButton("Yellow");
          JRadioButton orange = new JRadioButton("Orange");
          JRadioButton purple = new JRadioButton("Purple");
          colorButtons.put("Color.red", red);
          colorButtons.put("Color.yellow", yellow);
          colorButtons.put("Color.orange", orange);
          colorButtons.put("Color.green", green);
          colorButtons.put("Color.blue", blue);
          colorButtons.put("Color.purple", purple);
          // Each listener writes its own "Color.<name>" key into badgeColor when its button fires.
          noneButton.addActionListener(new ColorButtonListener("null"));
          red.addActionListener(new ColorButtonListener("red"));
          yellow.addActionListener(new ColorButtonListener("yellow"));
          orange.addActionListener(new ColorButtonListener("orange"));
          green.addActionListener(new ColorButtonListener("green"));
          blue.addActionListener(new ColorButtonListener("blue"));
          purple.addActionListener(new ColorButtonListener("purple"));
          // One ButtonGroup keeps exactly one choice, None included, selected.
          buttonGroup.add(noneButton);
          buttonGroup.add(red);
          buttonGroup.add(purple);
          buttonGroup.add(blue);
          buttonGroup.add(green);
          buttonGroup.add(yellow);
          buttonGroup.add(orange);
          optionPanel.add(colorPanel);
          colorPanel.add(noneButton);
          colorPanel.add(red);
          colorPanel.add(purple);
          colorPanel.add(blue);
          colorPanel.add(green);
          colorPanel.add(yellow);
          colorPanel.add(orange);
          if (editing){
               // doClick both selects the button and runs its listener, so badgeColor matches; an
               // unknown color leaves None selected.
               JRadioButton aButton = (JRadioButton)colorButtons.get(init.color());
               if (aButton != null) aButton.doClick();
          }
          // These two components complete the seventh grid row; adding colorPanel again moves it
          // here, since an AWT component has only one parent.
          optionPanel.add(new JLabel("What color badge should the robot have?"));
          optionPanel.add(colorPanel);


          // Only the first construction builds the JOptionPane and its dialog, so contents is set
          // on that instance alone, and fill never constructs again once theSingleton exists.
          if (theDialog == null){
               contents = new JOptionPane(optionPanel,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
               contents.setOptions(options);
               contents.setInitialValue(options[0]);
               // createDialog returns a modal dialog, so setVisible in getInitDialog blocks until
               // a button or the window close ends it.
               theDialog = contents.createDialog(
                    dFrame, "Finish defining a new Robot Instance"
               );

          }
     }
     /**
      * Copies the widgets into the statement as strings (a slider value of 3 becomes "3"), then
      * asks for any extra constructor arguments the robot class needs.
      */
     void finish(){
          init.name(name.getText());
          init.street(Integer.toString(street.getValue()));
          init.avenue(Integer.toString(avenue.getValue()));
          init.beepers(Integer.toString(beepers.getValue()));
          init.direction((String)direction.getSelectedItem());
          init.color(badgeColor);

          // Looks up the user-defined class named by the type field in the current project.
          RobotClassAST theTop = (RobotClassAST)KarelMediator.getMediator().project().getTopASTbyName(type.getText());
          if (theTop == null){
               // The built-in UrRobot and Robot have no project class here, so there are no
               // further arguments to collect.
               if (type.getText().equals("UrRobot")
                    ||  type.getText().equals("Robot")){
                    return;
               } else {
                    System.out.println(" bad type name at line 213 of InitRobotDialog: " + type.getText());
                    return;
               }
          }
          ConstructorAST ctor = theTop.itsConstructor();
          Vector params = ctor.parameters().allParameters();
          int size = params.size();
          // Parameter types go into classes in declaration order; a two-parameter constructor
          // gives a two-element array. They are passed with init.arguments() and init to
          // ArgumentDialog.
          if (size > 0) {
               Class[] classes = new Class[size];
               for(int i = 0; i < size; i ++) {
                    classes[i] = ((ParameterAST)params.elementAt(i)).type();
               }
               new ArgumentDialog("the new object",classes,init.arguments(),init);
               return;
          } else {
               return;
          }
     }
     /**
      * Builds its key as "Color." plus the lower-cased name, so "red" gives "Color.red", the same
      * form as the colorButtons keys.
      */
     private class ColorButtonListener implements ActionListener{
          private String color;
          public ColorButtonListener(String color){
               this.color = "Color." + color.toLowerCase();
          }
          public void actionPerformed(ActionEvent e){
               // The None button's listener would hold "Color.null", so the source check stores
               // plain "null" instead.
               if (e.getSource().equals(noneButton)){
                    badgeColor = "null";
               } else {
                    badgeColor = color;
               }

          }
     }
     /**
      * Static results of the last showing, cleared by fill when the dialog is reused.
      */
     private static boolean cancel = false;
     private static boolean declare = false;
     public boolean cancelled(){return cancel;}
     public boolean declareOnly(){return declare;}


     /**
      * Returns the single shared dialog after showing it modally; the caller then reads
      * cancelled() and declareOnly().
      */
     static public InitRobotDialog getInitDialog(InitStatementAST init){

          fill(init);
          theDialog.setVisible(true);

          // Read from the singleton's JOptionPane, which holds the option chosen when the modal
          // dialog closed.
          Object resultObject = theSingleton.contents.getValue();

          // Identity comparison works because getValue returns the same option object that was
          // passed in. Closing the window gives null and Escape an Integer; both count as Cancel.
          if (resultObject == "Cancel" || !(resultObject instanceof String)){
               cancel = true;
               return theSingleton;
          } else if (resultObject == "Declare Only"){
               // Declare Only records just the name; the statement's street, avenue, beepers,
               // direction and color are left as they were.
               declare = true;
               init.name(name.getText());
               return theSingleton;
          }
          // Save: copy the widget values into init and gather constructor arguments.
          theSingleton.finish();

          return theSingleton;
     }

     /**
      * Builds the shared dialog, or resets it from the new statement, without showing it.
      */
     static InitRobotDialog fill(InitStatementAST init){
          if (theSingleton == null){
               theSingleton = new InitRobotDialog(init);
          }else{
               theSingleton.init = init;
               cancel = false;
               declare = false;
               // Local flag used only to pick the default name; the editing field keeps its first
               // value.
               boolean editing = (!init.name().equals(""));
               name.setText(editing?init.name():"aName");
               type.setText(init.type());
               // Unlike the constructor, these reload whenever a field is non-null, even for a new
               // statement; a null field leaves the slider at its value from the previous showing.
               if (init.street() != null) theSingleton.street.setValue(Integer.parseInt(init.street()));
               if (init.avenue() != null) theSingleton.avenue.setValue(Integer.parseInt(init.avenue()));
               if (init.beepers() != null) theSingleton.beepers.setValue(Integer.parseInt(init.beepers()));
               if (init.direction() != null) theSingleton.direction.setSelectedItem(init.direction());
               // Reset to none first, so a statement with no matching color does not keep the last
               // badge; doClick sets badgeColor as well as the button.
               noneButton.doClick();
               JRadioButton aButton = (JRadioButton)colorButtons.get(init.color());
               if (aButton != null) aButton.doClick();
          }
          return theSingleton;
     }
     public InitStatementAST init() {return init;}

}
