package karel;

/**
 * An assignment to a named object: from another object's name, from null, or from a new object.
 */
class AssignStatementAST extends StatementAST {
  private String leftSide;
  private String rightSide;
  /**
   * Set only in the new form, where rightSide stays null and is not used.
   */
  private CreateSimpleObjectAST create = null;

  public AssignStatementAST(String leftSide, String rightSide) {
    this.leftSide = leftSide;
    this.rightSide = rightSide;
  }

  public AssignStatementAST(String leftSide, CreateSimpleObjectAST create) {
    this.leftSide = leftSide;
    this.create = create;
  }

  public void accept(Visitor vis) {
    if (crashed)
      return;
    vis.visit(this);
  }

  /**
   * Only the new form is edited, through its creation's dialog.
   */
  public boolean canEdit() {
    return isNewForm();
  }

  public void edit() {
    if (isNewForm())
      create.edit();
  }

  public String leftSide() {
    return leftSide;
  }

  /**
   * The right side as source text: a name, "null" or "new Type(...)".
   */
  public String rightSide() {
    return isNewForm() ? create.toString().trim() : rightSide;
  }

  public boolean isNewForm() {
    return create != null;
  }

  public CreateSimpleObjectAST rightSideTree() {
    return create;
  }

  public String toString() {
    // Each statement is written as one line ending in CRLF.
    return leftSide + " = " + rightSide() + ";\r\n";
  }
}
