/*
 * Undoable removal of a statement, remembering the statement before it so undo can re-insert it at
 * the same place. Execute deletes, marks the code changed and posts itself for undo; undo
 * re-inserts through the saved predecessor. The code view is refreshed only for initializations
 * and declarations.
 */
package karel;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

public class DeleteStatementCommand extends AbstractUndoableEdit implements Command {
   StatementAST statement;
   StatementAST oldPrevious;
   DeleteStatementCommand(StatementAST statement) {
      this.statement = statement;
      // The predecessor must be read now, since after delete the statement no longer sits in its
      // list.
      oldPrevious = statement.previous();
   }
   public void execute() {
      statement.delete();
      KarelMediator.getMediator().codeChanged();
      if (statement instanceof SimpleInitStatementAST || statement instanceof DeclareStatementAST) {
         KarelMediator.getMediator().codeView();
      }
      KarelMediator.getMediator().postEdit(this);
   }
   public void undo() throws CannotUndoException {
      super.undo();
      oldPrevious.insert(statement);
      KarelMediator.getMediator().codeChanged();
      if (statement instanceof SimpleInitStatementAST || statement instanceof DeclareStatementAST) {
         KarelMediator.getMediator().codeView();
      }
   }
   public boolean canUndo() {
      return true;
   }

   /** Describes what is undoable, using the first line of the statement.
    *  Overrides the implementation in AbstractUndoableEdit.
    */
   public String getPresentationName() {
      String statementName = statement.toString();
      int indexNewLine = statementName.indexOf("\r\n");
      // Text without CRLF is used whole, so a statement printing as "x" yields "delete x".
      indexNewLine = indexNewLine > -1 ? indexNewLine : statementName.length();
      return "delete " + statementName.substring(0, indexNewLine);
   }


}
