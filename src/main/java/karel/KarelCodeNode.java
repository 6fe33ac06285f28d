package karel;

import utils.NumberIcon;

/**
 * One line of code in a KarelCodeTree: its line number icon, its text and the syntax tree node the
 * line belongs to, if any. Incomplete lines are drawn yellow.
 */
public class KarelCodeNode extends KarelTreeNode
{
  private AST syntaxTreeNode;
  private boolean complete;

  /**
   * A line with no syntax tree node, such as a brace or a blank line; it is always complete.
   */
  KarelCodeNode(NumberIcon icon, String text)
    {
      this(null, icon, text, true);
    }

  KarelCodeNode(AST node, NumberIcon icon, String text, boolean complete)
    {
      super(icon, text);
      // Null for lines with no syntax tree node; callers check before use.
      syntaxTreeNode = node;
      this.complete = complete;
    }

  /**
   * The node that drops on and edits of this line act on; null for a line without one.
   */
  public AST syntaxTreeNode()
    {
      return syntaxTreeNode;
    }

  public boolean complete()
    {
      return complete;
    }

  public String toString()
    {
      return text;
    }
}
