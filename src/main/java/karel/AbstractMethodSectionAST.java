package karel;

/**
 * A method declared with its parameters and no body, in an interface or an abstract class.
 */
class AbstractMethodSectionAST extends MethodSectionAST {

  AbstractMethodSectionAST() {
    super();
  }

  AbstractMethodSectionAST(String returns, String name, String className) {
    super(returns, name, className);
  }

  /**
   * Overridden so that, with this typed as an abstract method, the visitor's overload for abstract
   * methods is chosen.
   */
  public void accept(Visitor vis) {
    if (crashed)
      return;
    vis.visit(this);
  }
}
