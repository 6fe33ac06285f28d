/*
 * Builds a Swing tree of the robot instances visible from the current task, robot class or
 * interface. Each instance node groups its public void methods (statements) and boolean methods
 * (predicates), found by reflection. The constructor builds the first tree from the task and
 * registers with the mediator. stateChanged rebuilds the whole tree from whichever AST it is given
 * and swaps the model root. createTree feeds every robot name, plus shown locals, to
 * addRobotToTree, which keeps children sorted through RobotTypeTree.addOrdered.
 */
package karel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import utils.DraggableTree;

public class RobotInstanceTree extends DraggableTree implements KarelState {

    TaskAST task;
    /**
     * Table from robot name to Class; createTree replaces it on every rebuild, so robotNames and
     * robotClass reflect the last AST built; locals live in separate tables and never enter it.
     */
    Hashtable robots;
    DefaultMutableTreeNode root;

    /**
     * Method names left out of every message list; RobotTypeTree reads this same set when building
     * its own lists.
     */
    static HashSet hiddenUrMethods = new HashSet();

    static {
        hiddenUrMethods.add("send");
        hiddenUrMethods.add("setPause");
        hiddenUrMethods.add("setUserPause");
        hiddenUrMethods.add("setVisible");
        hiddenUrMethods.add("showState");
        hiddenUrMethods.add("userPause");
        hiddenUrMethods.add("notify");
        hiddenUrMethods.add("notifyObservers");
        hiddenUrMethods.add("notifyAll");
        hiddenUrMethods.add("wait");
        hiddenUrMethods.add("equals");
        hiddenUrMethods.add("isVisible");
    }

