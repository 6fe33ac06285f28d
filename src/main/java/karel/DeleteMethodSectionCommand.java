/*
 * Undoable command that removes a method section and can restore it after the section that
 * preceded it. The predecessor is captured at construction, before execute detaches the section,
 * because undo re-inserts through that node. Both directions mark the code changed and refresh the
 * code view; only execute posts the command for undo.
 */
package karel;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

public class DeleteMethodSectionCommand extends AbstractUndoableEdit implements Command {
   MethodSectionAST method;
   MethodSectionAST oldPrevious;
   DeleteMethodSectionCommand(MethodSectionAST method) {
      this.method = method;
      oldPrevious = method.previous();
   }
   public void execute() {
      // The section is flagged before deleting and again before restoring, bracketing each
      // structural change.
      method.deletingOrRestoring();
      method.delete();
      KarelMediator.getMediator().codeChanged();
      KarelMediator.getMediator().codeView();
      KarelMediator.getMediator().postEdit(this);
   }
   public void undo() throws CannotUndoException {
      method.deletingOrRestoring();
      super.undo();
      oldPrevious.insert(method);
      KarelMediator.getMediator().codeChanged();
      KarelMediator.getMediator().codeView();
   }
   public boolean canUndo() {
      return true;
   }

   public String getPresentationName() {
      // The presentation name uses only the section text up to its first CRLF.
      String methodName = method.toString();
      int indexNewLine = methodName.indexOf("\r\n");
      return "delete " + methodName.substring(0, indexNewLine);
   }


}
