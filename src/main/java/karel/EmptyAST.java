package karel;

/** A place holder AST node.
*/
class EmptyAST extends AST { 
    /**
     * Place holder nodes still dispatch to visitors unless crashed.
     */
    public void accept (Visitor vis) { if (crashed) return; vis.visit(this); }
 }
