package karel;

/**
 * Writes the task, class or interface it visits as Java source to the given file, in the Java
 * form the code tree shows when javaSyntax is on. The statements are written as WriteVisitor
 * writes them; what differs in Java is written here. The task becomes class Main.
 */
public class JavaExportVisitor extends WriteVisitor {

	/**
	 * "private " while a field of the class is written, otherwise empty.
	 */
	private String fieldModifier = "";
	/**
	 * Counts every loop this visitor writes and is never reset, so two loops in one file never
	 * share a counter.
	 */
	private int lnum = 0;

	public JavaExportVisitor(String fileName) {
		super(fileName);
		access = "public ";
	}

	/**
	 * The fixed imports stand in for the import list, whose project class names Java cannot
	 * import.
	 */
	private void imports() {
		line("import kareltherobot.*;");
		line("import java.awt.Color;");
		line("");
	}

	public void visit(TaskAST task) {
		imports();
		line("public class Main implements Directions");
		line("{");
		indent();
		line("public static void main(String[] args)");
		line("{");
		indent();
		task.stmtList().accept(this);
		dedent();
		line("}");
		dedent();
		line("}");
		// Each top-level visit writes one whole file and closes it, so one visitor writes one
		// file.
		output.close();
	}

	public void visit(RobotClassAST robotClass) {
		imports();
		String abstractToken = robotClass.isAbstract() ? "abstract " : "";
		String implementsIt = robotClass.implementsInterface() == null ? "" : " implements " + robotClass.implementsInterface();
		line("public " + abstractToken + "class " + robotClass.name() + " extends " + robotClass.parentName() + implementsIt);
		line("{");
		indent();
		// Written in this order: constructor, methods, a blank line, then the fields.
		robotClass.itsConstructor().accept(this);
		robotClass.methodList().accept(this);
		line("");
		// The init list holds the fields; its comments stay plain comments.
		for (StatementAST statement = robotClass.initList().statements(); statement != null; statement = statement.next()) {
			// Set per statement, so comments in the init list get no modifier.
			fieldModifier = statement instanceof CommentStatementAST ? "" : "private ";
			statement.accept(this);
		}
		// Cleared so lines written after the fields get no modifier.
		fieldModifier = "";
		dedent();
		line("}");
		output.close();
	}

	public void visit(ConstructorAST theCtor) {
		String ancestorParameters = theCtor.ancestorParameters();
		// Each optional list gets a leading comma only when it is not empty; e.g. ancestor "int n"
		// and no extra give "..., Color color, int n".
		if (!ancestorParameters.equals("")) ancestorParameters = ", " + ancestorParameters;
		String extraParameters = theCtor.parameters().toString();
		if (!extraParameters.equals("")) extraParameters = ", " + extraParameters;
		String args = theCtor.ancestorConstructorArguments();
		if (!args.equals("")) args = ", " + args;
		// A robot constructor always takes the five robot parameters first and passes them to
		// super.
		constructor(theCtor, "int street, int avenue, Directions.Direction direction, int beepers, Color color" + ancestorParameters + extraParameters,
			    "street, avenue, direction, beepers, color" + args);
	}

	public void visit(SimpleConstructorAST theCtor) {
		String ancestorParameters = theCtor.ancestorParameters();
		String extraParameters = theCtor.parameters().toString();
		// The comma goes in only when both lists are non-empty: "" and "int n" give "int n"; "int
		// a" and "int n" give "int a, int n".
		if (!ancestorParameters.equals("") && !extraParameters.equals("")) extraParameters = ", " + extraParameters;
		constructor(theCtor, ancestorParameters + extraParameters, theCtor.ancestorConstructorArguments());
	}

	private void constructor(ConstructorAST theCtor, String parameters, String superArguments) {
		line("public " + theCtor.name() + "(" + parameters + ")");
		line("{");
		indent();
		line("super(" + superArguments + ");");
		// Written after super, since Java requires super to come first in a constructor.
		if (theCtor.itsClass().isThreaded())
			line("World.setupThread(this);");
		theCtor.stmtList().accept(this);
		dedent();
		line("}");
	}

	public void visit(InterfaceAST anInterface) {
		imports();
		String extendsIt = anInterface.extendsInterface() == null ? "" : " extends " + anInterface.extendsInterface();
		line("public interface " + anInterface.name() + extendsIt);
		line("{");
		indent();
		anInterface.methodList().accept(this);
		dedent();
		line("}");
		output.close();
	}

	/**
	 * A message with no receiver goes to this object.
	 */
	public void visit(MethodCallStatementAST call) {
		String receiver = call.messageReceiver() == null ? "this" : call.messageReceiver();
		line(receiver + "." + call.method() + "(" + call.argString() + ");");
	}

	/**
	 * Each loop gets a counter of its own, i1, i2, ..., so nested loops do not clash.
	 */
	public void visit(LoopStatementAST loopNode) {
		lnum++;
		// E.g. the second loop written, of number 3, gives "for (int i2=0; i2<3; i2++ )".
		line("for (int i" + lnum + "=0; i" + lnum + "<" + loopNode.number() + "; i" + lnum + "++ )");
		line("{");
		indent();
		loopNode.loopStatementList().accept(this);
		dedent();
		line("}");
	}

	/**
	 * Java has no Color.purple; the runner draws purple as magenta.
	 */
	void line(String text) {
		// The modifier prefixes every line written while a field is written, and the colour
		// replace applies to all text, comments included.
		super.line(fieldModifier + text.replace("Color.purple", "Color.magenta"));
	}
}
