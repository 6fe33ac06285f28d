package karel;

/**
 * One parameter of a method, predicate or constructor: its type as written, its class and its
 * name.
 */
class ParameterAST extends AST {
  private String name;
  private String className;
  /**
   * The class given at construction. It is returned when the project has no compiled class of this
   * name, for example for "int".
   */
  private Class type;
  private MethodSectionAST itsMethod;

  ParameterAST(String name, String className, Class type, MethodSectionAST itsMethod) {
    this.name = name;
    this.className = className;
    this.type = type;
    this.itsMethod = itsMethod;
  }

  public String name() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * A project class is looked up again, so the type is the class as last compiled.
   */
  public Class type() {
    TopAST itsAST = KarelMediator.getMediator().project().getTopASTbyName(className);
    // A project class that has no compiled class yet also falls back to the stored type.
    Class compiled = itsAST == null ? null : itsAST.javaClass();
    return compiled != null ? compiled : type;
  }

  public void type(Class type) {
    this.type = type;
  }

  public MethodSectionAST itsMethod() {
    return itsMethod;
  }

  public void accept(Visitor vis) {
    if (crashed)
      return;
    vis.visit(this);
  }

  /**
   * As written in a header, e.g. "Robot friend".
   */
  public String toString() {
    // ParameterListAST joins these forms with ", " to write a header.
    return className + " " + name;
  }
}
