/*
 * Palette entry for a loop statement: dropping it builds a loop around an empty statement list,
 * lets the loop dialog fill it in, and returns an insert command at the drop target.
 */
package karel;

class LoopTransferNode extends StatementTransferNode {
  LoopTransferNode() {
    super();
    icon = KarelTreeNode.loopIcon;
    text = "loop";
  }

  public void switchHelp() {
    KarelUniverse.setHelp("dropLoop");
  }

  public Command command(AST statement) {
    StatementListAST theStatements = new StatementListAST(null);
    StatementAST newStatement = fillAST(new LoopStatementAST(0, theStatements));
    // The body list takes the target statement's container, so the loop's statements share the
    // host of the statement it is inserted at.
    theStatements.setContainer(((StatementAST)statement).getContainer());
    return new InsertStatementCommand((StatementAST) statement, newStatement);
  }

  public LoopStatementAST fillAST(LoopStatementAST loop) {
    LoopDialog dialog = LoopDialog.getLoopDialog(loop);
    return dialog.loop();
  }

  public String dragText() {
    return("Drag some statements into the loop");
  }

  public String toString() {
    return "Loop Statement";
  }
}
