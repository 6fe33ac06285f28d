/*
 * Checks one at a time the rules JobsTest's tasks depend on: the scanner's tokens, writing and
 * re-reading source files, the comment field, which palette nodes may be dropped on which lines,
 * refused drops, line numbering and completeness, dialogs that fill statements, the semantic
 * check, copied interface methods, class export and loading, the robot path, and step runs. Most
 * tests open a project through Fixture, build syntax trees directly and save them through the
 * mediator instead of going through dialogs. A few work on a Scanner or on syntax nodes alone,
 * with no project open.
 */
package karel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.StringReader;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kareltherobot.Directions;
import kareltherobot.Robot;
import utils.CommentField;

/**
 * The rules the jobs rest on: the language, the drops, the code lines, the semantic check, class
 * export and loading, and stepping.
 */
class RulesTest {

    @TempDir
    File folder;

    KarelMediator mediator = KarelMediator.getMediator();

    /**
     * A Scanner over a string held in memory, with no file.
     */
    static Scanner scanner(String source) {
	return new Scanner(new BufferedReader(new StringReader(source)));
    }

    @Test
    void scannerReadsTheTokens() throws Exception {
	// One source that holds every kind of token the loop below expects, in order.
	Scanner scanner = scanner("# abstract class A extends Robot ! { loop (-1) // note\n x = null; }");
	int[] kinds = { Token.simpleClassToken, Token.abstractSym, Token.ClassSym, Token.Id, Token.ExtendsSym, Token.Id,
			Token.NotSym, Token.LBrace, Token.LoopSym, Token.LParen, Token.IntLiteral, Token.RParen,
			Token.CommentSym, Token.Id, Token.Equals, Token.nullSym, Token.SemiColon, Token.RBrace, Token.EofSym };
	String texts = "";
	for (int i = 0; i < kinds.length; i++) {
	    // Asking twice gives the same kind: nextToken looks ahead without consuming, and only toss
	    // moves on.
	    assertEquals(kinds[i], scanner.nextToken());
	    assertEquals(kinds[i], scanner.nextToken());
	    scanner.toss();
	    // After toss the buffer holds the text of the token just passed; the end of input has
	    // empty text, hence the closing "||".
	    texts += Token.buffer + "|";
	}
	assertEquals("#|abstract|class|A|extends|Robot|!|{|loop|(|-1|)|// note|x|=|null|;|}||", texts);

	scanner = scanner("// keep\ntask");
	// match consumes the token and leaves its text in oldBuffer.
	scanner.match(Token.CommentSym);
	assertEquals("// keep", Token.oldBuffer);
	// Matching the wrong kind throws a SyntaxError whose message names the expected word and
	// quotes the text found.
	ParseError wrong = assertThrows(SyntaxError.class, () -> scanner("task {").match(Token.ClassSym));
	assertTrue(wrong.getMessage().contains("class") && wrong.getMessage().contains("\"task\""));
	Scanner bad = scanner("karel @ move");
	// The scanner reads the name, then meets "@", which starts no token, and fails with a
	// LexicalError.
	bad.match(Token.Id);
	assertThrows(LexicalError.class, () -> bad.nextToken());
    }

    static String writeAndRead(File file, String source) throws Exception {
	// Parses the source, writes the tree through WriteVisitor into the file and returns the file's
	// text.
	TopAST top = new Parser(scanner(source)).parse();
	top.accept(new WriteVisitor(file));
	return new String(Files.readAllBytes(file.toPath()));
    }

    static String words(String text) {
	return text.replaceAll("\\s+", " ").trim();
    }

