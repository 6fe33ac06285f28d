/*
 * A while loop node that holds a test and a body statement list and renders itself as source text.
 * Edits arrive as strings: "toggle not" flips the test's negation, and "true" or "false" sets its
 * value. Visits go through accept, which skips the visitor entirely once the inherited crashed
 * flag is set.
 */
package karel;

class WhileStatementAST extends StatementAST {
	private TestAST test;
	private StatementListAST whileStatementList;

	public WhileStatementAST(TestAST test, StatementListAST whileStatementList) {
		this.test = test;
		this.whileStatementList = whileStatementList;
	}

	public void accept(Visitor vis) {
		// A crashed node is not visited, and because the visitor walks the body, its body is not
		// visited either.
		if (crashed)
			return;
		vis.visit(this);
	}

	public void edit() {
		if (test != null && test.predicate() != null) {
			test.predicate().edit();
		}
	}

	public void insert(TestAST test) {
		this.test = test;
	}

	/**
	 * Strings other than the three handled here are ignored; delete knows only "toggle not".
	 */
	public void insert(String part) {
		if (part.equals("toggle not"))
			test.not(!test.not());
		else if (part.equals("true") || part.equals("false"))
			test.value(part);
	}

	public void delete(String part) {
		if (part.equals("toggle not"))
			test.not(!test.not());
	}

	public String toString() {
        String testString;
        String predicateString;
        // With no test or predicate the header prints as "while ()"; with a negated predicate it
        // reads like "while (!karel.frontIsClear() )".
        if (test != null && test.predicate() != null) {
		PredicateCallAST predicate = test.predicate();
		testString = ((test.not()) ? "!" : "");
			predicateString = predicate.messageReceiver() + "."
				+ predicate.method() + "() ";
        } else {
            testString = "";
            predicateString = "";
        }
		return "while (" + testString + predicateString + ")\r\n{\r\n" + whileStatementList
				+ "}\r\n";
	}
	public TestAST test() {
		return test;
	}
	public StatementListAST whileStatementList() {
		return whileStatementList;
	}
	
}
