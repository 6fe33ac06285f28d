package karel;

/** An empty place holder statement; it prints as nothing.
 */
class EmptyStatementAST extends StatementAST {
  //--------------------
  //- Constructor
  //--------------------
  public EmptyStatementAST (StatementHost container) { setContainer(container); }

  //---------------------
  //-- Accessing
  //---------------------
  public void      accept(Visitor vis) { if (crashed) return; vis.visit(this); }
  /**
   * Prints as an empty string, so it adds nothing to generated source.
   */
  public String    toString() { return ""; } 
}
