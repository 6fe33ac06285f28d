package karel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import kareltherobot.MicroBuilder;
import kareltherobot.World;

/**
 * This class creates a Visual Karel Universe consisting of an iconic
 * world editor and a simulation window. It creates a frame
 * consisting of a split pane with the robot types, robot instances and
 * code structures on the left side and the code on the right. This
 * displays the Karel Task in a window with tabs for the Karel Classes.
 * The run control buttons are in a toolbar above.
 */

public class KarelUniverse extends JFrame
{
  JScrollPane leftScrollingPane;
  JScrollPane karelScrollPane;
  KarelCodeTree taskCodeTree;

  JSplitPane splitPane;

  JToolBar toolbar;
  JButton killButton;
  static JButton helpButton = new JButton("Teach Me");

  JTextField statusLine;
  
  KarelMediator mediator;
  TabCodePane codePane;
  static boolean hasThreads = false;

  final static int FAST = 2;
  final static int SLOW = 50;
  static RunCommand runAction = null;
  static StepCommand stepAction = new StepCommand();
  static NextCommand nextAction = new NextCommand();
  static UndoAction undoAction;
  final static JFrame helpFrame = new JFrame("Karel Help");
  static String syntax = "simple";
  
  JComponent instances;
  private final Project project;
  /**
   * A proportion, not pixels: setDividerLocation(double) gives the left pane 40% of the split
   * pane's size.
   */
  private static final float divider = 0.4F;

/**
 * Create a KarelUniverse.
 * @param windowTitle The title of the window.
 * @param InProject The project to edit.
 * @exception ParseError If the program could not be parsed.
 * @exception IOException If a file could not be read or written.
 * @exception ClassNotFoundException If a class could not be loaded.
 */
  KarelUniverse(String windowTitle, Project InProject) throws ParseError, IOException, ClassNotFoundException
    {
      super(windowTitle);
      killButton = new JButton("Stop Run");

      project = InProject;
      // Must run before any setHelp lookup. The table is static, so repeated calls only overwrite
      // the same keys.
      registerHelpPages();
		  
      Dimension screenSize = getToolkit().getScreenSize();
      // For example, a 1920x1080 screen gives a 1152x972 frame placed at x=(1920-1152)*0.9=691,
      // y=(1080-972)/2=54.
      setSize((int)(screenSize.width * 0.6),
 	      (int)(screenSize.height * .9));
      setLocation((int)((screenSize.width - getWidth()) * 0.9),
		  (screenSize.height - getHeight()) / 2);
      // closing the simulation window hides it instead
      World.smallView(getSize().height / 2);
      final JButton hiderButton = new JButton("Hide World");
      // Closing the world window clicks the hide button instead. This keeps the button's label and
      // visibility flag in step with the window.
      World.replaceCloser(new WindowAdapter() {
	      public void windowClosing(WindowEvent e)
		{
		  hiderButton.doClick();
		}
	    });
      // Closing the editor saves through the mediator, then ends the JVM.
      addWindowListener(new WindowAdapter() {
	      public void windowClosing(WindowEvent e)
		{
		  KarelMediator.getMediator().save();
		  KarelUniverse.this.dispose();
		  System.exit(0);
		}
	    });

      mediator = KarelMediator.getMediator();		
      // A 10x10 world with tracing off and the FAST delay.
      World.setSize(10,10);
      World.setTrace(false);
      World.setDelay(FAST);

      // need to semanticly check the program
      project.task().accept(new SemanticCheckVisitor());
      // generate a list of all the robot classes into a list or
      // a tree

      JPanel karelThings = new JPanel();
      karelThings.setLayout(new BoxLayout(karelThings, BoxLayout.Y_AXIS));
      JComponent types =  project.typeTree(); // puts in as listeners
      instances = project.instanceTree();
      JComponent structures = new KarelStructuresTree();
      types.setAlignmentX(Component.CENTER_ALIGNMENT);
      // BoxLayout stretches a component only up to its maximum size. The 1000x1000 cap lets the
      // three trees grow to fill the column.
      types.setMaximumSize(new Dimension(1000,1000));
      instances.setAlignmentX(Component.CENTER_ALIGNMENT);
      instances.setMaximumSize(new Dimension(1000,1000));
      structures.setAlignmentX(Component.CENTER_ALIGNMENT);
      structures.setMaximumSize(new Dimension(1000,1000));
      karelThings.add(types);
      karelThings.add(instances);
      karelThings.add(structures);
      leftScrollingPane = new JScrollPane(karelThings);

      taskCodeTree = project.codeTree("task");
      KarelMediator.getMediator().register(taskCodeTree);
      karelScrollPane = new JScrollPane();

      codePane = new TabCodePane();
      // The task tab is added first, so it is index 0. setSelectedIndex(0) and codePaneChanged
      // rely on that.
      codePane.addCodePane(taskCodeTree, KarelTreeNode.taskIcon);

      Hashtable classes = project.classes();
      // Hashtable enumeration order is unspecified, so the class tabs after the task tab may come
      // in any order.
      Enumeration allClasses = classes.elements();
      // create all the panels 

       while (allClasses.hasMoreElements()) {
	   TopAST robotClass = (TopAST)allClasses.nextElement();
	   ImageIcon theIcon = KarelTreeNode.instanceIcon;
	   if (robotClass instanceof InterfaceAST)
	       theIcon = KarelTreeNode.interfaceIcon;
	   codePane.addCodePane(project.codeTree(robotClass.name()), theIcon);
       }
       
      splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				 leftScrollingPane, codePane
				 );
      Container pane = getContentPane();
      pane.setLayout(new BorderLayout());
      pane.add(splitPane, BorderLayout.CENTER);

