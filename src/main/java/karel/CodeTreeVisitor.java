package karel;

import java.util.Enumeration;
import java.util.Vector;

import utils.NumberIcon;

/**
 * Visitor used to create a tree from a syntax tree.
 * <p>
 * The Visitor creates a Vector of nodes for the lines of code. This
 * Vector is then used by the CodeTreeModel as the children of its root.
 */
public class CodeTreeVisitor extends Visitor {
	//
	// Members
	//
	/**
	 * Vector of nodes that will be inserted into the tree by CodeTreeModel.
	 */
	Vector top;
	/**
	 * Index of use in creating names of local variable names for use in
	 * creating loop variables.
	 * <p>
	 * Since Java has block scoping, the local variable within a loop must
	 * have a different name than other block scopes currently in scope --
	 * this includes other loop variables.
	 */
	int lnum = 0;
	/**
	 * Number of spaces that lines of code are indented.
	 * <p>
	 * Indentation changes as we go through the tree.
	 */
	int indent = 0;
	/**
	 * The number that results from the tree traversal will be the line number
	 * in the program.
	 */
	int lineNumber = 1;
	/**
	 * Constant value used to indent and dedent the spaces indented.
	 */
	private static final int indentInc = 4;
	/**
	 *  True if using Java Syntax
	 */
	boolean javaSyntax;
	/**
	 * Name of what is being built: "task" for a task, otherwise the name
	 * of the class or interface.
	 */
	String buildingTreeForWindow;
	//
	// Constructor
	//
	/**
 	* Constructor -- set vector of nodes that tree visitor inserts into.
 	*/
	public CodeTreeVisitor(Vector top) {
		this.top = top;
		// The program is marked complete at the start of each traversal; any node built as
		// incomplete later clears it again.
		KarelMediator.getMediator().complete(true);
			// Any syntax name other than "java" gets the Karel++ form of each line.
			javaSyntax = KarelUniverse.syntax.equals("java");
	}
	
