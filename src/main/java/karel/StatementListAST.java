/*
 * Holds statements behind a placeholder head node that carries the container; statements inserted
 * after the head take that container from it.
 */
package karel;

class StatementListAST extends AST {

	private StatementAST statements;

	public StatementListAST(StatementAST statement, StatementHost container) {
		statements = new EmptyStatementAST(container);
		statements.insert(statement);
	}

	public void setContainer(StatementHost container) {
		// Only the head is set, and only if it had no container yet.
		this.statements.setContainer(container);
	}

	public StatementListAST(StatementHost container) {
		statements = new EmptyStatementAST(container);
	}

	/**
	 * For the visitor
	 * 
	 * @param vis
	 *            the visitor
	 */
	public void accept(Visitor vis) {
		if (crashed) {
			return;
		}
		vis.visit(this);
	}

	/**
	 * generates a string representation of the node
	 */
	public String toString() {
		// Null only if statements has been cleared, since both constructors set it.
		if (statements == null) {
			return "";
		}
		return statements.toString();
	}

	public StatementAST statements() {
		return statements;
	}
}
