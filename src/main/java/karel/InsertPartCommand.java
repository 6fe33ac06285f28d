package karel;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

// this class is the undoable command for the undo system.
// it inserts a part into a statement

public class InsertPartCommand extends AbstractUndoableEdit implements Command{

  StatementAST statement;
  String part;

  InsertPartCommand (StatementAST statement, String part){
    this.statement = statement;
    this.part = part;
  }

  public void execute(){
    statement.insert(part);
    KarelMediator.getMediator().postEdit(this);
  }

  /**
   * Undo takes the part off by its name, the same string that was inserted.
   */
  public void undo() throws CannotUndoException{
    super.undo();
    statement.delete(part);
  }

 public boolean canUndo(){
    return true;
 }

  public String getPresentationName(){
    return "insert " + part;
  }
}
