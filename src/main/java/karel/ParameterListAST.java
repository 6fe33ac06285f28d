package karel;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The parameters of one method, predicate or constructor, in order.
 */
class ParameterListAST extends AST {
  private Vector parameters = new Vector();
  private MethodSectionAST itsMethod;

  ParameterListAST(MethodSectionAST itsMethod) {
    this.itsMethod = itsMethod;
  }

  public void newParameter(String name, String className, Class type) {
    // Each parameter is appended at the end, so the order is the order of the header.
    parameters.addElement(new ParameterAST(name, className, type, itsMethod));
  }

  public Enumeration elements() {
    return parameters.elements();
  }

  public Vector allParameters() {
    // Returns the list itself, so changes made through it change this section's parameters.
    return parameters;
  }

  public int size() {
    return parameters.size();
  }

  public void removeParam(int index) {
    // The index counts from 0. An index out of range throws from Vector.
    parameters.removeElementAt(index);
  }

  public void accept(Visitor vis) {
    if (crashed)
      return;
    vis.visit(this);
  }

  /**
   * The parameters as written in a header, e.g. "Robot friend, Walker other"; "" when there are
   * none.
   */
  public String toString() {
    StringBuffer result = new StringBuffer();
    Enumeration all = parameters.elements();
    while (all.hasMoreElements()) {
      result.append(all.nextElement());
      // The separator goes only between parameters, never after the last one.
      if (all.hasMoreElements())
        result.append(", ");
    }
    return result.toString();
  }
}
