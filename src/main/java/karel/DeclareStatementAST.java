/*
 * Declares an object reference with a fixed type and an editable name, printing as "Type name =
 * null;" followed by CRLF. Editing passes this node to the shared declare dialog, which writes a
 * new name back through name(String); the type is never changed after construction.
 */
package karel;

/**
 * Represents the simple declaration of a 
 * new object reference.
 */
class DeclareStatementAST extends StatementAST {

  public DeclareStatementAST (String type, String name) {
    super();
    this.type = type;
    this.name = name;
  }


  public void accept(Visitor vis) { if (crashed) return; vis.visit(this); }
  public boolean                   canEdit() { return true; }
  public void                      edit() { DeclareDialog.getDeclareDialog(this); }
  public String toString() { return type() + " " +  name() + " = null;\r\n";}

  public String                type() {return type;}
  public String                name() {return name;}
  public void                    name(String name) {this.name = name;}
//private
  private String            type;
  private String            name;

}
