/*
 * Palette entry declaring an abstract boolean predicate: the method dialog names it, shown as
 * abstract, and an insert command places it at the drop target.
 */
package karel;

class NewAbstractPredicateTransferNode extends NewPredicateTransferNode {
  NewAbstractPredicateTransferNode() {
    super();
    icon = KarelTreeNode.newPredicateIcon;
    text = "new abstract predicate";
  }

  public Command command(AST methods) {
    MethodSectionAST section = 
        fillAST(new AbstractMethodSectionAST("boolean", null, null));
    return new InsertMethodSectionCommand((AbstractMethodSectionAST) methods, 
        section);
  }

  public String toString() {
    return "declare abstract predicate Statement";
  }
}
