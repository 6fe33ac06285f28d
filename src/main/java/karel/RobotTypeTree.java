/*
 * Builds a Swing tree of the robot types available to the project, one node per class or
 * interface, with children listing its public void methods and boolean predicates by reflection.
 * The constructor builds from the table it is given and registers with the mediator. stateChanged
 * ignores its argument and rebuilds from the project's availableRobotTypes. addOrdered is the
 * shared sorted insert that RobotInstanceTree also uses.
 */
package karel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import utils.DraggableTree;

public class RobotTypeTree extends DraggableTree implements KarelState {

    /**
     * Last tree built; if fetching the types fails, stateChanged reinstalls this previous root.
     */
    DefaultMutableTreeNode root;


    public RobotTypeTree(Hashtable robotTypes) {

        root = createTree(robotTypes);

        setModel(new DefaultTreeModel(root));
        setCellRenderer(new KarelTreeCellRenderer());
        expandRow(0);
        KarelMediator.getMediator().register(this);

        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TreePath parentpath = getClosestPathForLocation(e.getX(), e.getY());
                DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode) 
		    parentpath.getLastPathComponent();
                if (e.getClickCount() == 1) {
                    if (!targetNode.isRoot()) {
                        KarelUniverse.setHelp("dragInstance");
                    }
                    else {
                        KarelUniverse.setHelp("noHelp");
                    }
                }

            }
        });


    }

    /**
     * The argument is unused; the type list comes from the project every time.
     */
    public void stateChanged(TopAST robotClass) {

        try {

            // On an exception root keeps the old tree, and the model is still reset to it below.
            root = createTree(KarelMediator.getMediator().project().availableRobotTypes());

        } catch (Exception e) {

            KarelMediator.getMediator().log("Exception getting available robot types:" + e.toString());

        }

        ((DefaultTreeModel) getModel()).setRoot(root);
        ((DefaultTreeModel) getModel()).nodeStructureChanged(root);

    }

    private DefaultMutableTreeNode createTree(Hashtable currentTypes) {

        Class robotClass = null;
        Class urClass = null;
        DefaultMutableTreeNode root = new 
	    DefaultMutableTreeNode(new KarelTransferNode("Robot/Object Types and Methods"));

        try {
            urClass = Class.forName("kareltherobot.UrRobot");
        }
        catch (ClassNotFoundException e) {
            // ignored; urClass stays null
        }

        Enumeration names = currentTypes.keys();
        while (names.hasMoreElements()) {

            String robotName = names.nextElement().toString();

            robotClass = (Class) currentTypes.get(robotName);

            String robotClassName = robotClass.getName();
	  
            boolean isAbstract = false;

            // isAbstract is read only from a reloaded user class; kareltherobot classes, and user
            // classes that fail to reload, stay non-abstract unless they are interfaces.
            if (!robotClassName.startsWith("kareltherobot")) { // its a user robot

                try {
                    ClassLoader loader = KarelMediator.getMediator().loader();
                    robotClass = loader.loadClass(robotClassName);
                    isAbstract = Modifier.isAbstract(robotClass.getModifiers());
                } catch (ClassNotFoundException e) {
                    KarelMediator.getMediator().log("error reloading robot class " + robotName);
                    // just use current class.
                }

            }

            String parentName = "java.lang.Object";
            // Interfaces and Object have no parent to show and are flagged abstract; this branch
            // also avoids calling getSuperclass, which gives null for both.
            if ((robotClass.isInterface() || robotClassName.equals("java.lang.Object"))) {
                parentName = "";
                isAbstract = true;
            }
            else {
                parentName = robotClass.getSuperclass().getName();
            }

            Method methods[] = robotClass.getMethods();

            String robotType;
            // Unlike the instance tree, the last dot is used, so "a.b.C" gives "C" and a class in
            // the default package keeps its whole name.
            int dotPosition = robotClassName.lastIndexOf(".");

            if (robotClassName.equals("java.lang.Object")) {
                robotType = "Object";
            }
            else if (dotPosition < 0) {
                robotType = robotClassName;
            }
            else {
                robotType = robotClassName.substring(dotPosition + 1);
            }
            dotPosition = parentName.lastIndexOf(".");
            if (dotPosition >= 0) {
                parentName = parentName.substring(dotPosition + 1);
            }
            // UrRobot's parent is always shown as "Object" whatever its real superclass, and
            // Object shows an empty parent.
            if (robotType.equals("UrRobot")) {
                parentName = "Object";
            }
            else if (robotType.equals("Object")) {
                parentName = "";
            }
            ImageIcon theIcon = KarelTreeNode.typeIcon;

            if (robotClass.isInterface()) {
                theIcon = KarelTreeNode.typeInterfaceIcon;
            }

            DefaultMutableTreeNode robotNode = new 
		DefaultMutableTreeNode(new TypeTransferNode(theIcon,
                            robotType + " (" + parentName + ")",
                            isAbstract));

            // Sorted by simple type name, compared against each existing child's full label, which
            // includes the parent in brackets.
            addOrdered(root, robotNode, robotType);

            DefaultMutableTreeNode predicateRoot = new 
		DefaultMutableTreeNode(new KarelTransferNode("Predicates"));
            DefaultMutableTreeNode actionRoot = new
		DefaultMutableTreeNode(new KarelTransferNode("Methods"));

            robotNode.add(actionRoot);
            robotNode.add(predicateRoot);

            for (int methodIndex = 0; methodIndex < methods.length; methodIndex++) {

                Method method = methods[methodIndex];


                int modifiers = method.getModifiers();
                // Only synchronized methods are skipped here; hidden names are filtered inside
                // each branch below.
                if (Modifier.isSynchronized(modifiers)) {
                    continue;
                }

                // Void methods go under Methods and boolean ones under Predicates, labelled and
                // sorted by name plus "()"; overloads with one name each get an identical node,
                // and other return types are dropped.
                if (method.getReturnType().getName().equals("void")) {
                    if (!RobotInstanceTree.hiddenUrMethods.contains(method.getName())) {
			addOrdered(actionRoot, 
				   new DefaultMutableTreeNode(new KarelTransferNode(KarelTreeNode.actionIcon,
							 method.getName() + "()")), method.getName() + "()");
		    } 
		} else if (method.getReturnType().getName().equals("boolean")) {
		    if (!RobotInstanceTree.hiddenUrMethods.contains(method.getName())) {
			addOrdered(predicateRoot, 
                               new DefaultMutableTreeNode(new KarelTransferNode(KarelTreeNode.predicateIcon,
							    method.getName() + "()")), method.getName() + "()");

		    }
                }
            } // end for loop for methods

        } // end while for types

        return root;

    }

    // insert a type node into the tree so that the types are ordered
    // according to simple class name (text)

    static void addOrdered(DefaultMutableTreeNode root, 
			   DefaultMutableTreeNode aNode, String name) {

        // Linear scan for the first child whose text sorts after name; equal names land after
        // existing ones, so duplicates keep their insertion order. compareTo is case-sensitive, so
        // "Zed" sorts before "apple". Every child must hold a KarelTransferNode, or the cast
        // fails.
        Enumeration enumeration = root.children();
        int index = 0;
        while (enumeration.hasMoreElements()) {
            KarelTransferNode aClass = 
		(KarelTransferNode) ((DefaultMutableTreeNode) enumeration.nextElement()).getUserObject();
            String itsName = aClass.text();
            if (name.compareTo(itsName) < 0) {
                break; // insert here
            }

            index++;

        }

        // If no child sorts after name, index equals the child count and the node is appended; an
        // empty root gets it at 0.
        root.insert(aNode, index);

    }

}
