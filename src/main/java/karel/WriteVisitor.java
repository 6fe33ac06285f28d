/*
 * Turns a program tree back into indented source text in a file, one PrintWriter line per
 * construct. The top-level visits for a task, robot class or interface each write their header,
 * walk the body between braces and then close the output, so one instance writes one unit. Nesting
 * is tracked in the indent field, which each block raises after its opening brace and lowers
 * before its closing one.
 */
package karel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;

public class WriteVisitor extends Visitor {
	
	PrintWriter output;
	/**
	 * Written before every method; Java's "public " in the JavaExportVisitor.
	 */
	String access = "";
	/**
	 * Counted in spaces, not levels: two nested blocks give 8 spaces.
	 */
	int indent = 0;
	String className;
	
	private static final int indentInc = 4;

	public WriteVisitor(String filename) {
		this(new File(filename));
	}
	
	public WriteVisitor(File file) {
		String filename = file.getName();
		// Takes the text up to the first dot, so "Walker.x.bak" gives "Walker"; a name with no dot
		// makes indexOf return -1 and substring throw.
		className = filename.substring(0, filename.indexOf("."));
		try {
  			// Autoflush is on, so each println reaches the file at once; if opening fails the
  			// error is logged and the lines go nowhere.
  			output = new PrintWriter(new FileOutputStream(file), true);
		}
		catch (IOException e) {
       		KarelMediator.getMediator().log("Error opening java output file: " + file.getName() + " " + e);
       		output = new PrintWriter(Writer.nullWriter());
		}	
	}
	
	public void visit(TaskAST task) {
		task.importList().accept(this);
		line("");
		line("task");
		line("{");
		indent();
		task.stmtList().accept(this);
	   dedent();
	   line("}");
		// Closing here ends the file; a PrintWriter never throws on later writes, so anything
		// written after this is lost.
		output.close();
	}
	
	public void visit(RobotClassAST robotClass) {
		robotClass.importList().accept(this);
		// A threaded class gets " !" appended to the end of its header line.
		String threading = robotClass.isThreaded() ? " !":"";
		line("");
		robotClass.javaClass();
      RobotInstanceTree.urClass();
		String simplePrefix="";
		// A class that does not extend the base robot class has its header prefixed with "# ".
		if (!robotClass.extendsUr())
		   simplePrefix = "# ";
      String abstractToken = robotClass.isAbstract()?"abstract ":"";
		String parentName = robotClass.parentName();
		// Strips any package prefix: "a.b.Walker" gives "Walker", and a name with no dot is kept
		// whole since lastIndexOf returns -1.
		int lastDot = parentName.lastIndexOf(".");
		String shortParentName = parentName.substring(lastDot + 1);
      String implementsIt =  robotClass.implementsInterface()==null?"":(" implements " + robotClass.implementsInterface());         
		line(simplePrefix+abstractToken+"class " + robotClass.name() + " extends " + shortParentName + implementsIt+threading);
		line("{");
		indent();
		robotClass.itsConstructor().accept(this);
		// The init list is written between the constructor and the methods; the base Visitor walk
		// does not visit it.
		robotClass.initList().accept(this);
		robotClass.methodList().accept(this);
	   dedent();
	   line("}");
		output.close();
	}

	public void visit(ConstructorAST theCtor) {
		String extraParameters = theCtor.parameters().toString();
		line(theCtor.name() + "(" + extraParameters + ")");
		line("{");
		indent();
		theCtor.stmtList().accept(this);
	   dedent();
	   line("}");
		// The blank line after the closing brace separates the constructor from what follows.
		line("");
	}

	public void visit(SimpleConstructorAST theCtor) {
		String extraParameters = theCtor.parameters().toString();
		line(theCtor.name() + "(" + extraParameters + ")");
		line("{");
		indent();
		theCtor.stmtList().accept(this);
	   dedent();
	   line("}");
		line("");
	}

	public void visit(InterfaceAST anInterface) {
		anInterface.importList().accept(this);
		line("");
		String extendsIt = anInterface.extendsInterface()==null?"":(" extends " + anInterface.extendsInterface());
		line("interface " + anInterface.name() + extendsIt);
		line("{");
		indent();
		anInterface.methodList().accept(this);
	   dedent();
	   line("}");
		output.close();
	}

	public void visit(ReturnStatementAST returns) {
		if (returns.returnTest() != null) 
			line("return " + returns.returnTest() + ";");
		else
			line("return " + returns.returnValue() + ";");
			
	}
	public void visit(MethodListAST methodList) {
				MethodSectionAST method = methodList.methods();
				while (method != null) {
					// A blank line precedes every method, including the first.
					line("");
					method.accept(this);
					method = method.next();
				}
				
	}

