package karel;

/** Represents the "else" clause in the tree.
*/
class ElseTransferNode extends KarelTransferNode {
  //--------------------
  //- Constructors
  //--------------------
  ElseTransferNode() {
    super();
    icon = KarelTreeNode.elseIcon; 
    text = "else"; 
  }
  //--------------------
  //- Drag and Drop Support
  //--------------------
  public void             switchHelp()  { KarelUniverse.setHelp("dropElse"); }
  // Command Construction
  public Command command(AST statement) { 
    // Adds an else clause to the statement it is dropped on, rather than inserting a new
    // statement.
    return new InsertPartCommand((StatementAST)statement, "else");  }
  public String dragText()  { return "Now drag some statements into the else clause"; }
  //to string
  public String toString()  { return "Else clause"; }
}
