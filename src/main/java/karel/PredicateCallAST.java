/*
 * AST node for a call used inside a test. It holds an optional receiver name, a method name,
 * argument names and optional parameter classes. The node is printed as a Java-like call, and only
 * calls on the implicit receiver or on super can be edited through SuperDialog.
 */
package karel;

import java.util.Enumeration;
import java.util.Vector;

/**
 * @see Visitor
 * @see AST
*/

class PredicateCallAST extends AST implements MessageStructure {


   private String robot;

   private String method;

   private Vector arguments;

   private Class[] paramClasses;

   /**
    * Set once. setContainer ignores later calls while a container is already present.
    */
   private StatementHost container = null;


  /**
   * Constructor
   * @param robot    name of robot instance
   * @param method   name of method
   * @param args     arguments of call
   * @param paramClasses the classes of the parameters
   * @see Vector
   */

   public PredicateCallAST(String robot, String method, Vector args, Class[] paramClasses)   {
      this.robot = robot;
      this.method = method;
      arguments = args;
      this.paramClasses = paramClasses;
   }

   public void accept(Visitor vis)   {

      // Once crashed is set, the visitor is not called.
      if(crashed)
         return;
      vis.visit(this);
   }

   public Vector arguments()   {
      return arguments;
   }

   public StatementHost getContainer() {
      return container;
   }

   public void setContainer(StatementHost theContainer)   {
      if (container == null)
        container = theContainer;
   }
   
   public boolean canEdit()  {
   
      // Only a call on the implicit receiver or on super can be edited.
      if (robot == null || robot.equals("super")) 
         return true;
	   
	  return false;
   }
   
   public void edit()  {
   
   
      if (robot == null || robot.equals("super"))   {
         SuperDialog.getSuperDialog(this, robot == null);
      }

	  
   
   }
   
   /**
    * With a null receiver, method "frontIsClear" and no arguments, this returns
    * "this.frontIsClear()". With receiver "karel" and arguments a and b, it returns
    * "karel.frontIsClear(a, b)".
    */
   public String toString()   {
   
      if (robot == null)
         return "this." + method + "(" + argString()+ ")";
   
      return robot + "." + method + "(" + argString() + ")" ;


   }
   
   /**
    * Switches the receiver between "super" and the implicit receiver, which is null.
    */
   void setSuper(boolean toSuper)  {
      robot = toSuper ? "super" : null;
   }

   public void addArgument(String arg)   {

      arguments.addElement(arg);
   }
   public int argumentCount()   {
      return arguments.size();
   }
   
   public Class[] parameterClasses()  {
      return paramClasses;
   }
   
   /**
    * Copies the vector into a new array in enumeration order. Every element must be a Class, or
    * the cast throws ClassCastException.
    */
   public void setParameterClasses(Vector params)   {
   
      paramClasses = new Class[params.size()];
      int i=0;
      Enumeration all = params.elements();
      while (all.hasMoreElements())
      {
         paramClasses[i] = (Class)all.nextElement();
         i++;
      
      }
   
   }
   
   private String argString()   {
      String result = "";
      Enumeration args = arguments.elements();
   
      // A separator is added only between elements, so no trailing ", " appears.
      while (args.hasMoreElements())   {
         result += args.nextElement().toString();
         if (args.hasMoreElements())
           result += ", ";
      }
      return result;
   }

   public String messageReceiver() {
      return robot;
   }
   
   public String method() {
      return method;
   }
   

}
