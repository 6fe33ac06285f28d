package karel;

/**
 * Defines an Abstract Symbol Tree object
 * 
 * 
 * @see TopAST
 */
class SimpleConstructorAST extends ConstructorAST {

    /**
     * creates a new ASTclass (node type) with a name and a statement list
     */
    SimpleConstructorAST(String name, StatementListAST stmtList) {
        super(name, stmtList);
    }

    SimpleConstructorAST(String name) {
        super(name);
    }

    /**
     * Crashed nodes are skipped by every visitor.
     */
    public void accept(Visitor vis) {
        if (crashed) {
            return;
        }
        vis.visit(this);
    }

}