	// Helpers
	/**
	 * Indent the code pretty printer.
	 * <p>
	 * Does not affect the visitors in any way.
	 */
	private void indent() {
		indent = indent + indentInc;
	}
	/**
	 * Dedent the code pretty printer.
	 * <p>
	 * Does not affect the visitors in any way.
	 */
	private void dedent() {
		indent = indent - indentInc;
	}
	/**
	 * Visit a TaskAST -- decompose into other functions.
	 */
	public void visit(TaskAST top) {
		buildingTreeForWindow = "task";
		if (javaSyntax)
			this.top.addElement(node("public static void main(String[] args)"));
		else {
			top.importList().accept(this);
			this.top.addElement(node("task"));
		}
		// This brace line carries the first statement, so a drop onto it inserts relative to the
		// head of the list; an empty body passes null.
		this.top.addElement(node(top.stmtList().statements(), "{" ));
		indent();
		top.stmtList().accept(this);
		dedent();
		this.top.addElement(node("}" ));
	}
	public void visit(ClassAST cl) {
		buildingTreeForWindow = cl.name();
	}
	public void visit(RobotClassAST top) {
		buildingTreeForWindow = top.name();
		if (!javaSyntax)  top.importList().accept(this);
		else {
			// In Java form the imports are fixed lines, and the AST import list is skipped.
			this.top.addElement(node("import kareltherobot.*;"));
			this.top.addElement(node("import java.awt.Color;"));
			this.top.addElement(node("" ));
		}
		
		String abstractToken = top.isAbstract() ? "abstract " : "";
		
		String implementsIt = top.implementsInterface() == null ?
		                                 "" :
		                                 " implements " + top.implementsInterface();
		                                 
		String prefix = javaSyntax ? "public " : "";
		this.top.addElement(
		    node(top,
			     prefix + abstractToken + "class " +
			     top.name() + " extends " + top.parentName()
				+ implementsIt));
		this.top.addElement(node("{" ));
		indent();
		top.itsConstructor().accept(this);
		// This blank line holds the first method, so that the method list can take drops even when
		// it has no methods.
		this.top.addElement(node(top.methodList().methods(), ""));
		top.methodList().accept(this);
		// The heading is written only when there is at least one field, and only in Karel++ form.
		if (
	     top.initList().statements().next() != null && !javaSyntax)  {
			this.top.addElement(node(""));
	    this.top.addElement(node("// private fields (instance variables)"));
	  	}
		// The blank line carries the first field for the same reason the method line does.
		this.top.addElement(node(top.initList().statements(), ""));
		top.initList().accept(this);
		dedent();
		this.top.addElement(node("}" ));
	}
	public void visit(ConstructorAST top) {

		String prefix = javaSyntax ? "public " : "";
		String ancestorParameters = top.ancestorParameters();
		// A comma is added only when there is something to join, so "(int street, ..., Color
		// color)" stays valid with no extra parameters.
		if (!ancestorParameters.equals(""))  ancestorParameters = ", " + ancestorParameters;
		String extraParameters = top.parameters().toString();
		if (!extraParameters.equals("")) extraParameters = ", " + extraParameters;
		
		extraParameters = ancestorParameters + extraParameters;
		
		// Every robot constructor begins with the five standard robot arguments, then the ancestor
		// and own parameters.
		this.top.addElement(node(top, prefix + top.name() + "(int street, int avenue, Directions.Direction direction, int beepers, Color color" + extraParameters + ")"  ));
		this.top.addElement(node("{"));
		indent();
		String args = top.ancestorConstructorArguments();
		if (!args.equals("")) args = ", " + args;
		// The super call line holds the first body statement, so statements dropped here go to the
		// start of the body.
		this.top.addElement(node(top.stmtList().statements(), "super(street, avenue, direction, beepers, color" + args + ")"));
		// set up thread
		if (javaSyntax && top.itsClass().isThreaded())
			this.top.addElement(node("World.setupThread(this);"));
		top.stmtList().accept(this);
		dedent();
		this.top.addElement(node(top, "}"));
	}
	public void visit(SimpleConstructorAST top) {
		String prefix = javaSyntax ? "public " : "";
		String ancestorParameters = top.ancestorParameters();
		String extraParameters = top.parameters().toString();
		// The comma is needed only when both parts are non-empty; for example "int a" and "int b"
		// give "int a, int b".
		if (!ancestorParameters.equals("") && !extraParameters.equals("")) extraParameters = ", " + extraParameters;
		extraParameters = ancestorParameters + extraParameters;
		KarelCodeNode x = node(top, prefix + top.name() + "(" + extraParameters + ")" );
		this.top.addElement(x);
		this.top.addElement(node("{"));
		indent();
		String args = top.ancestorConstructorArguments();
		this.top.addElement(node(top.stmtList().statements(), "super(" + args + ")"));
		if (javaSyntax && top.itsClass().isThreaded())
			this.top.addElement(node("World.setupThread(this);"));
		top.stmtList().accept(this);
		dedent();
		this.top.addElement(node(top, "}"));
	}
	public void visit(InterfaceAST top) {
		buildingTreeForWindow = top.name();
		if (!javaSyntax)  top.importList().accept(this);
		else {
			this.top.addElement(node("import kareltherobot.*;"));
			this.top.addElement(node("import java.awt.Color;"));
			this.top.addElement(node("" ));
		}
		String extendsIt = top.extendsInterface() == null ?
		                                 "" :
		                                 " extends " + top.extendsInterface();
		                                 
		String prefix = javaSyntax ? "public " : "";
		this.top.addElement(node(top, prefix + "interface " + top.name() + extendsIt));
		this.top.addElement(node("{" ));
		indent();
		this.top.addElement(node(top.methodList().methods(), ""));
		top.methodList().accept(this);
		dedent();
		this.top.addElement(node("}" ));
	}
	/**
	 * Accept statements until there are no more to accept.
	 */
	public void visit(StatementListAST stmtList) {
		StatementAST stmt = stmtList.statements();
		for (;stmt != null; stmt = stmt.next()) {
			stmt.accept(this);
		}
	}
	/**
	 * Accept statements until all methods accepted.
	 */
	public void visit(MethodListAST top) {
		MethodSectionAST currentMethod = top.methods();
		for (;currentMethod != null; currentMethod = currentMethod.next()) {
			currentMethod.accept(this);
		}
	}
	/**
	 * Methods without a name are skipped.
	 */
	public void visit(MethodSectionAST top) {
		// A section with a null name adds no lines.
		if (top.name() == null) return;
		String prefix = javaSyntax ? "public " : "";
		this.top.addElement(
			node(top,
				  prefix + top.returns() + " " + top.name() +
				  "(" + top.parameters().toString() + ")" ));
		this.top.addElement(node(top.stmtList().statements(),"{" ));
		indent();
		top.stmtList().accept(this);
		dedent();
		this.top.addElement(node(top,"}" ));
	}
	public void visit(AbstractMethodSectionAST top) {
		if (top.name() == null) return;
		String prefix = javaSyntax ? "public " : "";
		this.top.addElement(
			node(top,
				  prefix + "abstract " + top.returns() + " " + top.name() +
				  "(" + top.parameters().toString() + ");" ));
	}
	public void visit(ImportAST top) {
			this.top.addElement(node(top,
				"import " + top.className() + ";"));
	}
	public void visit(AssignStatementAST top) {
		top.codeLine(lineNumber);
		this.top.addElement(node(top,top.leftSide() + " = " + top.rightSide() + ";"));
	}
	
	
		/**
	 	* Visit a Simple Initialized Statement -- add its declaration line.
	 	*/
	public void visit(SimpleInitStatementAST top) {
		//
		// Check to see if need to prepend with "private"
		//
		StatementHost container = top.getContainer();
		// Only fields get "private": members whose container is not a method, not a task, and not
		// null, and only in Java form.
		String prefix = javaSyntax &&
		                    !(container instanceof MethodSectionAST) &&
		                    !(container instanceof TaskAST) &&
		                    container != null ?
		                                   "private " : "";
		//
		// Make line
		//
		top.codeLine(lineNumber);
		String extraArgs = "";
		Enumeration all = top.arguments().elements();
		for ( ; all.hasMoreElements(); ) {
			// The comma goes between arguments, so "a" and "b" give "(a, b)" and no arguments give
			// "()".
			if (!extraArgs.equals("")) {
				extraArgs += ", ";
			}
			extraArgs += (String)(all.nextElement());
		}
		this.top.addElement(node(top,
					  prefix + top.type() + " " + top.name()
				+ " = new " + top.type()
				+ "(" + extraArgs + ");"));
	}
	
