/*
 * A node in a doubly linked list of statements. insert splices a new node in right after this one
 * and passes on the container. delete unlinks a node from its neighbours, and the container is
 * fixed by the first non-null value it is given.
 */
package karel;

/**
 * Defines an Abstract Symbol Tree object
 *  
 */
class StatementAST extends AST {

	private StatementAST next = null;
	private StatementAST previous = null;
	private StatementHost container = null;

	public StatementAST next() {
		return next;
	}

	void setContainer(StatementHost container) {
		// The first container wins; later calls do not replace it.
		if (this.container == null) {
			this.container = container;
		}
	}

	public StatementHost getContainer() {
		return container;
	}

	public StatementAST previous() {
		return previous;
	}

	public void next(StatementAST nextStatement) {
		next = nextStatement;
	}

	public void previous(StatementAST previousStatement) {
		previous = previousStatement;
	}

	public void insert(String part) {
	}

	public void delete(String part) {
	}

	/**
	 * Splices the new node in after this one: for A→B, A.insert(N) gives A→N→B. N takes A's
	 * container only if it has none yet. A null argument changes nothing.
	 */
	public void insert(StatementAST newStatement) {
		if (newStatement == null) {
			return;
		}
		if (next != null) {
			newStatement.next = next;
			next.previous = newStatement;
		}
		this.next = newStatement;
		newStatement.previous(this);
		newStatement.setContainer(this.getContainer());
	}

	public void delete() {
		if (next != null) {
			next.previous(previous);
		}
		if (previous != null) {
			previous.next(next);
		}
		// next is kept, so a deleted node can still reach its old successor.
		previous = null;
	}

	public void insert(PredicateCallAST predicate) {

	}

}
