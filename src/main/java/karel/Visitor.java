/*
 * Walks a parsed program tree depth-first and does nothing at the nodes themselves, so a subclass
 * overrides only the node kinds it cares about and inherits the walk for the rest. Container nodes
 * pass the visitor to their children in source order: imports first, then a constructor, then
 * methods or statements. Each child is reached through its own accept call, so a node can refuse
 * the visit, as a crashed while statement does.
 */
package karel;

import java.util.Enumeration;

public class Visitor {

	public void visit(TaskAST task) {
		task.importList().accept(this);
		task.stmtList().accept(this);
	}

	public void visit(ClassAST aClass) {
		aClass.importList().accept(this);
		aClass.itsConstructor().accept(this);
		aClass.methodList().accept(this);
	}

	public void visit(ConstructorAST theCtor) {
		theCtor.parameters().accept(this);
		theCtor.stmtList().accept(this);
	}

	public void visit(SimpleConstructorAST theCtor) {
		theCtor.parameters().accept(this);
		theCtor.stmtList().accept(this);
	}

	public void visit(ParameterAST param) {
	}

	/**
	 * The base walk does not enter an interface's imports or methods; a subclass that needs them
	 * must walk them itself, as the writer does.
	 */
	public void visit(InterfaceAST anInterface) {
	}

	public void visit(ParameterListAST params) {
		// Parameters and imports are held in Enumeration-backed collections, while methods and
		// statements below form singly linked chains followed through next() until null.
		Enumeration all = params.elements();
		while (all.hasMoreElements())
			((ParameterAST) all.nextElement()).accept(this);
	}

	public void visit(RobotClassAST robotClass) {
		robotClass.importList().accept(this);
		robotClass.itsConstructor().accept(this);
		robotClass.methodList().accept(this);
	}

	public void visit(MethodListAST methodList) {
		MethodSectionAST method = methodList.methods();
		while (method != null) {
			method.accept(this);
			method = method.next();
		}
	}

	public void visit(MethodSectionAST methodSection) {
		methodSection.parameters().accept(this);
		methodSection.stmtList().accept(this);
	}

	public void visit(AbstractMethodSectionAST methodSection) {
		methodSection.parameters().accept(this);
	}

	public void visit(ImportListAST importList) {
		Enumeration allImports = importList.imports();
		while (allImports.hasMoreElements())
			((ImportAST) allImports.nextElement()).accept(this);
	}

	public void visit(EmptyAST empty) {
	}

	/**
	 * Catch-all for a node typed only as AST; it does nothing.
	 */
	public void visit(AST node) {
	}

	public void visit(ImportAST anImport) {
	}

	public void visit(StatementListAST statementList) {
		StatementAST statement = statementList.statements();
		while (statement != null) {
			statement.accept(this);
			statement = statement.next();
		}

	}

	public void visit(AssignStatementAST statement) {
	}

	/**
	 * Returns null here; the Object return type lets an overriding visitor hand back a value built
	 * from the creation node.
	 */
	public Object visit(CreateRobotAST init) {return null;
	};
	public Object visit(CreateSimpleObjectAST init) { return null; }
	public void visit(EmptyStatementAST statement) {
	}

	public void visit(EmptyMethodSectionAST method) {
	}
	public void visit(SimpleInitStatementAST init) {}
	
	public void visit(InitStatementAST init) {
	}

	public void visit(DeclareStatementAST init) {
	}

	public void visit(ReturnStatementAST returns) {
	}

	public void visit(MethodCallStatementAST call) {
	}

	public void visit(TestAST test) {
	}

	public void visit(PredicateCallAST call) {
	}

	public void visit(IfStatementAST ifNode) {
	}

	public void visit(LoopStatementAST loopNode) {
	}

	public void visit(CommentStatementAST commentNode) {
	}
	
	public void visit(WhileStatementAST whileNode) {}

}
