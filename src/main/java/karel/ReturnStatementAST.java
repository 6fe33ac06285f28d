/*
 * Holds a return statement as a single TestAST. Edits either flip the test's negation or replace
 * its value, and the text form is "return <test>;" followed by CRLF.
 */
package karel;

class ReturnStatementAST extends StatementAST {
    TestAST returnTest=null;
    
    ReturnStatementAST(TestAST returnTest) {
        this.returnTest = returnTest;
    }
    
    public void edit() {
		if (returnTest != null && returnTest.predicate() != null)
            returnTest.predicate().edit();
	}
	
	public void accept(Visitor vis) {
	   // A crashed statement is skipped by every visitor.
	   if (crashed) return;
       vis.visit(this);
    }
	
	/**
	 * Any part other than "toggle not" becomes the test's value, so insert("true") makes it return
	 * true.
	 */
	public void insert(String part) {
		if (part.equals("toggle not"))
			returnTest.not(!returnTest.not());
		else returnTest.value(part);
	}
	
	/**
	 * Only "toggle not" has an effect here; any other part is ignored.
	 */
	public void delete(String part) {
		if (part.equals("toggle not"))
				returnTest.not(!returnTest.not());
    }
	
	public void insert(TestAST test) {
	   returnTest = test;
	}
    
    public String toString() {
        return "return " + returnTest + ";\r\n";
    }

    public String returnValue() {return returnTest.value();}
    public TestAST returnTest() { return returnTest;};
    public void returnValue(String returnValue) { returnTest.value(returnValue);};
    public void returnTest(TestAST returnTest) {this.returnTest = returnTest;};
}
