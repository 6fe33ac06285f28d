/*
 * Holds a robot creation statement as source-text fields (street, avenue, direction, beeper count,
 * badge color) on top of the type and name kept by SimpleInitStatementAST. The shared
 * InitRobotDialog reads these fields to fill its widgets and writes them back through the setters.
 * toString turns them into one line of Java constructor call.
 */
package karel;

import java.util.Enumeration;

/**
*
* this is the init statement class
*/
class InitStatementAST extends SimpleInitStatementAST{

    private String street;
    private String avenue;
    private String direction;
    private String beepers;
    /**
     * The string "null" means no badge and is left out by toString.
     */
    private String color = "null";

public InitStatementAST(String type, String name, String street,String avenue, String direction,String beepers,String color) {
        super(type,name);
      this.street = street;
      this.avenue = avenue;
      this.direction = direction;
      this.beepers = beepers;
      this.color = color;
    }





    public boolean canEdit() {
        return true;
    }

 /**
 * calls the visit method of the Visitor
 *
 */
    public void accept(Visitor vis){   if (crashed) return; vis.visit(this); }

/**
 * opens the dialog for editing this statement
 *
 */
    public void edit() {InitRobotDialog.getInitDialog(this);}

 /**
 * helper method for toString
 *
 */

    private String argumentString(){
        // Prefixes each extra argument with a comma, so arguments "5" and "x" give ", 5, x", and
        // no arguments give an empty string.
        String result = "";
        Enumeration all = arguments().elements();
        while (all.hasMoreElements()){
            result += ", " + (String)all.nextElement();
        }
        return result;
    }

 /**
 * the write method
 *
 */
    public String toString(){
        // For type Robot, name karel, street 1, avenue 2, direction North, beepers 0, color
        // "Color.red" and no arguments this gives "Robot karel = new
        // Robot(1,2,North,0,Color.red);" followed by CRLF.
        String aColor = color.equals("null")?"":("," + color);
        return type() + " " + name() + " = new " + type() + "(" + street + "," + avenue + "," + direction + "," + beepers  + aColor + argumentString() + ");\r\n";
    }

    public String color() {return color;}
    public void color(String color) {this.color = color;}
    public String street(){return street;}
    public String avenue(){return avenue;}
    public String direction(){return direction;}
    public String beepers(){return beepers;}
    public void street(String street) {this.street = street;}
    public void avenue(String avenue) {this.avenue = avenue;}
    public void direction(String direction) {this.direction = direction;}
    public void beepers(String beepers) {this.beepers = beepers;}
}
