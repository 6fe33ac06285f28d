package karel;

/** represents the name of some class that needs
* to be imported in the text of the program.
*/
class ImportAST extends AST {
  public ImportAST(String className) { this.className = className; }

  //trivial work to visit the client
  public void accept(Visitor vis) { if (crashed) return; vis.visit(this); }
    /**
     * Emits one import line, e.g. "import utils.Foo;" with CRLF.
     */
    public String  toString() { return "import "+className+";\r\n";}
  

    public String className() { return className; }
    //--------------------
    //- Instance variables
    //--------------------
    private String className;


}
