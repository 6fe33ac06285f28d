/*
 * Undoable edit that inserts newStatement through statement.insert and deletes it again on undo.
 * Only robot init and declare statements trigger a code view refresh, both on execute and on undo.
 */
package karel;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

// this class is the undoable command for the undo system.
// it inserts a new statement after a given statement

public class InsertStatementCommand extends AbstractUndoableEdit implements Command{

  StatementAST statement;
  StatementAST newStatement;

  InsertStatementCommand (StatementAST statement, StatementAST newStatement){
    this.statement = statement;
    this.newStatement = newStatement;
  }

  public void execute(){
    statement.insert(newStatement);
    // Other kinds of statement skip the refresh.
    if ((newStatement instanceof SimpleInitStatementAST) ||
     (newStatement instanceof DeclareStatementAST))
      KarelMediator.getMediator().codeView();
    KarelMediator.getMediator().postEdit(this);
  }

  public void undo() throws CannotUndoException{
    super.undo();
    newStatement.delete();
    if ((newStatement instanceof SimpleInitStatementAST) ||
     (newStatement instanceof DeclareStatementAST))
      KarelMediator.getMediator().codeView();
  }

  public boolean canUndo(){
    return true;
  }

  public String getPresentationName(){
    String statementName = newStatement.toString();
    // The label is the statement's first line: "Robot karel = new Robot(1,1,North,0);" plus CRLF
    // gives "insert Robot karel = new Robot(1,1,North,0);". toString must contain "\r\n"; with
    // none, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
    int index1 = statementName.indexOf("\r\n");
    return "insert " + statementName.substring(0,index1);
  }
}
