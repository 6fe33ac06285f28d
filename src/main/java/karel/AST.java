package karel;

/**
 * Base of every node of the syntax tree. The crash flag is shared by all nodes: once it is set,
 * every accept returns at once, which is how a run or a step run is stopped.
 */
class AST {

    static boolean crashed = false;

    /**
     * The 1-based code line the node was drawn on by the CodeTreeVisitor; 0 if never drawn.
     */
    private int codeLine = 0;

    /**
     * Sets the one flag shared by every node, so a crash anywhere stops the whole run; passing
     * false lets the next run proceed.
     */
    public void crash(boolean crashed) {
	AST.crashed = crashed;
    }

    public void accept(Visitor vis) {
	if (crashed) return;
	vis.visit(this);
    }

    /**
     * Only nodes that override both canEdit and edit have an edit dialog.
     */
    public boolean canEdit() { return false; }

    public void edit() {
    }

    public void codeLine(int codeLine) { this.codeLine = codeLine; }

    public int codeLine() { return codeLine; }

} // AST
