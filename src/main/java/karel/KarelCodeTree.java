package karel;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import utils.DraggableTree;

/**
 * The code of the task, a class or an interface, one row per line; row n-1 is line n. Palette
 * nodes are dropped on its rows, a double click edits a line, and a popup menu deletes statements
 * and methods or adds parameters.
 */
public class KarelCodeTree extends JTree
{
  private TopAST top;
  /**
   * The palette node dragged over this tree, null when no drag is over it.
   */
  private KarelTransferNode dragged = null;
  /**
   * The row under the pointer during a drag, and whether the mediator accepts the drop there.
   */
  private int dragRow = -1;
  private boolean dropAllowed = false;
  /**
   * The constructor or method whose parameters the instance tree lists, null before any click.
   */
  private MethodSectionAST shownSection = null;

  /**
   * The tree is named after its code, "task" or the class name, which is how the tabs find it.
   */
  KarelCodeTree(TopAST top)
    {
      // the model needs this tree, so it is set after construction
      super((TreeModel)null);
      this.top = top;
      setModel(new CodeTreeModel(top, this));
      setName(top.name());
      setRootVisible(false);
      setShowsRootHandles(false);
      // The selected row keeps a border: green or red during a drop, cyan otherwise, which is how
      // the statement about to run shows while stepping.
      KarelTreeCellRenderer renderer = new KarelTreeCellRenderer();
      renderer.setDragFeedback(true);
      setCellRenderer(renderer);
      // Accepts only copy drops.
      setDropTarget(new DropTarget(this, DnDConstants.ACTION_COPY, new CodeDropListener(), true));
      addMouseListener(new MouseAdapter() {
	  public void mousePressed(MouseEvent e)
	    {
	      // The popup trigger is checked on both press and release, since platforms differ in
	      // which event carries it.
	      if (e.isPopupTrigger())
		showPopup(e);
	    }
	  public void mouseReleased(MouseEvent e)
	    {
	      if (e.isPopupTrigger())
		showPopup(e);
	    }
	  public void mouseClicked(MouseEvent e)
	    {
	      // A double click also delivers a single click first, so the locals are listed before the
	      // edit dialog opens.
	      if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
		edit(codeNode(rowAt(e.getPoint())));
	      else if (e.getClickCount() == 1)
		showLocals(codeNode(rowAt(e.getPoint())));
	    }
	});
    }

  public TopAST topAST()
    {
      return top;
    }

  /**
   * The row whose height spans the point, wherever it is across the line; -1 if none.
   */
  private int rowAt(Point p)
    {
      // The closest row is found even for a point far below the last row; the bounds check turns
      // such points into -1, and with no rows getRowBounds gives null.
      int row = getClosestRowForLocation(p.x, p.y);
      Rectangle bounds = getRowBounds(row);
      if (bounds == null || p.y < bounds.y || p.y >= bounds.y + bounds.height)
	return -1;
      return row;
    }

  private KarelCodeNode codeNode(int row)
    {
      // A negative row has no path.
      TreePath path = row < 0 ? null : getPathForRow(row);
      if (path == null || !(path.getLastPathComponent() instanceof KarelCodeNode))
	return null;
      return (KarelCodeNode)path.getLastPathComponent();
    }

  /**
   * Opens the line's edit dialog, if its syntax node has one, then saves and redraws the code.
   */
  private void edit(KarelCodeNode node)
    {
      if (node == null || node.syntaxTreeNode() == null || !node.syntaxTreeNode().canEdit())
	return;
      KarelUniverse.setHelp("doubleClickEdit");
      node.syntaxTreeNode().edit();
      // The code is saved and redrawn even if the dialog changed nothing.
      KarelMediator.getMediator().codeChanged();
    }

  /**
   * A click on a line of a constructor or method, its header or a statement in it, lists that
   * section's parameters in the instance tree, in place of those of the section shown before.
   */
  private void showLocals(KarelCodeNode node)
    {
      AST ast = node == null ? null : node.syntaxTreeNode();
      // A statement stands for its method section; a header line is the section itself.
      Object section = ast instanceof StatementAST ? ((StatementAST)ast).getContainer() : ast;
      // A click on the section already shown, or on a line outside any section, leaves the list as
      // it is.
      if (!(section instanceof MethodSectionAST) || section == shownSection)
	return;
      // The old section's parameters are removed first, so only one section's parameters are
      // listed.
      if (shownSection != null)
	shownSection.removeLocalRobots();
      shownSection = (MethodSectionAST)section;
      shownSection.addLocalRobots();
    }

