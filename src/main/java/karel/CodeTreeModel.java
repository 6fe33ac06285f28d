package karel;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
  * The model for the tree displaying source code.
  */
public class CodeTreeModel
	 implements TreeModel {
	//
	// Members
	//
	/**
	 *  The TopAST that the code tree is associated with.
	 */
	TopAST top;
	/**
	 * The code displayed in the code tree, contained in nodes.
	 */
	Vector codeLines = new Vector(20);
	/**
	 * The root of the code tree.
	 * <p>
	 * If the root is "Code", following lines are the code, etc.
	 */
	KarelTreeNode root = new KarelTreeNode(null,"Code");
	/**
	 * TreeModelListeners registered with this model.
	 */
	Vector treeModelListeners = new Vector(); // TreeModelListeners
	/**
	 * The KarelCodeTree that contains the CodeTreeModel.
	 */
	KarelCodeTree code;
	//
    // Constructors
    //
	/**
	 * Constructor -- set up values and build the code lines.
	 */
	CodeTreeModel(TopAST top, KarelCodeTree theCode) {
		// The visitor is run here so the root has children before any listener asks for them.
		this.top = top;
		code = theCode;
		top.accept(new CodeTreeVisitor(codeLines));
	}
	//
    // Methods
    //
	/**
	 * Rebuild the code lines and notify listeners that the tree changed.
	 */
	protected void fireTreeStructureChanged() {
		// A fresh Vector is built instead of clearing the old one, so the listeners see only the
		// rebuilt lines after the event.
		codeLines = new Vector(20);
		top.accept(new CodeTreeVisitor(codeLines));
		int numberOfListeners = treeModelListeners.size();
		// The event's path is the root node, so listeners rebuild the whole list below it.
		TreeModelEvent event
					= new TreeModelEvent(this,
										 new Object[] {root});
        for(int listenerIndex = 0;
			listenerIndex < numberOfListeners;
			listenerIndex++) {
			TreeModelListener listener
				= (TreeModelListener)treeModelListeners.elementAt(listenerIndex);
			// Both structure and node events go to every listener, once each, in the order they
			// were registered.
			listener.treeStructureChanged(event);
			listener.treeNodesChanged(event);
		}
	}
	/**
	 * Add a listener to the model.
	 */
	public void addTreeModelListener(TreeModelListener listener) {
		treeModelListeners.addElement(listener);
	}
	/**
	 * Return child of the parent at a given index in the tree.
	 */
	public Object getChild(Object parent, int index) {
		// Only the root has children; asking for a child of any line gives null.
		if (parent == root)
			return codeLines.elementAt(index);
		else
			return null;
	}
	/**
	 * Return number of children in a parent.
	 */
	public int getChildCount(Object parent) {
		// Only the root has children; a line has none.
		return (parent == root) ? codeLines.size() : 0;
	}
	/**
	 * Return index of the child in the parent.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		return codeLines.indexOf(child);
	}
	/**
	 * Return root node.
	 */
	public Object getRoot() {
		return root;
	}
	/**
	 * Return true if node is a leaf.  The root node is the only one that is
	 * not a leaf.
	 */
	public boolean isLeaf(Object node) {
		if (node != root)
			return true;
		else
			return false;
	}
	/**
	 * Remove a listener from the model.
	 */
	public void removeTreeModelListener(TreeModelListener listener) {
		treeModelListeners.removeElement(listener);
	}
	/**
	 * Needed to implement TreeModel, but nothing is done.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
	}
	/**
	 * Add a statement to the syntax tree and then notify listeners that
	 * the program changed, so a new tree is shown.
	 */
	public void insertNodeInto(KarelTransferNode node, KarelCodeNode targetNode) {
		node.switchHelp();
		// A null command means the drop was refused, and the tree is then left as it is.
		Command insert = node.command(targetNode.syntaxTreeNode());
		if (insert == null)
			return;
		// The syntax tree changes first, so the rebuild that follows reflects the insert.
		insert.execute();
		fireTreeStructureChanged();
	}
	/**
	 * Get the tree to print again.
	 * <p>This rebuilds the tree by calling fireTreeStructureChanged.
	 */
	public void treeChanged() {
		fireTreeStructureChanged();
	}
}
