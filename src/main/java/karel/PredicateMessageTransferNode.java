/*
 * Drag source for one predicate method of a robot. It is built from a reflected Method and keeps
 * the method's name, parameter types and declaring class. Dropping it on a statement yields an
 * InsertPredicateCommand that adds a test calling that predicate.
 */
package karel;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.Icon;

class PredicateMessageTransferNode extends KarelTransferNode {
    private String robot;
    private String methodName;
    private PredicateCallAST previousPredicate = null;
    private Class[] parameters;
    private Class declaringClass;

    PredicateMessageTransferNode(Icon icon, String robot, Method javaMethod) {
        super();
        this.robot = robot;
        methodName = javaMethod.getName();
        this.icon = icon;
        parameters = javaMethod.getParameterTypes();
        declaringClass = javaMethod.getDeclaringClass();
        // The palette label leaves out the receiver when there is no robot, so a robot named karel
        // gives "karel.frontIsClear()" but no robot gives "frontIsClear()".
        if (robot == null)
            text = methodName + "()";
        else
            text = robot + "." + methodName + "()";
    }
    
    public void switchHelp() {
        KarelUniverse.setHelp("dropPredicate");
    }

    public String robot() {
        return robot;
    }
    
    public String method() {
        return methodName;
    }
    
    public String dragText() {
        return "You can drop a not on the predicate or add some statements";
    }
    
    public void previousPredicate(PredicateCallAST predicate) {
        previousPredicate = predicate;
    }
    
    public PredicateCallAST previousPredicate() {
       return previousPredicate;
    }
    
    /**
     * The statement must be a StatementAST, and the new call and its test both join that
     * statement's container. The test starts un-negated. When the method takes parameters, the
     * still-empty argument vector and the test go to an ArgumentDialog before the command is
     * returned.
     */
    public Command command(AST statement) {
        Vector theArgs = new Vector();
        PredicateCallAST theCall = new PredicateCallAST(robot, methodName, theArgs, parameters);
        TestAST theTest = new TestAST(false,theCall);
        theTest.setContainer(((StatementAST)statement).getContainer());
        theCall.setContainer(((StatementAST)statement).getContainer());
        Command result = new InsertPredicateCommand((StatementAST)statement,theTest);
        if (parameters.length > 0)
            new ArgumentDialog(methodName, parameters, theArgs, theTest);
        return result;
    }
        
    /**
     * Unlike the label, this always includes the robot, so a null robot shows as "null.".
     */
    public String toString() {
        return "Predicate " + robot + "." + methodName + "()";
    }
}
