package karel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import utils.DraggableTree;

/**
 * Palette of program structures that can be dragged into the code. Which entries appear depends on
 * the kind of class being edited, and the whole tree is rebuilt when the mediator reports a
 * change.
 */
public class KarelStructuresTree extends DraggableTree implements KarelState
{
  // states are the KarelState codes: CLASS, TASK, ABSTRACT_CLASS and INTERFACE
  DefaultMutableTreeNode root = createTree(TASK);
  /**
   * Starts in the task state (TASK). Registering with the mediator is what lets stateChanged rebuild
   * the palette later.
   */
  public KarelStructuresTree()
    {
      setModel(new DefaultTreeModel(root));
      setCellRenderer(new KarelTreeCellRenderer());
      expandRow(0);
      KarelMediator.getMediator().register(this);

	// if someone clicks on an element that should have be dragged display a help message
	
	addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent e)
	    {
		TreePath parentpath =  
		    KarelStructuresTree.this.getClosestPathForLocation(e.getX(), e.getY());
		DefaultMutableTreeNode targetNode = 
		    (DefaultMutableTreeNode)parentpath.getLastPathComponent();
		// A single click on a structure only shows help, because moving one requires a drag.
		// Clicking the root shows the empty help page.
		if (e.getClickCount() == 1)
		    if (!targetNode.isRoot())
			KarelUniverse.setHelp("dragStructure");
		    else KarelUniverse.setHelp("noHelp");
	    }
	});
    }

    
  /**
   * The name "task" is tested first, so it wins over the class-kind checks. Otherwise an abstract
   * robot class gives ABSTRACT_CLASS, an interface INTERFACE, and anything else CLASS.
   */
  public void stateChanged(TopAST current)
    {
      int state;
      if (current.name().equals("task"))  // if the name of the class is Task then
	state = TASK;
      else {
	state = CLASS;
	// we are editing a robot class, might be abstract
	if ((current instanceof RobotClassAST) && ((RobotClassAST)current).isAbstract())
	    state = ABSTRACT_CLASS;
	else  if (current instanceof InterfaceAST)
	    state = INTERFACE;
      }
      // Replaces the model root instead of editing children. nodeStructureChanged makes the view
      // drop rows it cached from the old tree.
      root = createTree(state);
      ((DefaultTreeModel)getModel()).setRoot(root);
      ((DefaultTreeModel)getModel()).nodeStructureChanged(root);
    }
    
  // if new assign is added we need to know what class we are editing 
  private DefaultMutableTreeNode createTree(int state)
    {
      DefaultMutableTreeNode root = 
	new DefaultMutableTreeNode(new KarelTransferNode("Karel Program Structures"));
      boolean advanced = OpeningCommand.advancedFeatures();
      root.add(new DefaultMutableTreeNode(new CommentTransferNode()));
      // Interfaces (INTERFACE) get only comments and abstract declarations. Method, predicate and return
      // entries are offered only in robot classes (CLASS and ABSTRACT_CLASS).
      if (state != INTERFACE) {
	  root.add(new DefaultMutableTreeNode(new IfTransferNode()));
	  root.add(new DefaultMutableTreeNode(new ElseTransferNode()));
	  root.add(new DefaultMutableTreeNode(new NotTransferNode()));
	  root.add(new DefaultMutableTreeNode(new WhileTransferNode()));
	  root.add(new DefaultMutableTreeNode(new LoopTransferNode()));
	  if (advanced)
	      root.add(new DefaultMutableTreeNode(new AssignTransferNode(state == CLASS)));
	  if (state == CLASS || state == ABSTRACT_CLASS) {
	      root.add(new DefaultMutableTreeNode(new NewMethodTransferNode()));
	      root.add(new DefaultMutableTreeNode(new NewPredicateTransferNode()));
	      root.add(new DefaultMutableTreeNode(new ReturnTransferNode()));
	      if (state == ABSTRACT_CLASS) {
		  root.add(new DefaultMutableTreeNode(new NewAbstractMethodTransferNode()));
		  root.add(new DefaultMutableTreeNode(new NewAbstractPredicateTransferNode()));
	      }
	  }
	  root.add(new DefaultMutableTreeNode(new TrueFalseTransferNode(true)));
	  root.add(new DefaultMutableTreeNode(new TrueFalseTransferNode(false)));
      } else {
	  root.add(new DefaultMutableTreeNode(new NewAbstractMethodTransferNode()));
	  root.add(new DefaultMutableTreeNode(new NewAbstractPredicateTransferNode()));
      }
      return root;
    }
}
