package karel;

/** Represents "not", which negates the test of an if, a while or a return.
*/
class NotTransferNode extends KarelTransferNode {
  //--------------------
  //- Constructors
  //--------------------
  NotTransferNode() {
    super();
    // The icon and text are what this node shows in the tree.
    icon = KarelTreeNode.notIcon; 
    text = "not"; 
  }
  //--------------------
  //- Drag and Drop Support
  //--------------------
  public void             switchHelp()  { KarelUniverse.setHelp("dropNot"); }
  // Command Construction
  public Command command(AST statement) { 
    // Toggles the negation of the statement it is dropped on, so a second drop removes it again.
    return new InsertPartCommand((StatementAST)statement, "toggle not");  }
  /**
   * Shown while dragging. A second drop on the same statement toggles the negation off again.
   */
  public String dragText()  { return "Drop not again on the same statement to remove it"; }
  //to string
  public String toString()  { return "Not"; }
}
