/*
 * Pairs an optional icon with a label for display in the editor's trees, and holds the shared icon
 * images that the node kinds draw from. Subclasses set the protected icon and text fields
 * directly, and the cell renderer reads them back through icon() and text().
 */
package karel;

import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Tree node must be able to provide an icon or text.
 */
public class KarelTreeNode  implements Serializable
{
  /**
   * The icons are loaded once, when the class is first used, through the system class loader, so
   * each gif must be on that classpath under karel/.
   */
  public static final ImageIcon predicateIcon = new ImageIcon(ClassLoader.getSystemResource("karel/predicate.gif"));
  public static final ImageIcon actionIcon = new ImageIcon(ClassLoader.getSystemResource("karel/action.gif"));
  public static final ImageIcon commentIcon = new ImageIcon(ClassLoader.getSystemResource("karel/karelcomment.gif"));
  public static final ImageIcon assignIcon = new ImageIcon(ClassLoader.getSystemResource("karel/karelassign.gif"));
  public static final ImageIcon interfaceIcon = new ImageIcon(ClassLoader.getSystemResource("karel/karelinterface.gif"));
  public static final ImageIcon typeIcon = new ImageIcon(ClassLoader.getSystemResource("karel/kareltype.gif"));
  public static final ImageIcon typeInterfaceIcon = new ImageIcon(ClassLoader.getSystemResource("karel/kareltypeinterface.gif"));
  public static final ImageIcon instanceIcon = new ImageIcon(ClassLoader.getSystemResource("karel/karelinstance.gif"));
  public static final ImageIcon ifIcon = new ImageIcon(ClassLoader.getSystemResource("karel/karelq.gif"));
  /**
   * Uses the same image file as ifIcon, whileIcon and loopIcon, but each of these fields is its
   * own ImageIcon object.
   */
  public static final ImageIcon elseIcon = new ImageIcon(ClassLoader.getSystemResource("karel/karelq.gif"));
  public static final ImageIcon notIcon = new ImageIcon(ClassLoader.getSystemResource("karel/karelnot.gif"));
  public static final ImageIcon newMethodIcon = new ImageIcon(ClassLoader.getSystemResource("karel/action.gif"));
  public static final ImageIcon returnIcon = new ImageIcon(ClassLoader.getSystemResource("karel/return.gif"));
  public static final ImageIcon newPredicateIcon = new ImageIcon(ClassLoader.getSystemResource("karel/predicate.gif"));
  public static final ImageIcon whileIcon = new ImageIcon(ClassLoader.getSystemResource("karel/karelq.gif"));
  public static final ImageIcon loopIcon = new ImageIcon(ClassLoader.getSystemResource("karel/karelq.gif"));
  public static final ImageIcon taskIcon = new ImageIcon(ClassLoader.getSystemResource("karel/kareltask.gif"));

  protected Icon icon;
  protected String text;
  /**
   * Leaves icon and text null. With a null icon, the renderer keeps its default icon for that row.
   */
  KarelTreeNode()
    {
    }

  KarelTreeNode(Icon icon, String text)
    {
	this.icon = icon;
	this.text = text;
    }

  public Icon icon()
    {
      return icon;
    }

  public String text()
    {
      return text;
    }
}