      addWindowListener(new WindowAdapter() {
	      public void windowClosing(WindowEvent e)
		{
		  e.getWindow().dispose();
		}
	    });
      toolbar = new JToolBar();
      JButton helpButton = new JButton("Teach Me");
      JButton builderButton = new JButton("World Builder");
      hiderButton.addActionListener(new ActionListener()  {
	  // Starts true because the world is shown at startup. Each click flips it and relabels the
	  // button.
	  boolean visible = true;
	  public void actionPerformed(ActionEvent e)
	    {
	      visible = !visible;
	      JButton source = (JButton)e.getSource();
	      World.setVisible(visible);
	      if (visible)
		source.setText("Hide World");
	      else
		source.setText("Show World");
	    }
	});
      // The tooltip lookups below go by toolbar index and depend on this add order: run 0, kill 1,
      // help 2, builder 3, hider 4, undo 5, step 6, next 7. Inserting or reordering buttons shifts
      // them.
      runAction = new RunCommand(project.task());
      undoAction = new UndoAction(KarelMediator.getMediator().undoManager());
      // refactor next two lines using constructor to bind
      toolbar.add(runAction);
      ((JComponent)toolbar.getComponentAtIndex(0)).setToolTipText("Run the current task");
      // The colour is read once here, so a later safeColors call does not recolour this button.
      killButton.setForeground(KarelTreeCellRenderer.redColor);
      killButton.setToolTipText("Pushing this will require a restart");
      toolbar.add(killButton);
      killButton.setVisible(false);
      toolbar.add(helpButton);
      ((JComponent)toolbar.getComponentAtIndex(2)).setToolTipText("Open the help window");
      builderButton.setToolTipText("Show the World Builder Dialog");
      toolbar.add(builderButton);
      hiderButton.setToolTipText("Hide/Show the simulation window");
      toolbar.add(hiderButton);
      toolbar.add(undoAction);
      toolbar.add(stepAction);
      ((JComponent)toolbar.getComponentAtIndex(6)).setToolTipText("Initialize single stepping");
      toolbar.add(nextAction);
      ((JComponent)toolbar.getComponentAtIndex(7)).setToolTipText("Execute the hilighted statement");
      mediator.register(runAction);
      mediator.register(undoAction);
      mediator.register(nextAction);
      mediator.register(stepAction);
      builderButton.addActionListener(new ActionListener() {
	  // Created on the first click. Later clicks show the same instance again.
	  MicroBuilder builder = null;
	  public void actionPerformed(ActionEvent e)
	    {
	      if (builder == null)
		builder =  new MicroBuilder();
	      else 
		builder.setVisible(true);
	    }
	});