    @Test
    void filesReadBackAsWritten() throws Exception {
	// Parsing and writing are done with a project open.
	Fixture.open(folder, "p");
	String[] sources = {
	    "task\n{\n    // start here\n    Robot karel = new Robot(1,2,East,-1,Color.red);\n    Robot other = null;\n"
	    + "    other = karel;\n    other = new Robot(3, 3, North, 0, null);\n    karel = null;\n"
	    + "    Walker w = new Walker(1,1,North,0,null, karel);\n    Foo f = new Foo(karel, other);\n"
	    + "    if (!karel.frontIsClear())\n    {\n        karel.turnLeft();\n    }\n    else\n    {\n        karel.move();\n    }\n"
	    + "    while (karel.nextToABeeper() )\n    {\n        karel.pickBeeper();\n    }\n"
	    + "    loop (3)\n    {\n        karel.putBeeper();\n    }\n}\n",
	    "abstract class Walker extends Robot implements Mover !\n{\n    Walker(Robot friend, UrRobot other)\n    {\n        friend.move();\n        this.helper = friend;\n    }\n"
	    + "    // a field\n    Robot helper = new Robot(1,1,North,0,null);\n"
	    + "    void turnRight()\n    {\n        turnLeft();\n    }\n"
	    + "    boolean ready()\n    {\n        return !this.frontIsClear();\n    }\n"
	    + "    abstract void jump(Robot other);\n}\n",
	    "# class Counter extends Object\n{\n    Counter()\n    {\n    }\n}\n",
	    "interface Mover extends Base\n{\n    abstract void stepAside();\n    abstract boolean clear(Robot r);\n}\n",
	    // parameters of the type being read
	    "class Pair extends Robot\n{\n    Pair(Pair other, Pair more)\n    {\n    }\n    void meet(Robot r, Pair p)\n    {\n    }\n}\n",
	    "interface Link\n{\n    abstract void join(Robot r, Link l);\n}\n" };
	for (String source : sources) {
	    File file = new File(folder, "F.r");
	    // Each round trip must finish within ten seconds; a longer one is stopped and fails the
	    // test.
	    String written = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> writeAndRead(file, source));
	    // The written file has the same words as the source.
	    assertEquals(words(source), words(written));
	    // Writing the written text again gives it back byte for byte, so the output is a fixed
	    // point of parse and write.
	    assertEquals(written, writeAndRead(file, written));
	}
	// Printed as a tree, the interface's methods show empty bodies and no abstract keyword.
	assertEquals("interface Mover extends Base { void stepAside() { } boolean clear(Robot r) { } }",
		     words(new Parser(scanner(sources[3])).parse().toString()));
	// An if built in code with a true TestAST prints with empty parentheses.
	assertEquals("if () { } else { }",
		     words(new IfStatementAST(new TestAST("true"), new StatementListAST(null), new StatementListAST(null)).toString()));
	// A stray semicolon in the body is a parse error.
	assertThrows(ParseError.class, () -> new Parser(scanner("task { karel.move(); ; }")).parse());

