/*
 * Palette entry for calling one Java method, optionally on a named robot; dropping it builds a
 * method-call statement and an insert command for it.
 */
package karel;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.Icon;

class MessageTransferNode extends StatementTransferNode {
  private String robot;
  private String methodName;
  private Class[] parameters;
  private Class declaringClass;

  MessageTransferNode(Icon icon, String robot, Method javaMethod) {
    super();
    this.robot = robot;
    methodName = javaMethod.getName();
    this.icon = icon;
    parameters = javaMethod.getParameterTypes();
    declaringClass = javaMethod.getDeclaringClass();
    // The label has no receiver when robot is null, e.g. move(); otherwise it is robot-qualified,
    // e.g. r.move().
    if (robot == null)
      text = methodName + "()";
    else
      text = robot + "." + methodName + "()";
  }

  public String robot() {
    return robot;
  }

  public void switchHelp() {
    KarelUniverse.setHelp("dropStatement");
  }

  public String method() {
    return methodName;
  }

  public String dragText() {
    return "You can drag some more statements";
  }

  public Command command(AST statement) {
    // The argument vector starts empty; for a method with parameters, ArgumentDialog gets this
    // vector and the new statement to fill in before the insert command is built.
    Vector theArgs = new Vector();
    StatementAST newStatement = new MethodCallStatementAST(robot, methodName, theArgs, parameters);
    newStatement.setContainer(((StatementAST)statement).getContainer());
    if (parameters.length > 0) {
      new ArgumentDialog(methodName, parameters, theArgs, newStatement);
    }
    return new InsertStatementCommand((StatementAST) statement, newStatement);
  }

  public String toString() {
    return "Method " + robot + "." + methodName + "()";
  }
}
