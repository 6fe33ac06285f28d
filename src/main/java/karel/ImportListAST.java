package karel;

import java.util.Enumeration;
import java.util.Hashtable;

/** represents a collection of imports  needed
* by the system.
*/
class ImportListAST extends AST {
    
    /**
     * Keyed by class name, so adding the same class twice keeps one entry.
     */
    Hashtable imports = new Hashtable();
    
    public ImportListAST(){ super();}
    //-- adding imports
    public void addImport(ImportAST anImport) { imports.put(anImport.className(),anImport); }
    // trivial work to visit the client
    public void accept(Visitor vis) { if (crashed) return; vis.visit(this); }

    public String  toString(){
        StringBuffer importList = new StringBuffer();
        // Hashtable order is unspecified, so import lines may print in any order.
        for (Enumeration enumeration = imports.elements();enumeration.hasMoreElements();  ) {
                importList.append(enumeration.nextElement().toString());
        }

        return importList.toString();
    }
  
    public Enumeration imports() { return imports.elements(); }
}
