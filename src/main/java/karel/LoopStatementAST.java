/*
 * A counted loop in the syntax tree, holding a repeat count and the statement list it repeats,
 * printed back as source text.
 */
package karel;

/**
 * Abstract Syntax Tree node class for the loop statement.
 */
class LoopStatementAST extends StatementAST
{
  private int number;
  private StatementListAST loopStatementList;
  public LoopStatementAST(int number, StatementListAST loopStatementList)
    {
      this.number = number;
      this.loopStatementList = loopStatementList;
    }

  public boolean canEdit()
    {
      return true;
    }

  /**
   * Opens the shared loop dialog, which writes the user's count into this node.
   */
  public void edit()
    {
      LoopDialog.getLoopDialog(this);
    }

  public void accept(Visitor vis)
    {
      // A crashed node skips the visitor entirely.
      if (crashed)
	return;
      vis.visit(this);
    }

  public String toString()
    {
      return "loop (" + number + ")\r\n{\r\n"
	+ loopStatementList + "}\r\n";
    }

  public int number()
    {
      return number;
    }

  public void number(int number)
    {
      this.number = number;
    }

  public StatementListAST loopStatementList() 
    {
      return loopStatementList;
    }
}