	/**
 	* Visit a Robot Init Statement.
 	*/
	public void visit(InitStatementAST top) {
		//
		// Check to see if need to prepend with "private"
		//
		String prefix = top.getContainer() instanceof MethodSectionAST || top.getContainer() instanceof TaskAST ? "" : "private ";
		if (!javaSyntax) prefix = "";
		top.codeLine(lineNumber);
		String extraArgs = "";
		Enumeration all = top.arguments().elements();
		for ( ; all.hasMoreElements(); ) {
			// Here each argument adds its own leading comma because it follows the color argument.
			extraArgs += ", " + (String)(all.nextElement());
		}
		this.top.addElement(node(top,
			  prefix + top.type() + " " + top.name() +
		      " = new " + top.type() + "(" + top.street() + "," +
		      top.avenue() + "," + top.direction() + "," +
		      top.beepers() + "," + top.color() + extraArgs +  ");"));
	}
	public void visit(DeclareStatementAST top) {
		String prefix = top.getContainer() instanceof MethodSectionAST || top.getContainer() instanceof TaskAST ? "" : "private ";
		if (!javaSyntax) prefix = "";
		top.codeLine(lineNumber);
		this.top.addElement(node(top,
			  prefix + top.type() + " " + top.name() +
		      " = null;"));
	}
	/**
	 * Visit a MethodCallStatementAST.
	 */
	public void visit(MethodCallStatementAST top) {
		top.codeLine(lineNumber);
		String name = top.messageReceiver();
		if (name != null) {
			this.top.addElement(node(top,top.messageReceiver() + "." + top.method() +
						  "(" + top.argString() + ");"));
		} else {
			this.top.addElement(node(top,"this." + top.method() +
						  "(" + top.argString() + ");"));

		}
	}
	/**
	 *	 Visit a ReturnStatementAST -- note bad return statement if do not
	 *     fill in a value to return.
	 */
	public void visit(ReturnStatementAST top) {
		top.codeLine(lineNumber);
		// A constant with an empty value marks the line incomplete, which also marks the whole
		// program incomplete.
		if (top.returnTest().isConstant()) {
			boolean complete = true;
			if (top.returnValue().equals("")) complete = false;
			this.top.addElement(node(top,"return " + top.returnValue() + ";",
				  complete));
		}
		else {
			this.top.addElement(node(top,"return " + top.returnTest() + ";"));
		}
	}
	/**
	 * Visit an "if" .
	 */
	public void visit(IfStatementAST top) {
		top.codeLine(lineNumber);
		TestAST predicate = top.test();
		boolean complete = true;
		String predicateString = predicate.toString();
		// An empty test marks the line and the program incomplete.
		if (predicateString.equals("")) complete = false;
		this.top.addElement(node(top,"if (" + predicateString + ")", complete));
		this.top.addElement(node(top.ifStatementList().statements(), "{"));
		indent();
		top.ifStatementList().accept(this);
		dedent();
		// With an else, the line that closes the if branch has no AST, so the else block's final
		// brace is the one tied to the statement.
		if (top.elseStatementList() != null)
			this. top.addElement(node("}"));
		else
			this. top.addElement(node(top , "}"));
		if (top.elseStatementList() != null) {
			this. top.addElement(node("else"));
			this. top.addElement(node(top.elseStatementList().statements(), "{"));
			indent();
			top.elseStatementList().accept(this);
			dedent();
			this. top.addElement(node(top , "}"));
		}
	}
	/**
	 * Visit a "while" statement.
	 */
	public void visit(WhileStatementAST top) {
		top.codeLine(lineNumber);
		TestAST predicate = top.test();
		boolean complete = true;
		String predicateString = predicate.toString();
		if (predicateString.equals("")) complete = false;
		this.top.addElement(node(top,"while (" + predicateString + ")", complete));
		this.top.addElement(node(top.whileStatementList().statements(), "{"));
		indent();
		top.whileStatementList().accept(this);
		dedent();
		this.top.addElement(node(top,"}"));
	}
	/**
	 * Visit a LoopStatementAST.
	 */
	public void visit(LoopStatementAST top) {
		top.codeLine(lineNumber);
		if (javaSyntax) {
			// Each loop in Java form gets a new counter i1, i2, ..., so nested loops never
			// redeclare a variable that is still in scope.
			lnum++;
			this.top.addElement(node(top,
				    "for (int i" + lnum + "=0; i" + lnum + "<" +
				    top.number() + "; i" + lnum + "++ )"));
		} else {
			this.top.addElement(node(top,"loop (" + top.number() + ")"));
		}
		this.top.addElement(node(top.loopStatementList().statements(), "{"));
		indent();
		top.loopStatementList().accept(this);
		dedent();
		this.top.addElement(node(top,"}"));
	}
	/**
	 * Add a line holding the comment text.
	 */
	public void visit(CommentStatementAST top) {
		top.codeLine(lineNumber);
		this.top.addElement(node(top,top.comment()));
	}
	/**
	 * Return a String that contains the right amount of indent.
	 */
	private String spaces() {
		StringBuffer spaces = new StringBuffer();
		// With a negative indent no spaces are added.
		for (int spacecount = indent ; spacecount >0;spacecount--) {
			spaces.append(' ');
		}
		return spaces.toString();
	}
	/**
	 * Return a KarelCodeNode holding only the text, with no syntax tree node.
	 * <p>
	 * Increment the line number so that we can run on.
	 */
	private KarelCodeNode node(String text) {

		KarelCodeNode node = new KarelCodeNode(
			new NumberIcon(lineNumber), spaces() + text);
		// Every line built, blank lines and braces too, takes a number, so the numbers match the
		// printed line count.
		lineNumber++;
		return node;
	}
	/**
	 * Return a KarelCodeNode inserted with the AST node and the text.
	 * Default is that the node is complete so that nothing shows up as being
	 * red coded.
	 * <p>
	 * Increment the line number so that we can run on.
	 */
	private KarelCodeNode node(AST top, String text) {
		return node(top, text, true);
	}
	/**
	 * Return a KarelCodeNode inserted with a syntax tree node and the text.
	 * Assume that the tree node is complete unless told otherwise.
	 * <p>
	 * If not complete, the mediator is told that the program is not
	 * complete.
	 * <p>
	 * Increment line number so that we can run on.
	 */
	private KarelCodeNode node(AST top, String text, boolean complete) {
		// Once any line is incomplete, the program stays incomplete until the next visitor is
		// created.
		if (!complete) KarelMediator.getMediator().complete(false);
		KarelCodeNode node = new KarelCodeNode(top,
			new NumberIcon(lineNumber), spaces() + text, complete);
		lineNumber++;
		return node;
	}
}
