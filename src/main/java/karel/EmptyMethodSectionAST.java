package karel;

/** A place holder for a missing method section.
*/
class EmptyMethodSectionAST extends AbstractMethodSectionAST {

  public EmptyMethodSectionAST() { }

  public void accept(Visitor vis) { if (crashed) return; vis.visit(this); }
  /**
   * Printed in place of an absent method section.
   */
  public String toString() { return "missing"; }

}