    public RobotInstanceTree(TaskAST task) {

        this.task = task;

        robots = task.robots();

        KarelTreeCellRenderer renderer = new KarelTreeCellRenderer();

        root = createTree(task);

        setModel(new DefaultTreeModel(root));
        setCellRenderer(renderer);
        expandRow(0);
        // Registers this tree with the mediator as a KarelState.
        KarelMediator.getMediator().register(this);

        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // getClosestPathForLocation returns the nearest row, so a click below the last row
                // still selects that row; a single click on any non-root row shows the drag help,
                // and on the root clears it.
                TreePath parentpath = getClosestPathForLocation(e.getX(), e.getY());
                DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode) 
		    parentpath.getLastPathComponent();
                if (e.getClickCount() == 1) {
                    if (!targetNode.isRoot()) {
                        KarelUniverse.setHelp("dragMethod");
                    }  
                    else {
                        KarelUniverse.setHelp("noHelp");
                    }
                }

            }
        });

    }

    public void stateChanged(TopAST currentAST) {

        // The old tree is discarded; nodeStructureChanged makes the view redraw from the new root.
        root = createTree(currentAST);

        ((DefaultTreeModel) getModel()).setRoot(root);
        ((DefaultTreeModel) getModel()).nodeStructureChanged(root);

    }

    public Enumeration robotNames() {

        return robots.keys();

    }

    public Class robotClass(String robotName) {

        return (Class) robots.get(robotName);

    }

    public static Class urClass() {

        // The project returned here is discarded; only the call itself is needed before
        // Project.urClass is read.
        KarelMediator.getMediator().project();
        return Project.urClass;

    }

    private void addRobotToTree(DefaultMutableTreeNode root, 
            String theRobot,
            TopAST currentAST,
            Hashtable robots,
            boolean isLocalVariable) {

        // Add the robot instance at the right point

        String robotName = theRobot;
        // Looked up in the table passed in, not the field, so locals resolve from their own
        // method's table; the name must be a key there or the next dereference fails.
        Class robotClass = (Class) robots.get(robotName);

        urClass();

        // Classes outside kareltherobot are reloaded by name through the mediator's loader; if
        // that fails, the error is logged and the class from the table is used.
        if (!robotClass.getName().startsWith("kareltherobot")) { // its a user robot
            try {
                ClassLoader loader = KarelMediator.getMediator().loader();
                robotClass = loader.loadClass(robotClass.getName());
            } catch (ClassNotFoundException e) {
                KarelMediator.getMediator().log("error reloading robot class " + robotName);
            }

        }
      
        String simpleName = robotClass.getName();

        // Only the text up to the first dot is dropped: "kareltherobot.UrRobot" gives "UrRobot",
        // but "a.b.C" gives "b.C".
        int dotPosition = simpleName.indexOf(".");
        if (dotPosition >= 0) {
            simpleName = simpleName.substring(dotPosition + 1);
        }

        // Determine the possible movements

        Method[] methods = robotClass.getMethods();

        String titleName;

        // Task robots and locals are named bare; only fields of a robot class or interface get the
        // "this." prefix.
        boolean noThis = currentAST instanceof TaskAST || isLocalVariable;
        // The AST's own name shows as "this"; in a class, a field karel of UrRobot shows as
        // "this.karel( UrRobot )", and in a task as "karel( UrRobot )".
        if (robotName.equals(currentAST.name())) {
            titleName = "this";
        }
        else {
            titleName = (noThis ? "" : "this.") + robotName;
        }

        ImageIcon theIcon = KarelTreeNode.instanceIcon;

        if (robotClass.isInterface()) {
            theIcon = KarelTreeNode.interfaceIcon;
        }

        DefaultMutableTreeNode robotNode = new 
	    DefaultMutableTreeNode(new KarelTransferNode(theIcon, 
                        titleName + "( " + simpleName + " )"));
        
        RobotTypeTree.addOrdered(root, robotNode, titleName);

        // With a null name the message nodes and their sort keys carry no receiver, e.g. "move()"
        // rather than "karel.move()".
        if (robotName.equals(currentAST.name())) {
            robotName = null;
        }

        DefaultMutableTreeNode predicateRoot = new 
	    DefaultMutableTreeNode(new KarelTransferNode("Predicate Messages"));
        DefaultMutableTreeNode actionRoot = new 
	    DefaultMutableTreeNode(new KarelTransferNode("Statement Messages"));

        // Statements are added before predicates, so they appear first under each instance.
        robotNode.add(actionRoot);
        robotNode.add(predicateRoot);

        for (int methodIndex = 0; methodIndex < methods.length; methodIndex++) {

            Method method = methods[methodIndex];


            int modifiers = method.getModifiers();
            // getMethods includes inherited public methods, those of Object among them, which is
            // why names such as wait and equals are hidden here.
            if (Modifier.isSynchronized(modifiers) || 
                    hiddenUrMethods.contains(method.getName())) {
                continue;
            }

            // Sort key such as "karel.move()" keeps each list ordered by its full message text.
            String compareName = method.getName() + "()";
            if (robotName != null) {
                compareName = robotName + "." + compareName;
            }
            // Only void and boolean returns are listed; methods returning anything else are
            // dropped.
            if (method.getReturnType().getName().equals("void")) {
                RobotTypeTree.addOrdered(actionRoot, 
			 new DefaultMutableTreeNode(new 
			     MessageTransferNode(KarelTreeNode.actionIcon,
                                     robotName, method)),
                      compareName);
            }
            else if (method.getReturnType().getName().equals("boolean")) {
                RobotTypeTree.addOrdered(predicateRoot, 
			 new DefaultMutableTreeNode(new
			     PredicateMessageTransferNode(KarelTreeNode.predicateIcon,
                                     robotName, method)),
				 compareName);
            }

        }

    }

    private DefaultMutableTreeNode createTree(TopAST currentAST) {

        // Replaces the robots field as a side effect, before any node is built.
        robots = currentAST.robots();

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(
            new KarelTransferNode("Robot/Object Instances and Messages"));

        Enumeration names = robots.keys();
        while (names.hasMoreElements()) {
            String theRobot = (String) names.nextElement();

            addRobotToTree(root, theRobot, currentAST, robots, false);

        }   // end while for robots

        // handle local variables, if any.
        if (currentAST instanceof RobotClassAST || currentAST instanceof InterfaceAST) {
            MethodSectionAST aMethod;
            if (currentAST instanceof RobotClassAST) {
                aMethod = ((RobotClassAST) currentAST).methodList().methods();
                ConstructorAST theCtor = ((RobotClassAST) currentAST).itsConstructor();
                // Constructor locals appear only while the constructor is showing them, and like
                // all locals they are added without "this.".
                if (theCtor.showingLocals()) {
                    Enumeration all = theCtor.localRobotNames();
                    while (all.hasMoreElements()) {
                        String theParam = (String) all.nextElement();
                        addRobotToTree(root, theParam, currentAST, theCtor.localRobots(), true);
                    }
                }
            }
            else {
                aMethod = ((InterfaceAST) currentAST).methodList().methods();
            }

            // Method sections form a list linked by next(); null ends it.
            while (aMethod != null) {
                if (aMethod.showingLocals()) {
                    Enumeration all = aMethod.localRobotNames();
                    while (all.hasMoreElements()) {
                        String theLocal = (String) all.nextElement();
                        // A local with the same name as a field gets its own node; addOrdered
                        // never merges duplicates.
                        addRobotToTree(root, theLocal, currentAST, aMethod.localRobots(), true);
                    }
                }
                aMethod = aMethod.next();
            }
        }

        return root;

    }

}
