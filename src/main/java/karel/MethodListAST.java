/*
 * Holds the method sections as a chain starting at a head section; printing skips that head and
 * concatenates every section after it.
 */
package karel;

class MethodListAST extends AST {
  MethodSectionAST methods = new EmptyMethodSectionAST();

  public void accept(Visitor vis) {
    if (crashed)
      return;
    vis.visit(this);
  }

  public String toString() {
    StringBuffer methodList = new StringBuffer();
    MethodSectionAST currentMethod = methods;
    while (currentMethod.next() != null) {
      currentMethod = currentMethod.next();
      methodList.append(currentMethod.toString());
    }
    return methodList.toString();
  }

  public MethodSectionAST methods() {
    return methods;
  }

  /**
   * Walks from the head along next links; null when no section has the name.
   */
  public MethodSectionAST get(String name) {
    MethodSectionAST next = methods;
    while (next != null && !next.name().equals(name))
      next = next.next();
    return next;
  }
}