	File broken = new File(folder, "broken");
	broken.mkdir();
	// The project file maps the task to task.r, whose move call is cut off.
	Files.write(new File(broken, "broken.kp").toPath(), "task=task.r\n".getBytes());
	Files.write(new File(broken, "task.r").toPath(), "task\n{\n    karel.move(;\n}\n".getBytes());
	Project project = new Project(new File(broken, "broken.kp").getPath());
	// The project still opens: the task that failed to parse has no statements, and the error goes
	// to log.log.
	assertNull(project.task().stmtList().statements().next());
	assertTrue(new String(Files.readAllBytes(new File(broken, "log.log").toPath())).contains("Parse Error"));
    }

    @Test
    void commentKeepsItsSlashes() throws Exception {
	CommentField field = new CommentField("// ", 30);
	// The starting "// " can be neither removed nor typed into, and text set without it is not
	// kept; only the insertion at offset 3, just after it, takes.
	field.getDocument().remove(0, 3);
	field.setText("no slashes here");
	field.getDocument().insertString(1, "x", null);
	field.getDocument().insertString(3, "note", null);
	assertEquals("// note", field.getText());
    }

    @Test
    void dropOKPairsNodesWithLines() throws Exception {
	Fixture.open(folder, "p");
	// Real methods of Robot, from which the message and predicate nodes are made.
	java.lang.reflect.Method predicate = Robot.class.getMethod("frontIsClear");
	java.lang.reflect.Method message = Robot.class.getMethod("move");
	KarelTransferNode[] nodes = { new IfTransferNode(), new MessageTransferNode(null, "karel", message),
				      new ElseTransferNode(), new NotTransferNode(), new TrueFalseTransferNode(true),
				      new PredicateMessageTransferNode(null, "karel", predicate), new NewMethodTransferNode(),
				      new NewPredicateTransferNode(), new KarelTransferNode("Methods") };
	AST[] lines = { new MethodCallStatementAST("karel", "move", new Vector(), null),
			new IfStatementAST(new TestAST(false, null), new StatementListAST(null), null),
			new WhileStatementAST(new TestAST(false, null), new StatementListAST(null)),
			new ReturnStatementAST(new TestAST("")), new EmptyStatementAST(null),
			new MethodSectionAST("void", "m", "C"), new EmptyMethodSectionAST(), new ConstructorAST("C"), null };
	// one row a node, one column a line: message, if, while, return, empty, method, method list, constructor, none
	String[] expected = { "YYYYYNNNN", "YYYYYNNNN", "NYNNNNNNN", "NYYYNNNNN", "NYYYNNNNN", "NYYYNNNNN",
			      "NNNNNYYNN", "NNNNNYYNN", "NNNNNNNNN" };
	// nowDragging sets the node that dropOK then tests each line against. For example the else
	// row, NYNNNNNNN, allows only the if line, and not's row allows if, while and return lines,
	// the three that carry a test.
	for (int n = 0; n < nodes.length; n++) {
	    mediator.nowDragging(nodes[n]);
	    String row = "";
	    for (int l = 0; l < lines.length; l++)
		row += mediator.dropOK(lines[l]) ? "Y" : "N";
	    // The node's text names the row that failed.
	    assertEquals(expected[n], row, nodes[n].toString());
	}
    }

    @Test
    void refusedDropChangesNothing() throws Exception {
	Fixture.open(folder, "p");
	Fixture.declare("Robot", "karel", "1", "1", "East", 2);
	String task = Fixture.read("task.r");
	int rows = Fixture.project.codeTree("task").getRowCount();
	// Else on a declaration, if on the task header, and the Statement Messages category node are
	// each refused.
	Fixture.drop(KarelStructuresTree.class, "else", "task", 3);
	Fixture.drop(KarelStructuresTree.class, "if", "task", 1);
	Fixture.drop(RobotInstanceTree.class, "Statement Messages", "task", 3);
	// The file and the drawn rows are as before the three drops.
	assertEquals(task, Fixture.read("task.r"));
	assertEquals(rows, Fixture.project.codeTree("task").getRowCount());
	// The last undoable edit is still the declaration, so no refused drop was recorded.
	assertEquals("insert Robot karel = new Robot(1,1,East,0);", mediator.undoManager().getPresentationName());
    }

    @Test
    void codeLinesNumberTheStatements() throws Exception {
	Fixture.open(folder, "p");
	Fixture.declare("Robot", "karel", "1", "1", "East", 2);
	Fixture.drop(KarelStructuresTree.class, "while", "task", 3);
	Fixture.drop(RobotInstanceTree.class, "karel.move()", "task", 5);
	// A comment on the task header adds nothing; the eight drawn lines below hold no comment.
	Fixture.drop(KarelStructuresTree.class, "comment", "task", 1);
	StatementAST init = Fixture.project.task().stmtList().statements().next();
	WhileStatementAST loop = (WhileStatementAST)init.next();
	StatementAST move = loop.whileStatementList().statements().next();
	// The statements' code lines are the task's drawn lines counted from 1: the header and brace
	// take 1 and 2, and the loop's brace is 5.
	assertArrayEquals(new int[] {3, 4, 6}, new int[] {init.codeLine(), loop.codeLine(), move.codeLine()});
	String[] texts = { "task", "{", "    Robot karel = new Robot(1,1,East,0,null);", "    while ()", "    {",
			   "        karel.move();", "    }", "}" };
	CodeTreeModel model = (CodeTreeModel)Fixture.project.codeTree("task").getModel();
	assertEquals(texts.length, model.getChildCount(model.getRoot()));
	for (int i = 0; i < texts.length; i++) {
	    KarelCodeNode node = (KarelCodeNode)model.getChild(model.getRoot(), i);
	    assertEquals(texts[i], node.text());
	    // Only the while, whose test is still empty, is drawn as incomplete.
	    assertEquals(i != 3, node.complete());
	}
	// One incomplete line makes the whole code incomplete.
	assertFalse(mediator.complete);
    }

    @Test
    void emptyReturnIsIncompleteUntilAValue() throws Exception {
	Fixture.open(folder, "p");
	RobotClassAST walker = Fixture.robotClass("Walker", "Robot");
	MethodSectionAST ready = new MethodSectionAST("boolean", "ready", "Walker");
	ready.stmtList().statements().insert(new ReturnStatementAST(new TestAST("false")));
	walker.methodList().methods().insert(ready);
	Fixture.newClass(walker);
	// The return dropped here goes right after the existing one.
	Fixture.drop(KarelStructuresTree.class, "return", "Walker", 10);
	// The new return is incomplete until it has a value, and Run is off.
	assertFalse(((KarelCodeNode)Fixture.project.codeTree("Walker").getModel().getChild(
			 Fixture.project.codeTree("Walker").getModel().getRoot(), 10)).complete());
	assertFalse(KarelUniverse.runAction.isEnabled());
	Fixture.drop(KarelStructuresTree.class, "true", "Walker", 11);
	assertTrue(words(Fixture.read("Walker.r")).contains("boolean ready() { return false; return true; }"));
	assertTrue(KarelUniverse.runAction.isEnabled());
    }

    @Test
    void notOnAConstantFlipsItBack() {
	WhileStatementAST loop = new WhileStatementAST(new TestAST("true"), new StatementListAST(null));
	// On a constant, not replaces it by the other constant instead of wrapping it.
	loop.insert("toggle not");
	assertEquals("false", loop.test().toString());
	// undo, then a second drop
	loop.delete("toggle not");
	assertEquals("true", loop.test().toString());
	loop.insert("toggle not");
	loop.insert("toggle not");
	assertEquals("true", loop.test().toString());
    }

    @Test
    void robotDialogStartsFromTheStatement() throws Exception {
	Fixture.open(folder, "p");
	// Save for a red robot, then for a new one left at None
	InitStatementAST red = new InitStatementAST("Robot", "karel", "1", "1", "North", "0", "Color.red");
	// fill builds the dialog from the statement and finish writes the dialog's values back into
	// it.
	InitRobotDialog.fill(red).finish();
	InitStatementAST plain = new InitStatementAST("Robot", "", "1", "1", "North", "0", "null");
	InitRobotDialog.fill(plain).finish();
	assertEquals("Color.red", red.color());
	assertEquals("null", plain.color());
    }

    @Test
    void assignNewTakesTheNamesType() throws Exception {
	Fixture.open(folder, "p");
	Fixture.newClass(Fixture.robotClass("Counter", "Object"));
	mediator.codeView("task");
	StatementAST brace = (StatementAST)Fixture.line("task", 2);
	// tally is declared with the Counter type.
	Fixture.insert(brace, new DeclareStatementAST("Counter", "tally"));
	AssignTransferNode assign = new AssignTransferNode(false);
	// "new" on a name makes a creation of the name's declared type; an Object type gets no robot
	// arguments.
	assertEquals("tally = new Counter();\r\n", assign.assignment(brace, "tally", "new").toString());
	// A name with no declaration gives no statement.
	assertNull(assign.assignment(brace, "nobody", "new"));
    }

    @Test
    void assignNewPassesTheRobotArguments() throws Exception {
	Fixture.open(folder, "p");
	RobotClassAST walker = Fixture.robotClass("Walker", "Robot");
	// Walker's constructor takes a Robot and moves it.
	walker.itsConstructor().addParameter("friend", "Robot", Robot.class);
	walker.itsConstructor().stmtList().statements().insert(new MethodCallStatementAST("friend", "move", new Vector(), null));
	Fixture.newClass(walker);
	mediator.codeView("task");
	Fixture.declare("Robot", "karel", "1", "1", "East", 2);
	// what the parser makes of "w = new Walker(2, 2, East, 0, null, karel);"
	CreateRobotAST create = new CreateRobotAST("Walker", "2", "2", "East", "0", "null");
	// The extra argument follows the five robot arguments.
	create.addArgument("karel");
	StatementAST declared = new DeclareStatementAST("Walker", "w");
	Fixture.insert((StatementAST)Fixture.line("task", 3), declared);
	Fixture.insert(declared, new AssignStatementAST("w", create));
	// Making w moves karel from 1,1 facing East to 1,2, where the probe finds it.
	Fixture.run();
	assertTrue(JobsTest.probe(1, 2).nextToARobot());
    }

    /**
     * Clicks line n of the named code once.
     */
    static void click(String code, int n) throws Exception {
	final KarelCodeTree tree = Fixture.project.codeTree(code);
	final java.awt.Rectangle row = tree.getRowBounds(n - 1);
	// One first-button click at the row's top left corner, dispatched on the event thread.
	SwingUtilities.invokeAndWait(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0,
									       row.x + 2, row.y + 2, 1, false, MouseEvent.BUTTON1)));
    }

    @Test
    void clickInASectionListsItsParameters() throws Exception {
	Fixture.open(folder, "p");
	RobotClassAST walker = Fixture.robotClass("Walker", "Robot");
	MethodSectionAST follow = new MethodSectionAST("void", "follow", "Walker");
	follow.addParameter("other", "Robot", Robot.class);
	walker.methodList().methods().insert(follow);
	walker.itsConstructor().addParameter("guide", "Robot", Robot.class);
	Fixture.newClass(walker);
	click("Walker", 9);
	Fixture.drop(RobotInstanceTree.class, "other.move()", "Walker", 9);
	assertTrue(words(Fixture.read("Walker.java")).contains("public void follow(Robot other) { other.move(); }"));
	click("Walker", 3);
	assertNotNull(Fixture.palette(RobotInstanceTree.class, "guide.move()"));
	// Fixture.palette throws AssertionError when no node has the text.
	assertThrows(AssertionError.class, () -> Fixture.palette(RobotInstanceTree.class, "other.move()"));
    }

    @Test
    void argumentsAreTheChoicesShown() throws Exception {
	Fixture.open(folder, "p");
	Fixture.newClass(Fixture.robotClass("Walker", "Robot"));
	// The fifth drawn line of the new class, given to the dialog as the line being edited.
	AST superLine = Fixture.line("Walker", 5);
	Vector arguments = new Vector();
	// in the class the object itself is "this", and a dialog closed without OK still gives it
	new ArgumentDialog("follow", new Class[] { Robot.class }, superLine).arguments(arguments);
	assertEquals("[this]", arguments.toString());
	// saving the line again replaces the arguments
	new ArgumentDialog("follow", new Class[] { Robot.class }, superLine).arguments(arguments);
	assertEquals("[this]", arguments.toString());
    }

    @Test
    void methodDialogDeletesSeveralParameters() throws Exception {
	MethodSectionAST follow = new MethodSectionAST("void", "follow", "Walker");
	follow.addParameter("a", "Robot", Robot.class);
	follow.addParameter("b", "Robot", Robot.class);
	follow.addParameter("c", "Robot", Robot.class);
	MethodDialog dialog = MethodDialog.fill(follow);
	// Two checked boxes remove two parameters in one save, leaving the third.
	dialog.removes[0].setSelected(true);
	dialog.removes[1].setSelected(true);
	dialog.save();
	assertEquals("Robot c", follow.parameters().toString());
    }

    @Test
    void semanticCheckResolvesParameterClasses() throws Exception {
	Fixture.open(folder, "p");
	RobotClassAST walker = Fixture.robotClass("Walker", "Robot");
	MethodSectionAST follow = new MethodSectionAST("void", "follow", "Walker");
	follow.addParameter("friend", "Robot", Robot.class);
	follow.stmtList().statements().insert(new MethodCallStatementAST("friend", "move", new Vector(), null));
	walker.methodList().methods().insert(follow);
	Fixture.newClass(walker);
	mediator.codeView("task");
	Fixture.declare("Robot", "karel", "1", "1", "East", 2);
	// w stands on 2,1 facing East, one street above karel.
	Fixture.declare("Walker", "w", "2", "1", "East", 3);
	// what ArgumentDialog gives when w.follow is dropped
	Vector arguments = new Vector();
	arguments.addElement("karel");
	MethodCallStatementAST call = new MethodCallStatementAST("w", "follow", arguments, null);
	// The call is inserted after the task's fifth line, with karel as its only argument.
	Fixture.insert((StatementAST)Fixture.line("task", 5), call);
	// Running checks the code, which records the call's parameter classes; w.follow(karel) moves
	// karel from 1,1 facing East to 1,2.
	Fixture.run();
	assertArrayEquals(new Class[] { Robot.class }, call.parameterClasses());
	// A robot put on 1,2 afterwards sees karel there.
	assertTrue(new Robot(1, 2, Directions.North, 0, null).nextToARobot());
    }

    @Test
    void semanticCheckGoesOnPastUnknownsAndClassesUsingEachOther() throws Exception {
	Fixture.open(folder, "p");
	RobotClassAST walker = Fixture.robotClass("Walker", "Robot");
	walker.methodList().methods().insert(new MethodSectionAST("void", "follow", "Walker"));
	walker.methodList().methods().next().addParameter("friend", "Robot", Robot.class);
	Fixture.newClass(walker);
	Fixture.newClass(Fixture.robotClass("Ping", "Robot"));
	Fixture.newClass(Fixture.robotClass("Pong", "Robot"));
	// each has a field of the other's type, and a method that sends it a message
	String[][] classes = { {"Ping", "Pong"}, {"Pong", "Ping"} };
	for (String[] pair : classes) {
	    RobotClassAST robotClass = (RobotClassAST)Fixture.project.getTopASTbyName(pair[0]);
	    // Each class declares a field of the other's type, so each refers to the other.
	    robotClass.initList().statements().insert(new DeclareStatementAST(pair[1], "other"));
	    MethodSectionAST poke = new MethodSectionAST("void", "poke", pair[0]);
	    poke.stmtList().statements().insert(new MethodCallStatementAST("other", "poke", new Vector(), null));
	    robotClass.methodList().methods().insert(poke);
	}
	// Saving goes through both classes despite the cycle and writes each field with a null start.
	mediator.codeChanged();
	assertTrue(words(Fixture.read("Pong.r")).contains("Ping other = null;"));
	// an argument that names no robot recorded here
	mediator.codeView("task");
	Fixture.declare("Walker", "w", "2", "1", "East", 2);
	Vector arguments = new Vector();
	// ghost is declared nowhere in the task.
	arguments.addElement("ghost");
	MethodCallStatementAST call = new MethodCallStatementAST("w", "follow", arguments, null);
	Fixture.insert(Fixture.project.task().stmtList().statements().next(), call);
	mediator.codeChanged();
	// The check carries on past the unknown name and records no parameter classes for that call.
	assertEquals(0, call.parameterClasses().length);
    }

    @Test
    void implementedInterfaceMethodsAreCopied() throws Exception {
	Fixture.open(folder, "p");
	InterfaceAST mover = new InterfaceAST("Mover", new ImportListAST(), new MethodListAST());
	mover.methodList().methods().insert(new AbstractMethodSectionAST("boolean", "clear", "Mover"));
	mover.methodList().methods().insert(new AbstractMethodSectionAST("void", "stepAside", "Mover"));
	Fixture.project.addInterface("Mover");
	Fixture.newClass(mover);
	RobotClassAST dodger = Fixture.robotClass("Dodger", "Robot");
	// an earlier Dodger.class, from before it implemented Mover
	Fixture.project.addClass(dodger);
	mediator.compileClass("Dodger");
	dodger.implement("Mover");
	Fixture.newClass(dodger);
	// Each interface method is copied into the class with a default body: a boolean one returns
	// false, a void one is empty.
	assertEquals("class Dodger extends Robot implements Mover { Dodger() { } boolean clear() { return false; } "
		     + "void stepAside() { } }", words(Fixture.read("Dodger.r")));
	Class compiled = mediator.loader().loadClass("Dodger");
	// The recompiled Dodger implements the loaded Mover and is not abstract.
	assertSame(mediator.loader().loadClass("Mover"), compiled.getInterfaces()[0]);
	assertFalse(Modifier.isAbstract(compiled.getModifiers()));
	// a name that is a class, not an interface, copies nothing
	Fixture.answerMessages.start();
	RobotClassAST other = Fixture.robotClass("Other", "Robot");
	other.implement("Dodger");
	Fixture.newClass(other);
	Fixture.answerMessages.stop();
	assertEquals("class Other extends Robot implements Dodger { Other() { } }", words(Fixture.read("Other.r")));
    }

    @Test
    void exportedClassesCompileAndLoad() throws Exception {
	Fixture.open(folder, "p");
	RobotClassAST leader = Fixture.robotClass("Leader", "Robot");
	leader.itsConstructor().addParameter("friend", "Robot", Robot.class);
	Fixture.newClass(leader);
	RobotClassAST follower = Fixture.robotClass("Follower", "Leader");
	follower.itsConstructor().addParameter("other", "UrRobot", kareltherobot.UrRobot.class);
	// Threaded, so its constructor registers it with the world, as checked below.
	follower.setThreaded(true);
	Fixture.newClass(follower);
	// Made with the flags that make it abstract, as the check on its modifiers below shows.
	RobotClassAST shape = new RobotClassAST("Shape", "Robot", new ImportListAST(), new StatementListAST(null),
						new MethodListAST(), false, true, new ConstructorAST("Shape"));
	shape.itsConstructor().setClass(shape);
	shape.methodList().methods().insert(new AbstractMethodSectionAST("void", "draw", "Shape"));
	Fixture.newClass(shape);
	Fixture.newClass(Fixture.robotClass("Counter", "Object"));

	Class leaderClass = mediator.loader().loadClass("Leader");
	Class followerClass = mediator.loader().loadClass("Follower");
	assertSame(leaderClass, followerClass.getSuperclass());
	// Follower's constructor takes the five robot arguments, then Leader's friend, then its own
	// other.
	assertNotNull(followerClass.getConstructor(int.class, int.class, Directions.Direction.class, int.class, Color.class,
						   Robot.class, kareltherobot.UrRobot.class));
	// The inherited arguments go to super, and the threaded class registers itself with
	// World.setupThread.
	assertTrue(words(Fixture.read("Follower.java")).contains(
		       "super(street, avenue, direction, beepers, color, friend); World.setupThread(this);"));
	assertTrue(Modifier.isAbstract(mediator.loader().loadClass("Shape").getModifiers()));
	// A class of Object gets a constructor without arguments and Object as its superclass.
	assertNotNull(mediator.loader().loadClass("Counter").getConstructor());
	assertEquals(Object.class, mediator.loader().loadClass("Counter").getSuperclass());
    }

    @Test
    void aClassThatWillNotCompileLeavesTheOthersListed() throws Exception {
	Fixture.open(folder, "p");
	Fixture.answerMessages.start();
	// its parent is gone, so it cannot be compiled
	Fixture.project.addClass(Fixture.robotClass("Broken", "Gone"));
	Fixture.newClass(Fixture.robotClass("Walker", "Robot"));
	Fixture.answerMessages.stop();
	// The type tree still lists Walker although Broken failed to compile.
	assertNotNull(Fixture.palette(RobotTypeTree.class, "Walker (Robot)"));
    }

    @Test
    void typesAreReadPastARootClassInAJar() throws Exception {
	File jar = new File(folder, "loose.jar");
	JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
	// A jar whose only entry is an empty Loose.class.
	out.putNextEntry(new JarEntry("Loose.class"));
	out.close();
	Project project = new Project(new File(folder, "p.kp").getPath());
	// The robot path is split on ";", so the jar is read before KarelJRobot.jar.
	project.robotPath(jar.getPath() + ";KarelJRobot.jar");
	// The type reading passes the jar's entry and still finds Robot in the second jar.
	assertNotNull(project.types().get("kareltherobot.Robot"));
    }

    @Test
    void errorShutoffEndsAStepRun() throws Exception {
	Fixture.open(folder, "p");
	// Facing West on avenue 1; both drops go after the declaration, so move runs before turnLeft
	// and walks into the western edge.
	Fixture.declare("Robot", "karel", "1", "1", "West", 2);
	Fixture.drop(RobotInstanceTree.class, "karel.turnLeft()", "task", 3);
	Fixture.drop(RobotInstanceTree.class, "karel.move()", "task", 3);
	KarelCodeTree tree = Fixture.project.codeTree("task");
	JobsTest.button("Initialize Step by Step").doClick();
	JobsTest.awaitRow(tree, 2);
	JobsTest.button("Next").doClick();
	// The move is about to run; stepping it shuts the robot off and the step run ends, returning
	// the selection to the header row.
	JobsTest.awaitRow(tree, 3);
	JobsTest.button("Next").doClick();
	JobsTest.awaitRow(tree, 0);
	assertFalse(JobsTest.button("Next").isEnabled());
	// a new step run starts after the crash
	JobsTest.button("Initialize Step by Step").doClick();
	JobsTest.awaitRow(tree, 2);
	assertTrue(JobsTest.button("Next").isEnabled());
    }
}
