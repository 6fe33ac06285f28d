/*
 * Palette entry for return statements. Dropping it on a statement inserts a ReturnStatementAST
 * whose test starts with an empty value, which a dropped true or false later fills.
 */
package karel;

class ReturnTransferNode extends StatementTransferNode {
    ReturnTransferNode() {
        icon = KarelTreeNode.returnIcon;
        text = "return";
    }
    
    public void switchHelp() {
        KarelUniverse.setHelp("dropReturn");
    }
    
    public Command command(AST statement) {
        StatementAST newStatement = new ReturnStatementAST(new TestAST("")); 
        return new InsertStatementCommand((StatementAST)statement,newStatement);
    }
    
    public String dragText() {
        return "Drop a true or false onto the return statement to complete it";
    }
        
    public String toString() {
        return "Return Statement";
    }
}
