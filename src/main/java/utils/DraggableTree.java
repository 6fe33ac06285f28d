package utils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree whose nodes can be dragged. A drag carries the user object of the dragged
 * DefaultMutableTreeNode, by reference, to a drop target in this same program. The root is not
 * dragged.
 */
public class DraggableTree extends JTree {

  /**
   * The flavor of a dragged user object. Drop targets ask the transferable for this flavor and get
   * the object itself, not a copy.
   */
  public static final DataFlavor localObjectFlavor =
    new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.lang.Object", "Tree node");

  public DraggableTree() {
    // Needed so that the tree's drag gesture reaches the transfer handler.
    setDragEnabled(true);
    setTransferHandler(new NodeTransferHandler());
  }

  /**
   * Exports the selected node's user object, as a copy action; the tree itself is never changed.
   */
  private static class NodeTransferHandler extends TransferHandler {

    public int getSourceActions(JComponent c) {
      // Copy only, and nothing is removed when the export ends, so the node stays in the tree.
      return COPY;
    }

    /**
     * Null, so no drag starts, for no selection, the root or a node without a user object.
     */
    protected Transferable createTransferable(JComponent c) {
      TreePath path = ((JTree)c).getSelectionPath();
      // A selected path ending in anything but a DefaultMutableTreeNode gives no drag.
      if (path == null || !(path.getLastPathComponent() instanceof DefaultMutableTreeNode))
        return null;
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
      if (node.isRoot() || node.getUserObject() == null)
        return null;
      return new NodeTransferable(node.getUserObject());
    }
  }

  /**
   * Holds one object and hands it out unchanged under localObjectFlavor.
   */
  private static class NodeTransferable implements Transferable {
    private final Object data;

    NodeTransferable(Object data) {
      this.data = data;
    }

    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[] {localObjectFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return localObjectFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
      if (!isDataFlavorSupported(flavor))
        throw new UnsupportedFlavorException(flavor);
      // The same reference as in the tree, so a drop target that changes it changes the tree's
      // object.
      return data;
    }
  }
}
