/*
 * The base entry for the palette trees. The cell renderer shows its icon and text. By default it
 * builds no command, leaves help unchanged and reports no robot changes.
 */
package karel;

import java.io.Serializable;

import javax.swing.ImageIcon;

public class KarelTransferNode extends KarelTreeNode implements Serializable
{
  KarelTransferNode(String text)
    {
	this.text = text;
	icon = null;
    }

  KarelTransferNode(ImageIcon icon, String text)
    {
	this.text = text;
	this.icon = icon;
    }

  KarelTransferNode()
    {
    }

  public void switchHelp()
    {
    }

  /**
   * Returns null because the base entry builds no command for the given syntax tree.
   */
  public Command command(AST currentAST)
    {
      return null;
    }
  
  public String dragText() { return "dragging base";}
  
  public boolean robotsModified()
    {
      return false;
    }

 public String toString()
    {
      return "Text Node: " + text;
    }
}
