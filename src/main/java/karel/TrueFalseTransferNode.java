package karel;

/**
 * Drag source for the constants true and false.
 */
class TrueFalseTransferNode extends KarelTransferNode {

    TrueFalseTransferNode (boolean isTrue){
	    super();
	    icon = KarelTreeNode.predicateIcon;
	    if(isTrue)
		text = "true";
	    else
		text = "false";
    }

    public void switchHelp() { KarelUniverse.setHelp("dropTrueFalse"); }

    // a command for the AST. Is it a predicate or a literal?
    public Command command(AST statement) {
	// A return gets the literal text, and a while gets a new constant test. Anything else is cast
	// to IfStatementAST, and other types throw ClassCastException.
	if(statement instanceof ReturnStatementAST) // better be a return
	    return new InsertPartCommand((StatementAST) statement,text);
	// if the statement is a WhileStatement,
	if(statement instanceof WhileStatementAST)
	    return new InsertPredicateCommand((WhileStatementAST) statement,
					      new TestAST(text));
	// otherwise it's an IfStatement.
	return new InsertPredicateCommand((IfStatementAST)statement,
					  new TestAST(text));
    }

    public String dragText() { return "You can drag true/false or a predicate again to change the value"; }
    public String toString(){ return text; }

} // TrueFalseTransferNode
