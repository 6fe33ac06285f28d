/*
 * Condition of an if or while: either a predicate call with an optional negation, or constant
 * text. usePredicate chooses between them. Each setter switches to its own mode, so the last
 * setter called wins.
 */
package karel;

class TestAST extends AST {

    private boolean usePredicate = false;
    private boolean not = false;
    private String value = "";
    private PredicateCallAST predicate = null;
    private StatementHost container;

    public TestAST(boolean not, PredicateCallAST predicate) {
	this.not = not;
	this.predicate = predicate;
	usePredicate = true;
    }

    public TestAST(String value) {
	this.value = value;
	usePredicate = false;
    }

    void setContainer(StatementHost container){
	// Only the first container set is kept; later calls are ignored.
	if(this.container == null) this.container = container;
    }

    public StatementHost getContainer() { return container; }

    public boolean isConstant(){
	return !usePredicate;
    }

    public void accept(Visitor vis) { 
	if(crashed) return;
	vis.visit(this); 
    }

    public String toString() {
	// A predicate test prints with a leading "!" when negated; a constant prints its text only.
	return (usePredicate && (predicate != null)) 
	    ? ((not)?"!":"") + predicate.toString() 
	    : value;
    }

    public boolean not() { return not; }
    /**
     * For constants, negation flips the stored text itself: switching it on or off flips it, and
     * any text other than "true" becomes "true".
     */
    public void not(boolean not) {
	boolean switched = not != this.not;
	this.not = not;
	if(switched && !usePredicate){
	    if(value.equals("true"))
		value = "false";
	    else
		value = "true";
	}
    }
    public PredicateCallAST predicate() { return predicate; }
    public String value() { return value; }

    public void predicate(PredicateCallAST predicate){
	this.predicate = predicate;
	usePredicate = true;
    }

    public void value(String value){
	this.value = value;
	usePredicate = false;
    }

} // TestAST
