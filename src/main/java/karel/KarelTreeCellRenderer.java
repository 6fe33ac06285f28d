package karel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import kareltherobot.World;

/** Class which provides drag feedback to user.  Cyan border means that you dragging this
  * object around; green border means this can be dropped where you are; red border means this
  * can't be dropped where you are. The borders appear in the TreeCellRenderer since it is 
  * dropped on either a DefaultMutableTreeNode or a KarelTreeNode and the renderer is informed of that
 */

public class KarelTreeCellRenderer extends DefaultTreeCellRenderer
{

  private boolean dragFeedback = false;
  static Color greenColor = Color.green;
  static Color redColor = Color.red;
  // used to flag incomplete statements. Those with this field false will
  // have yellow backgrounds in the tree
  private boolean complete = true;

  public void setDragFeedback(boolean dragFeedback)
    {
      this.dragFeedback = dragFeedback;
    }

  /**
   * Swaps the green/red drop colours for blue/dark orange. The world's street colour is set to the
   * current "cannot drop" colour, so it follows the swap.
   */
  public static void safeColors(boolean safe)
    {
      if (safe) {
	greenColor = Color.blue;
	redColor = Color.orange.darker();
      } else {
	greenColor = Color.green;
	redColor =   Color.red;
      }
      World.setStreetColor(redColor);
    }

  public Component getTreeCellRendererComponent(JTree tree,
						Object value,
						boolean sel,
						boolean expanded,
						boolean leaf,
						int row,
						boolean hasFocus)
    {
      KarelTreeNode karelNode = null;
      // Called first so the default label, icon and colours are set before this method overrides
      // them.
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

      // Code tree rows are KarelTreeNodes themselves. Palette rows are DefaultMutableTreeNodes
      // wrapping one as user object.
      if (value instanceof KarelTreeNode)   // it is one of my nodes
	{
	  karelNode = (KarelTreeNode)value;
	  KarelMediator mediator = KarelMediator.getMediator();
	  if (karelNode.icon() != null)
	    this.setIcon(karelNode.icon());
	  this.setText(karelNode.text());

	  if (value instanceof KarelCodeNode)  // it is a code node and can be dropped
	    {
	      KarelCodeNode node = (KarelCodeNode)value;
	      // One renderer component paints every row, so this flag must be set per row before the
	      // background getters read it.
	      complete = node.complete();
	      if (sel && dragFeedback)
		{
		  // Cyan marks the row being dragged. Once a drop is in progress the border turns green or
		  // red, depending on whether the mediator accepts this node.
		  if (mediator.inDrop())
		    if (mediator.dropOK(node.syntaxTreeNode()))
		      setBorder(BorderFactory.createLineBorder(greenColor));
		    else
		      setBorder(BorderFactory.createLineBorder(redColor));
		  else
		    setBorder(BorderFactory.createLineBorder(Color.cyan));
		}
	      else
		setBorder(null);
	    }
	}
      else if (value instanceof DefaultMutableTreeNode)      // one of the other tree nodes
	{          // it will have a Karel node in the user object
	  DefaultMutableTreeNode node =  (DefaultMutableTreeNode)value;

	  // Precondition: every DefaultMutableTreeNode in these trees holds a KarelTreeNode. Any other
	  // user object throws ClassCastException.
	  karelNode = (KarelTreeNode)node.getUserObject();
	  if (karelNode.icon() != null)
	    this.setIcon(karelNode.icon());
	  this.setText(karelNode.text());
	}
      else {
	System.out.println("Falling thru :" + value);
      }

      return this;
    }
  /** Incomplete statements are shown with a yellow background.
    */

  public Color getBackgroundSelectionColor()
    {
      // Incomplete statements get yellow whether or not they are selected.
      return (!complete) ? Color.yellow : super.getBackgroundSelectionColor();
    }
  public Color getBackgroundNonSelectionColor()
    {
      return (!complete) ? Color.yellow : null;
    }
}
