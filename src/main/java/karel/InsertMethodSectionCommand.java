/*
 * Undoable edit that inserts newMethod through an existing method section and can take it back
 * out. execute acts only when newMethod is non-null; it inserts, refreshes the code view and posts
 * itself to the mediator for undo. undo calls super.undo, deletes the inserted section, marks the
 * code changed and refreshes the view.
 */
package karel;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

// this class is the undoable command for inserting a method section

public class InsertMethodSectionCommand extends AbstractUndoableEdit implements Command{
    MethodSectionAST method, newMethod;
    
    InsertMethodSectionCommand (MethodSectionAST method, MethodSectionAST newMethod){
        this.method = method;
        this.newMethod = newMethod;
    }
    
    public void execute(){
        if (newMethod!=null){
            method.insert(newMethod);
            KarelMediator.getMediator().codeView();
            KarelMediator.getMediator().postEdit(this);
        }        
    }
    
    public void undo() throws CannotUndoException{
        super.undo();
        newMethod.delete();
        KarelMediator.getMediator().codeChanged();
        KarelMediator.getMediator().codeView();
    }
    
    public boolean canUndo(){
        return true;
    }
    
    public String getPresentationName(){
        // A section returning "void" named "turnAround" gives "insert void turnAround()".
        return "insert " + newMethod.returns() + " " + newMethod.name() + "()";
    }
    
}
