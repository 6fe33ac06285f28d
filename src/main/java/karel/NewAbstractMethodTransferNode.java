/*
 * Palette entry declaring an abstract void method: the method dialog names the new section and an
 * insert command places it at the drop target.
 */
package karel;

class NewAbstractMethodTransferNode extends NewMethodTransferNode {
  NewAbstractMethodTransferNode() {
    super();
    icon = KarelTreeNode.newMethodIcon;
    text = "new abstract method";
  }

  public Command command(AST methods) {
    MethodSectionAST section = 
        fillAST(new AbstractMethodSectionAST("void", null, null));
    return new InsertMethodSectionCommand((AbstractMethodSectionAST) methods, 
        section);
  }

  public String toString() {
    return "declare abstract method Statement";
  }
}
