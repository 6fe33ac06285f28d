/*
 * Tree palette entry for dragging a new if statement into code. When dropped, it builds an if
 * statement with a non-negated test and no predicate, an empty if branch and no else branch, then
 * wraps it in an insert command placed relative to the drop target.
 */
package karel;

/** Represents the "if" statement in the tree.
*/
class IfTransferNode extends StatementTransferNode {
  //--------------------
  //- Constructors
  //--------------------
  IfTransferNode() {
    super();
    icon = KarelTreeNode.ifIcon; 
    text = "if"; 
  }
  //--------------------
  //- Drag and Drop Support
  //--------------------
  public void             switchHelp()  { KarelUniverse.setHelp("dropIf"); }
  // Command Construction
  public Command command(AST statement) { 
    // The list starts with no container because the target's container is known only once the
    // target is cast below.
    StatementListAST theStatements = new StatementListAST(null);
    StatementAST newStatement = new IfStatementAST(new TestAST(false,null), theStatements, null);
    // The new branch shares the drop target's container, so statements added to it belong to the
    // same host.
    theStatements.setContainer(((StatementAST)statement).getContainer() );
    return new InsertStatementCommand((StatementAST)statement, newStatement);  }
  public String dragText()  { return "Drop a predicate on your if statement to complete it"; }
  //to string
  public String toString()  { return "If Statement"; }
}
