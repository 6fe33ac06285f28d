/*
 * Undoable edit that puts a new test into an if, while or return statement and then posts itself
 * to the mediator. For if and while statements execute remembers the test it replaces, and undo
 * puts that remembered test back.
 */
package karel;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

// this class is the undoable command for inserting a predicate in an if statement, a while loop or a return statement

public class InsertPredicateCommand extends AbstractUndoableEdit implements Command{

  StatementAST statement;
  TestAST newPredicate, previousPredicate;


  InsertPredicateCommand (StatementAST statement, TestAST predicate){
    this.statement = statement;
    this.newPredicate = predicate;
  }

  public void execute(){
    if (statement instanceof IfStatementAST){
      // Saved before insert replaces it, so undo can restore it.
      previousPredicate = ((IfStatementAST)statement).test();
      ((IfStatementAST)statement).insert(newPredicate);
    } else if (statement instanceof WhileStatementAST) {
      previousPredicate = ((WhileStatementAST)statement).test();
      ((WhileStatementAST)statement).insert(newPredicate);
    } else if (statement instanceof ReturnStatementAST) {
      // A return statement keeps no previous test.
      previousPredicate = null;
      ((ReturnStatementAST)statement).insert(newPredicate);
    }
    KarelMediator.getMediator().postEdit(this);
  }

  public void undo() throws CannotUndoException{
    super.undo();
    if (statement instanceof IfStatementAST)
      ((IfStatementAST)statement).insert(previousPredicate);
    if (statement instanceof WhileStatementAST)
      ((WhileStatementAST)statement).insert(previousPredicate);
 }

  public boolean canUndo(){
    return true;
  }

  public String getPresentationName(){
    // Uses the predicate's toString as the label.
    return "insert " + newPredicate;
  }
}