  /**
   * Offers Delete for a statement or a method section, and Add Parameter for a method or
   * constructor header. Rows with neither show no menu.
   */
  private void showPopup(MouseEvent e)
    {
      KarelCodeNode node = codeNode(rowAt(e.getPoint()));
      AST ast = node == null ? null : node.syntaxTreeNode();
      JPopupMenu menu = new JPopupMenu();
      // Empty statement lines get no Delete.
      if (ast instanceof StatementAST && !(ast instanceof EmptyStatementAST))
	{
	  final StatementAST statement = (StatementAST)ast;
	  menu.add(item("Delete", new ActionListener() {
	      public void actionPerformed(ActionEvent event)
		{
		  new DeleteStatementCommand(statement).execute();
		}
	    }));
	}
      if (ast instanceof MethodSectionAST && !(ast instanceof EmptyMethodSectionAST))
	{
	  final MethodSectionAST method = (MethodSectionAST)ast;
	  // the constructor cannot be deleted, but it can take parameters
	  if (!(method instanceof ConstructorAST))
	    menu.add(item("Delete", new ActionListener() {
		public void actionPerformed(ActionEvent event)
		  {
		    new DeleteMethodSectionCommand(method).execute();
		  }
	      }));
	  menu.add(item("Add Parameter", new ActionListener() {
	      public void actionPerformed(ActionEvent event)
		{
		  method.addParameter();
		}
	    }));
	}
      // Rows with no items get no menu.
      if (menu.getComponentCount() > 0)
	menu.show(this, e.getX(), e.getY());
    }

  private static JMenuItem item(String label, ActionListener action)
    {
      JMenuItem item = new JMenuItem(label);
      item.addActionListener(action);
      return item;
    }

  /**
   * The palette node a drag carries, or null if it carries none.
   */
  private static KarelTransferNode transferNode(Transferable transferable)
    {
      try {
	// Only a palette node dragged within this program carries this flavor; any other data counts
	// as no node.
	Object data = transferable.getTransferData(DraggableTree.localObjectFlavor);
	return data instanceof KarelTransferNode ? (KarelTransferNode)data : null;
      } catch (UnsupportedFlavorException e) {
	return null;
      } catch (IOException e) {
	return null;
      } catch (InvalidDnDOperationException e) {
	// Any failure to read the data counts as no node, so the drag is rejected.
	return null;
      }
    }

  /**
   * Ends the drop feedback, whichever way the drag ended.
   */
  private void endDrag()
    {
      dragged = null;
      dragRow = -1;
      // Clears the drop state for the mediator, so the drop feedback ends.
      KarelMediator.getMediator().inDrop(false);
      repaint();
    }

  /**
   * Selects the row under a dragged palette node, so the renderer colours it, accepts
   * the drop where the mediator allows it, and inserts the node there.
   */
  private class CodeDropListener implements DropTargetListener
  {
    public void dragEnter(DropTargetDragEvent dtde)
      {
	dragged = transferNode(dtde.getTransferable());
	if (dragged == null) {
	  dtde.rejectDrag();
	  return;
	}
	KarelMediator mediator = KarelMediator.getMediator();
	// The mediator is told which node is dragged before dropOK is asked about it.
	mediator.nowDragging(dragged);
	mediator.inDrop(true);
	// Reset so dragOver asks the mediator about the first row reached.
	dragRow = -1;
	dragOver(dtde);
      }

    /**
     * The mediator is asked only when the row changes, since it also switches the help page.
     */
    public void dragOver(DropTargetDragEvent dtde)
      {
	if (dragged == null) {
	  dtde.rejectDrag();
	  return;
	}
	int row = rowAt(dtde.getLocation());
	if (row != dragRow) {
	  dragRow = row;
	  if (row < 0)
	    clearSelection();
	  else
	    setSelectionRow(row);
	  KarelCodeNode node = codeNode(row);
	  // Kept until the row changes, and reused on every dragOver in between.
	  dropAllowed = node != null && KarelMediator.getMediator().dropOK(node.syntaxTreeNode());
	  repaint();
	}
	if (dropAllowed)
	  dtde.acceptDrag(DnDConstants.ACTION_COPY);
	else
	  dtde.rejectDrag();
      }

    public void dropActionChanged(DropTargetDragEvent dtde)
      {
	dragOver(dtde);
      }

    public void dragExit(DropTargetEvent dte)
      {
	// Leaving the tree ends the feedback; a later dragEnter starts it again.
	endDrag();
      }

    /**
     * The drop is completed before the node is inserted, because inserting may open a modal
     * dialog; the insert runs once the drag and drop has finished.
     */
    public void drop(DropTargetDropEvent dtde)
      {
	// Kept before endDrag clears dragged.
	final KarelTransferNode node = dragged;
	final KarelCodeNode target = codeNode(rowAt(dtde.getLocation()));
	// Asked again here, since the pointer may have moved since the last dragOver.
	boolean accepted = node != null && target != null
	  && KarelMediator.getMediator().dropOK(target.syntaxTreeNode());
	// The feedback ends whether the drop is accepted or rejected.
	endDrag();
	if (!accepted) {
	  dtde.rejectDrop();
	  return;
	}
	dtde.acceptDrop(DnDConstants.ACTION_COPY);
	dtde.dropComplete(true);
	// Runs after this handler returns, so a modal dialog opened by the insert does not block the
	// drag and drop.
	SwingUtilities.invokeLater(new Runnable() {
	    public void run()
	      {
		((CodeTreeModel)getModel()).insertNodeInto(node, target);
		// The mediator hears of the drop only after the node is inserted.
		KarelMediator.getMediator().codeDropped(node);
	      }
	  });
      }
  }
}
