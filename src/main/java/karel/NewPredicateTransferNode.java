/*
 * Palette entry declaring a new boolean predicate whose body starts as return true; the method
 * dialog names it and an insert command places it at the drop target.
 */
package karel;

class NewPredicateTransferNode extends KarelTransferNode {
  NewPredicateTransferNode() {
    super();
    icon = KarelTreeNode.newPredicateIcon;
    text = "new predicate";
  }

  public void switchHelp() {
    KarelUniverse.setHelp("dropNewPredicate");
  }

  public Command command(AST methods) {
    MethodSectionAST section = new MethodSectionAST("boolean", null, null);
    // inserted into the section's own list, so the body's statements know their method
    section.stmtList().statements().insert(new ReturnStatementAST(new TestAST("true")));
    section = fillAST(section);
    return new InsertMethodSectionCommand((MethodSectionAST) methods, section);
  }

  /**
   * As for new methods: the class name comes from the top AST, and null is returned while the name
   * stays null, e.g. after Cancel.
   */
  public MethodSectionAST fillAST(MethodSectionAST section) {
    MethodDialog dialog = MethodDialog.getMethodDialog(section);
    section.className(KarelMediator.getMediator().topAST().name());
    if (section.name() == null) {
      return null;
    }
    return dialog.section();
  }

  public String dragText() {
    return "Drag some statements into the new Predicate. Or change the return " + 
        "value.";
  }

  public String toString() {
    return "declare predicate Statement";
  }
}