      // A failure while setting up the help window is logged to the project and does not stop the
      // editor from starting.
      try {
	helpFrame.setSize(300, 300);
	helpFrame.getContentPane().add(helpPane);
	helpFrame.setVisible(false);
	  KarelMediator.getMediator().register(helpPane);
      } catch(Exception pe) {
          project.log(pe.toString());
      }
      helpButton.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e)
	    {
	      helpFrame.setVisible(true);
	    }
	});
      pane.add(toolbar, BorderLayout.NORTH);
      statusLine = new JTextField();
      statusLine.setText("Look here for hints: Start by dragging a robot type to the code window ");
      KarelMediator.getMediator().register(statusLine);
      pane.add(statusLine, BorderLayout.SOUTH);
      splitPane.setOneTouchExpandable(true);
      setVisible(true);
      // A proportion takes effect only once the split pane has its size, after it is shown.
      splitPane.setDividerLocation(divider);

      // now set the code pane to the task
      codePane.setSelectedIndex(0);
    }

  /**
   * Re-applies the 40% split on every repaint of the frame, undoing any manual divider move.
   */
  public void repaint()
    {
      splitPane.setDividerLocation(divider);
      splitPane.repaint();
    }

  /**
   * Called after the user stopped a run: tells the user to restart, then closes the editor as
   * closing its window does.
   */
  public void die()
    {
      StopRunDialog.getStopRunDialog();
      KarelMediator.getMediator().save();
      dispose();
      System.exit(0);
    }

  public Enumeration robotNames()
    {
      return ((RobotInstanceTree)instances).robotNames();
    }

  public Class robotClass(String robotName)
    {
      return ((RobotInstanceTree)instances).robotClass(robotName);
    }

  public void codePaneChanged(int which)
    {
      // Always returns to the task tab at index 0, whatever which is.
      codePane.setSelectedIndex(0);
    }

  // a help page is associated with every place where a command can be dragged
     
  private static void registerHelpPages()
    {
      // Keys are the strings passed to setHelp. Values are file names under helpfiles.
      helpPages.put("dropIf","KarelDroppedIfHelp.html");
      helpPages.put("dropElse", "KarelDroppedElseHelp.html");
      helpPages.put("dropLoop", "KarelDroppedLoop.html");
      helpPages.put("dropNot", "KarelDroppedNotHelp.html");
      helpPages.put("dropPredicate", "KarelDroppedPredicateHelp.html");
      helpPages.put("dropStatement", "KarelDroppedStatementHelp.html");
      helpPages.put("dropRobot", "KarelDroppedRobotHelp.html");
      helpPages.put("dropType", "KarelDroppedTypeHelp.html");
      helpPages.put("dropWhile", "KarelDroppedWhileHelp.html");
      
      helpPages.put("initial", "KarelInitialHelp.html");
      helpPages.put("pushRun", "PushRunHelp.html");
      helpPages.put("pushStep", "PushStepHelp.html");
      helpPages.put("pushStop", "PushStopRunHelp.html");
      helpPages.put("newClassTab", "NewClassHelp.html");
      helpPages.put("noHelp", "NoHelp.html");

      helpPages.put("noDropAction","NoDropAction.html");
      helpPages.put("dropOK", "DropOK.html");
      helpPages.put("doubleClickEdit", "DoubleClickEdit.html");
      helpPages.put("dragInstance", "DragInstance.html");
      helpPages.put("dragMethod", "DragMethod.html");
      helpPages.put("dragStructure", "DragStructure.html");
      helpPages.put("dropTrueFalse", "DropTrueFalse.html");
      helpPages.put("dropComment", "DropComment.html");      
      helpPages.put("dropReturn", "DropReturn.html");
      helpPages.put("dropNewMethod","DropNewMethod.html");      
      helpPages.put("dropNewPredicate", "DropNewPredicate.html");
      helpPages.put("dropAssign","DropAssign.html");
    }

  public static void setHelp(String key)
    {
	// frame is assigned in main only after the constructor returns, so this works only once the
	// editor exists.
	frame.setHelpText(key);
    }

  private void setHelpText(String key)
    {
      // Paths use the platform separator, for example helpfiles/DragStructure.html on Unix.
      String sep = System.getProperty("file.separator");
      String result;
      if (key == null)
	result = null;
      else
	result = "helpfiles" + sep + helpPages.get(key);

      // result is null only for a null key, which shows NoHelp.html.
      if (result == null)
	helpPane.setFile("helpfiles" + sep + "NoHelp.html");
      else 
	helpPane.setFile(result);
    }
  
  private static Hashtable helpPages = new Hashtable();
  static HelpPane helpPane = new HelpPane();
  static KarelUniverse frame;
  static String fileDirectoryPath;
  
  public static void main(String[] args) throws Exception
    {
	fileDirectoryPath = null;
	// The optional first argument is the directory handed to OpeningCommand.
	if (args.length >= 1)
	    fileDirectoryPath = args[0];

	OpeningCommand projectOpen = new OpeningCommand(fileDirectoryPath);
		
	projectOpen.execute();
	Project project = projectOpen.project();

	// exit if no project was opened
	if (project == null)
	    System.exit(0);
	else {
	    // Set before the frame is built, since the constructor works with the project's robots.
	    project.robotPath("KarelJRobot.jar");
	    frame = new KarelUniverse
		("Visual Karel Universe Editing Project: "
		 + projectOpen.name(),
		 project);
	    
	    World.setVisible(true);
	}
    }
}
