/*
 * Holds a constructor call as a class name plus an ordered list of argument strings, and renders
 * it as source text such as " new Type(a, b)". Arguments are added one at a time through
 * addArgument and joined by toString in insertion order. Editing hands this node to the shared
 * new-simple-object dialog.
 */
package karel;

import java.util.Enumeration;
import java.util.Vector;

class CreateSimpleObjectAST extends AST {

    public CreateSimpleObjectAST (String type) {
        super();
        this.type = type;
    }
    public String toString() {
        String extraArgs = "";
        // Each element is cast to String, so the vector must hold only strings or toString throws
        // ClassCastException.
        Enumeration all = arguments().elements();
         while (all.hasMoreElements()) {   extraArgs += (String) all.nextElement();
                                           // A separator is added only when another argument
                                           // follows, so "a" and "b" give "a, b", and no arguments
                                           // give "()".
                                           if (all.hasMoreElements()) extraArgs += ", ";
         }
        // The result begins with a space so it can follow an assignment operator directly.
        return " new "+ type() +"("+extraArgs+")";
    }
  //--------------------
  //- Accessing
  //--------------------
  public String                type()  { return type; }
  public void                  type(String type) { this.type = type;}
  public void                  addArgument(String arg) { arguments.addElement(arg);  }
  public int                   argumentCount() { return arguments.size(); }
  public Vector                arguments() { return arguments; }
  public Class[]               parameterClasses() { return paramClasses; }
  //--------------------
  //- Editing
  //--------------------
  public void accept(Visitor vis) { if (crashed) return; vis.visit(this); }
  public boolean            canEdit() { return true; }
  public void               edit() { NewSimpleObjectDialog.getNewSimpleObjectDialog(this); }
  //--------------------
  //- Private instance Variables
  //--------------------
  private String        type; //that is, the class name
  private Vector        arguments = new Vector();
   private Class[]       paramClasses;

}
