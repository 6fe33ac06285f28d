/*
 * Palette entry declaring a new void method: it creates a section, names it through the method
 * dialog and returns an insert command at the drop target.
 */
package karel;

class NewMethodTransferNode extends KarelTransferNode {
  NewMethodTransferNode() {
    super();
    icon = KarelTreeNode.newMethodIcon;
    text = "new method";
  }

  public void switchHelp() {
    KarelUniverse.setHelp("dropNewMethod");
  }

  public Command command(AST methods) {
    StatementListAST theStatements = new StatementListAST(null);
    MethodSectionAST section = fillAST(new MethodSectionAST("void", 
        null, null));
    theStatements.setContainer(section);
    return new InsertMethodSectionCommand((MethodSectionAST) methods, section);
  }

  /**
   * The class name comes from the mediator's top AST. Null is returned while the name stays null,
   * e.g. after Cancel on a new section, whose name starts as null.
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
    return("Drag some statements into the new Method");
  }

  public String toString() {
    return "declare method Statement";
  }
}
