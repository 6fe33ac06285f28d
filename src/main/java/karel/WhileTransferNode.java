package karel;

class WhileTransferNode extends StatementTransferNode
{
   WhileTransferNode()
   {
      icon = KarelTreeNode.whileIcon;
      text = "while";
   }
   
   public void switchHelp()
   {
      KarelUniverse.setHelp("dropWhile");
   }
   
   /**
    * Builds a while with a negated-false placeholder test and an empty body, then wraps it in an
    * insert command relative to the target statement.
    */
   public Command command(AST statement)
   {
      // In reality, the while statement will be blank until dropped on, but we need something now.
      StatementListAST theStatements = new StatementListAST(null);
      StatementAST newStatement = new WhileStatementAST(new TestAST(false, null), theStatements);
      // the body shares the container of the statement the while is inserted at
      theStatements.setContainer(((StatementAST)statement).getContainer());
      return new InsertStatementCommand((StatementAST)statement, newStatement);
   }

   public String dragText()
   {
      return "Drop a predicate on your while statement to complete it";
   }
   
   public String toString() {return "While Statement";}
}
