/*
 * Statement node for sending a message: an optional receiver, a method name, argument texts and
 * parameter classes. It prints itself as one call line and lets SuperDialog switch between an
 * unqualified call and a super call.
 */
package karel;

import java.util.Enumeration;
import java.util.Vector;

class MethodCallStatementAST extends StatementAST implements MessageStructure {
  private String messageReceiver;
  private String methodName;
  private Vector arguments;
  private Class[] paramClasses;

  public MethodCallStatementAST(String messageReceiver, String method,
      Vector args, Class[] paramClasses) {
    this.messageReceiver = messageReceiver;
    methodName = method;
    arguments = args;
    this.paramClasses = paramClasses;
  }

  public boolean canEdit() {
    return true;
  }

  public void edit() {
    // Only unqualified or super calls open the dialog; its second argument says whether the call
    // is currently unqualified.
    if (messageReceiver == null || messageReceiver.equals("super"))
      SuperDialog.getSuperDialog(this, messageReceiver == null);
  }

  public void accept(Visitor vis) {
    // When crashed is set, the visitor is not called.
    if (crashed)
      return;
    vis.visit(this);
  }

  void setSuper(boolean toSuper) {
    messageReceiver = toSuper ? "super" : null;
  }

  public void addArgument(String arg) {
    arguments.addElement(arg);
  }

  public int argumentCount() {
    return arguments.size();
  }

  /**
   * Returns the stored vector itself, so additions made through it change this statement.
   */
  public Vector arguments() {
    return arguments;
  }

  public Class[] parameterClasses() {
    return paramClasses;
  }

  /**
   * Copies the elements in order into a new array; each element must be a Class or the cast
   * throws.
   */
  public void setParameterClasses(Vector params) {
    paramClasses = new Class[params.size()];
    int i = 0;
    Enumeration all = params.elements();
    while (all.hasMoreElements()) {
      paramClasses[i] = (Class)all.nextElement();
      i++;
    }
  }

  /**
   * Joins the argument texts with commas, e.g. 3 and 5 give "3, 5"; with no arguments the result
   * is empty.
   */
  public String argString() {
    String result = "";
    Enumeration args = arguments.elements();
    while (args.hasMoreElements()) {
      result += args.nextElement().toString();
      if (args.hasMoreElements())
        result += ", ";
    }
    return result;
  }

  public String toString() {
    if (messageReceiver == null)
      return methodName + "(" + argString() + ");\r\n";
    else
      return messageReceiver + "." + methodName + "(" + argString() + ");\r\n";
  }

  public String messageReceiver() {
    return messageReceiver;
  }

  public String method() {
    return methodName;
  }
}