	public void visit(MethodSectionAST methodSection) {
	   // A method with no name writes nothing, not even its braces.
	   if (methodSection.name() == null) return;
		// The access string goes first, so with it empty a method reads like "void turnTwice()".
		line(access + methodSection.returns() + " " + methodSection.name() + "(" + methodSection.parameters().toString() + ")");
		line("{");
		indent();
		methodSection.stmtList().accept(this);
	   dedent();
	   line("}");		
	}

	public void visit(AbstractMethodSectionAST methodSection) {
	   if (methodSection.name() == null) return;
		line(access + "abstract " + methodSection.returns() + " " + methodSection.name() + "(" + methodSection.parameters().toString() + ");");
	}

	public void visit(StatementListAST statementList) {
				StatementAST statement = statementList.statements();
				while (statement != null) {
					statement.accept(this);
					statement = statement.next();
				}
				
	}

	public void visit(AssignStatementAST init) {
		line(init.leftSide() + " = " + init.rightSide() + ";");
	}

	public void visit(ImportAST anImport) {
		line("import " + anImport.className() + ";");
	}

   public void visit(SimpleInitStatementAST init)
   {
      String extraArgs="";
      Enumeration all = init.arguments().elements();
      while (all.hasMoreElements())
      {
         // Separators go only between arguments, so "a", "b" become "a, b" and no arguments leave
         // the parentheses empty.
         if (!extraArgs.equals(""))
            extraArgs += ", ";
         extraArgs += ((String) all.nextElement());
      }
      line(init.type() + " " + init.name() + " = new " + init.type() + "(" + extraArgs + ");");
   }
	
	public void visit(InitStatementAST init) {
		String extraArgs = "";
		Enumeration all = init.arguments().elements();
		while (all.hasMoreElements())
			extraArgs = extraArgs + ", " + ((String)all.nextElement());
		line(init.type() + " " + init.name() + " = new " + init.type() + "(" + init.street() + "," + init.avenue() + "," + 
			init.direction() + "," + init.beepers() + "," + init.color() + extraArgs + ");");
	}

	/**
	 * Creation nodes write no line.
	 */
	public Object visit(CreateSimpleObjectAST init) {return null;};
	public Object visit(CreateRobotAST init) { return null;
   }
	
	public void visit(DeclareStatementAST init) {
		line(init.type() + " " + init.name() + " = null;");
	}

	public void visit(MethodCallStatementAST call) {
		String prefix;
		// With no receiver the call is written bare, as in "move();".
		if (call.messageReceiver() == null)
			prefix = "";
		else
			prefix = call.messageReceiver() + ".";
		line(prefix + call.method() + "(" + call.argString() + ");");
	}

	public void visit(IfStatementAST ifNode) {
		TestAST test = ifNode.test();
		String predicateString = test.toString();
		line("if (" + predicateString + ")");
		line("{");
		indent();
		ifNode.ifStatementList().accept(this);
	   dedent();
	   line("}");
	   if (ifNode.elseStatementList() != null) {
	      line("else");
	      line("{");
	      indent();
	      ifNode.elseStatementList().accept(this);
	      dedent();
	      line("}");
	   }		
	}

	public void visit(WhileStatementAST whileNode) {
		TestAST test = whileNode.test();
		String predicateString = test.toString();
		// A space is written before the closing parenthesis of a while header but not of an if
		// header.
		line("while (" + predicateString + " )");
		line("{");
		indent();
		whileNode.whileStatementList().accept(this);
	   dedent();
	   line("}");		
	}

	public void visit(LoopStatementAST loopNode) {
		line("loop (" + loopNode.number() + ")");
		line("{");
		indent();
		loopNode.loopStatementList().accept(this);
	   dedent();
	   line("}");		
	}

	public void visit(CommentStatementAST commentNode) {
		// The comment text is written as stored, only trimmed, at the current indent.
		line(commentNode.comment().trim());
		
	}

	void indent() {
		indent += indentInc;
	}

	void dedent() {
		indent -= indentInc;
	}

	private String spaces() {
		StringBuffer spaces = new StringBuffer();
		// A negative indent from unmatched dedents yields no spaces, since the loop does not run.
		int spacecount = indent;
		while (spacecount > 0) {
			spaces.append(' ');
			--spacecount;
		}
		return (spaces.toString());
	}
	
	void line(String text) {
		output.println(spaces() + text);
		
	}

}
