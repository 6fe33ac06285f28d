/*
 * Drives each main task of the editor end to end through Fixture: opening a project, declaring
 * robots, dropping messages and structures, editing and deleting lines, undo, classes and
 * interfaces, export and compile, running and stepping, help, the world builder and world window,
 * saving, and assignments. Each test first opens a project in its own JUnit temporary folder.
 * Results are checked by reading the saved .r and .java files with whitespace collapsed, by
 * looking up palette nodes, by reading buttons and actions, or by putting a probe robot on a
 * corner of the world. The after-each hook turns the advanced-features switch back off, because
 * assignsObjects sets it before opening.
 */
package karel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kareltherobot.Directions;
import kareltherobot.Robot;
import kareltherobot.World;

/**
 * One test a job of the program, each going through the editor as the program joins it.
 */
class JobsTest {

    /**
     * JUnit fills this instance field with a new empty folder for each test, so every project is
     * created from nothing.
     */
    @TempDir
    File folder;

    /**
     * Taken when the test instance is made; the tests use it to save, switch the code view, run
     * the post-drop step and reach the class loader.
     */
    KarelMediator mediator = KarelMediator.getMediator();

    @AfterEach
    void plain() {
	// assignsObjects sets this static switch before Fixture.open; clearing it keeps it from
	// carrying into the projects of later tests.
	OpeningCommand.advancedFeatures = false;
    }

    static String code(String file) throws Exception {
	// Each run of whitespace becomes one space and the ends are trimmed, so comparisons ignore
	// indentation and line breaks; for example "task\n{\n}\n" becomes "task { }".
	return Fixture.read(file).replaceAll("\\s+", " ").trim();
    }

    static AbstractButton button(String text) {
	// Searches only the editor's toolbar; other windows are searched by passing their container.
	return button(KarelUniverse.frame.toolbar, text);
    }

    static AbstractButton button(Container in, String text) {
	// Depth first in component order: a container's whole subtree is searched before its later
	// siblings, so the first button with exactly this text wins.
	for (Component c : in.getComponents()) {
	    if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()))
		return (AbstractButton)c;
	    if (c instanceof Container && button((Container)c, text) != null)
		return button((Container)c, text);
	}
	// Null when nothing matches; hidesAndShowsTheWorld relies on a non-null result to see that the
	// Show World button is back.
	return null;
    }

    static Frame window(String title) {
	// Skips frames that are no longer displayable, so a frame disposed in an earlier test, such as
	// the World Builder, is not returned again.
	for (Frame frame : Frame.getFrames())
	    if (title.equals(frame.getTitle()) && frame.isDisplayable())
		return frame;
	return null;
    }

    /**
     * A robot put on a corner afterwards reads the world there.
     */
    static Robot probe(int street, int avenue) {
	// Arguments are street, avenue, direction, beepers and color, the same order the generated
	// code writes as new Robot(1,1,East,0,null).
	return new Robot(street, avenue, Directions.North, 0, null);
    }

    @Test
    void opensOrCreatesAProject() throws Exception {
	// The name is not yet a folder, so a new project folder is made holding the project file, the
	// task file and the log.
	Fixture.open(folder, "first");
	File made = new File(folder, "first");
	assertTrue(new File(made, "first.kp").isFile() && new File(made, "task.r").isFile()
		   && new File(made, "log.log").isFile());
	// The task tab comes first and the New Class tab after it.
	TabCodePane tabs = (TabCodePane)Fixture.find(KarelUniverse.frame, TabCodePane.class);
	assertEquals("task", tabs.getTitleAt(0));
	assertEquals("New Class", tabs.getTitleAt(1));
	// Opening the project file inside that folder reopens the same project; its path ends with a
	// separator, which Fixture.read needs because it appends the file name directly.
	Fixture.open(made, "first.kp");
	assertEquals(made.getPath() + File.separator, Fixture.project.projectFilePath());
	assertEquals("task { }", code("task.r"));
    }

    @Test
    void declaresARobot() throws Exception {
	Fixture.open(folder, "p");
	Fixture.declare("Robot", "karel", "1", "1", "East", 2);
	assertEquals("task { Robot karel = new Robot(1,1,East,0,null); }", code("task.r"));
	// The generated class implements Directions, whose constants let East stand unqualified in the
	// copied statement.
	assertTrue(code("Main.java").contains("public class Main implements Directions"));
	assertTrue(code("Main.java").contains("{ Robot karel = new Robot(1,1,East,0,null); }"));
	// Instance palette nodes read as name, then the type in parentheses.
	assertNotNull(Fixture.palette(RobotInstanceTree.class, "karel( Robot )"));
	// a dialog closed by its window or by Escape inserts nothing; each object type shows its own name
	for (boolean escape : new boolean[] { false, true })
	    Fixture.dropAndClose("Finish defining a new Robot Instance", escape, RobotTypeTree.class, "Robot (UrRobot)", "task", 3);
	// Two classes of Object, so the type tree offers them as Object types and dropping one opens
	// the Object Instance dialog instead of the robot one.
	Fixture.newClass(Fixture.robotClass("Counter", "Object"));
	Fixture.newClass(Fixture.robotClass("Tally", "Object"));
	// newClass leaves the view on the new class; the drops below go to the task.
	mediator.codeView("task");
	String[] types = { "Counter", "Tally" };
	// The dialog's first text field shows the type name; i == 1 closes Tally's dialog by Escape
	// and Counter's by its close box, so both ways are covered.
	for (int i = 0; i < types.length; i++)
	    assertEquals(types[i], Fixture.dropAndClose("Finish defining a new Object Instance", i == 1, RobotTypeTree.class,
						       types[i] + " (Object)", "task", 3));
	// Four dialogs were closed without OK and the task still holds only the declaration.
	assertEquals("task { Robot karel = new Robot(1,1,East,0,null); }", code("task.r"));
    }

    @Test
    void sendsAMessage() throws Exception {
	Fixture.open(folder, "p");
	Fixture.declare("Robot", "karel", "1", "1", "East", 2);
	// Dropped on the declaration line, the message goes in just after it.
	Fixture.drop(RobotInstanceTree.class, "karel.move()", "task", 3);
	assertEquals("task { Robot karel = new Robot(1,1,East,0,null); karel.move(); }", code("task.r"));
    }

    @Test
    void addsProgramStructures() throws Exception {
	Fixture.open(folder, "p");
	Fixture.declare("Robot", "karel", "1", "1", "East", 2);
	// The while arrives with an empty test.
	Fixture.drop(KarelStructuresTree.class, "while", "task", 3);
	// An empty test leaves the code incomplete, and Run is turned off.
	assertFalse(KarelUniverse.runAction.isEnabled());
	Fixture.drop(RobotInstanceTree.class, "karel.frontIsClear()", "task", 4);
	Fixture.drop(KarelStructuresTree.class, "not", "task", 4);
	// Checked only after both drops: the test is filled, so Run is back on.
	assertTrue(KarelUniverse.runAction.isEnabled());
	Fixture.drop(KarelStructuresTree.class, "if", "task", 5);
	Fixture.drop(KarelStructuresTree.class, "true", "task", 6);
	Fixture.drop(KarelStructuresTree.class, "else", "task", 6);
	assertEquals("task { Robot karel = new Robot(1,1,East,0,null); while (!karel.frontIsClear() ) "
		     + "{ if (true) { } else { } } }", code("task.r"));
    }

    @Test
    void editsALine() throws Exception {
	Fixture.open(folder, "p");
	StatementAST brace = (StatementAST)Fixture.line("task", 2);
	// The body list gets the brace's container, so the loop's own statements sit inside the task.
	LoopStatementAST loop = new LoopStatementAST(2, new StatementListAST(brace.getContainer()));
	Fixture.insert(brace, loop);
	// what LoopDialog writes back, then the code tree's save after a double click
	loop.number(5);
	// Saving writes the changed count out to task.r.
	mediator.codeChanged();
	assertEquals("task { loop (5) { } }", code("task.r"));
	assertSame(loop, Fixture.line("task", 3));
    }

    @Test
    void deletesALineAndAddsAParameter() throws Exception {
	Fixture.open(folder, "p");
	Fixture.declare("Robot", "karel", "1", "1", "East", 2);
	Fixture.drop(RobotInstanceTree.class, "karel.move()", "task", 3);
	final KarelCodeTree tree = Fixture.project.codeTree("task");
	// Row index 3 is the fourth drawn line, karel.move(): rows start at 0 with the task header.
	final java.awt.Rectangle row = tree.getRowBounds(3);
	SwingUtilities.invokeAndWait(new Runnable() {
		public void run() {
		    // A right-button press on that row makes the code tree open its popup menu.
		    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
						      row.x + 2, row.y + 2, 1, true, MouseEvent.BUTTON3));
		}
	    });
	// The open popup is the first element of the menu selection path; for a message line it holds
	// one item, and clicking it removes the line.
	JPopupMenu menu = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
	assertEquals(1, menu.getComponentCount());
	((JMenuItem)menu.getComponent(0)).doClick();
	assertEquals("task { Robot karel = new Robot(1,1,East,0,null); }", code("task.r"));

	RobotClassAST walker = Fixture.robotClass("Walker", "Robot");
	Fixture.newClass(walker);
	// what ParameterDialog adds, then MethodSectionAST.addParameter's save
	walker.itsConstructor().addParameter("friend", "Robot", Robot.class);
	mediator.codeChanged();
	// The .r file shows only the added parameter in the constructor header.
	assertTrue(code("Walker.r").contains("Walker(Robot friend)"));
	// The third drawn row of the class is the constructor header; there the robot's own arguments
	// come first and the added parameter follows the color.
	assertTrue(((KarelCodeNode)Fixture.project.codeTree("Walker").getModel().getChild(
			Fixture.project.codeTree("Walker").getModel().getRoot(), 2)).text().endsWith("Color color, Robot friend)"));
    }

    @Test
    void undoesTheLastEdit() throws Exception {
	Fixture.open(folder, "p");
	Fixture.declare("Robot", "karel", "1", "1", "East", 2);
	Fixture.drop(RobotInstanceTree.class, "karel.move()", "task", 3);
	// Fixture.open discarded all earlier edits, so the two drops are the whole history.
	assertTrue(KarelUniverse.undoAction.isEnabled());
	// The first undo takes back the message, the second the declaration.
	button("Undo").doClick();
	assertEquals("task { Robot karel = new Robot(1,1,East,0,null); }", code("task.r"));
	button("Undo").doClick();
	assertEquals("task { }", code("task.r"));
	// Nothing is left to undo, so the action is off again.
	assertFalse(KarelUniverse.undoAction.isEnabled());
    }

    @Test
    void makesAClassAndAnInterface() throws Exception {
	Fixture.open(folder, "p");
	InterfaceAST mover = new InterfaceAST("Mover", new ImportListAST(), new MethodListAST());
	// The project records Mover as an interface name before its tab is added.
	Fixture.project.addInterface("Mover");
	Fixture.newClass(mover);
	RobotClassAST walker = Fixture.robotClass("Walker", "Robot");
	Fixture.newClass(walker);
	TabCodePane tabs = (TabCodePane)Fixture.find(KarelUniverse.frame, TabCodePane.class);
	// Tabs appear in the order the types were added, with New Class kept last.
	assertEquals("task Mover Walker New Class",
		     tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " " + tabs.getTitleAt(2) + " " + tabs.getTitleAt(3));
	// A new Robot subclass is written with an empty constructor.
	assertEquals("class Walker extends Robot { Walker() { } }", code("Walker.r"));
	assertEquals("interface Mover { }", code("Mover.r"));
	assertNotNull(Fixture.palette(RobotTypeTree.class, "Walker (Robot)"));
	// The mediator's loader gives the compiled Mover, and it is an interface.
	assertTrue(mediator.loader().loadClass("Mover").isInterface());
    }

    @Test
    void givesAClassMethodsAndFields() throws Exception {
	Fixture.open(folder, "p");
	RobotClassAST walker = Fixture.robotClass("Walker", "Robot");
	Fixture.newClass(walker);
	// what MethodDialog names after "new method" is dropped on the method line
	Fixture.execute(new InsertMethodSectionCommand(walker.methodList().methods(), new MethodSectionAST("void", "turnRight", "Walker")));
	// Each drop on the same line lands right after it, so three identical drops give three calls;
	// inside a class the palette shows messages without a receiver.
	for (int i = 0; i < 3; i++)
	    Fixture.drop(RobotInstanceTree.class, "turnLeft()", "Walker", 9);
	StatementAST fields = (StatementAST)Fixture.line("Walker", 14);
	Fixture.insert(fields, new InitStatementAST("Robot", "helper", "1", "2", "North", "0", "null"));
	// The mediator's post-drop step for a type, as Fixture.declare also runs it.
	mediator.codeDropped(new TypeTransferNode(null, "Robot ()", false));
	assertEquals("class Walker extends Robot { Walker() { } Robot helper = new Robot(1,2,North,0,null); "
		     + "void turnRight() { turnLeft(); turnLeft(); turnLeft(); } }", code("Walker.r"));
	// In the generated Java the field is private.
	assertTrue(code("Walker.java").contains("private Robot helper = new Robot(1,2,North,0,null);"));
    }

    @Test
    void exportsAndCompilesToJava() throws Exception {
	Fixture.open(folder, "p");
	RobotClassAST walker = Fixture.robotClass("Walker", "Robot");
	Fixture.newClass(walker);
	MethodSectionAST turnRight = new MethodSectionAST("void", "turnRight", "Walker");
	// Added straight into the syntax tree, with no command, redraw or save.
	walker.methodList().methods().insert(turnRight);
	// A call with no receiver, written as this.turnLeft() in the Java below.
	turnRight.stmtList().statements().insert(new MethodCallStatementAST(null, "turnLeft", new java.util.Vector(), null));
	// The class as compiled by newClass, before turnRight existed.
	Class before = mediator.loader().loadClass("Walker");
	TabCodePane tabs = (TabCodePane)Fixture.find(KarelUniverse.frame, TabCodePane.class);
	// Leaving the class for the task tab exports and recompiles it, as the checks below show.
	tabs.setSelectedIndex(0);
	assertTrue(code("Walker.java").contains("public void turnRight() { this.turnLeft(); }"));
	Class after = mediator.loader().loadClass("Walker");
	// A new Class object, so the loader loads the recompiled class rather than returning the
	// earlier one.
	assertNotSame(before, after);
	assertNotNull(after.getMethod("turnRight"));
	assertNotNull(Fixture.palette(RobotTypeTree.class, "turnRight()"));
	// The tab switch also makes task the current code.
	assertEquals("task", mediator.currentCode());
    }

    @Test
    void runsTheTask() throws Exception {
	Fixture.open(folder, "p");
	// One beeper on street 1, avenue 3.
	World.placeBeepers(1, 3, 1);
	Fixture.declare("Robot", "karel", "1", "1", "East", 2);
	// Each drop goes right after the declaration, so the body ends reversed: move, move,
	// pickBeeper, turnLeft. Karel starts at 1,1 facing East, moves twice to avenue 3, picks the
	// beeper there and turns.
	Fixture.drop(RobotInstanceTree.class, "karel.turnLeft()", "task", 3);
	Fixture.drop(RobotInstanceTree.class, "karel.pickBeeper()", "task", 3);
	Fixture.drop(RobotInstanceTree.class, "karel.move()", "task", 3);
	Fixture.drop(RobotInstanceTree.class, "karel.move()", "task", 3);
	assertTrue(button("Run").isEnabled());
	Fixture.run();
	Robot probe = probe(1, 3);
	// Karel stands on that corner and the beeper is gone.
	assertTrue(probe.nextToARobot());
	assertFalse(probe.nextToABeeper());
    }

    @Test
    void stepsTheTask() throws Exception {
	Fixture.open(folder, "p");
	Fixture.declare("Robot", "karel", "1", "1", "East", 2);
	// Both go after the declaration, so the body runs move, then turnLeft.
	Fixture.drop(RobotInstanceTree.class, "karel.turnLeft()", "task", 3);
	Fixture.drop(RobotInstanceTree.class, "karel.move()", "task", 3);
	KarelCodeTree tree = Fixture.project.codeTree("task");
	button("Initialize Step by Step").doClick();
	// Rows 2, 3 and 4 are the declaration, move and turnLeft; the selected row is the one about to
	// run.
	for (int line = 3; line <= 5; line++) {
	    awaitRow(tree, line - 1);
	    // the highlight is painted behind the complete line
	    KarelTreeCellRenderer renderer = (KarelTreeCellRenderer)tree.getCellRenderer();
	    renderer.getTreeCellRendererComponent(tree, tree.getPathForRow(line - 1).getLastPathComponent(),
						  true, false, true, line - 1, false);
	    // The renderer has a selection colour to paint the highlighted row with.
	    assertNotNull(renderer.getBackgroundSelectionColor());
	    assertTrue(button("Next").isEnabled());
	    button("Next").doClick();
	}
	// After the last step the selection returns to the header row and Next is off; the one move
	// took karel from avenue 1 to avenue 2.
	awaitRow(tree, 0);
	assertFalse(button("Next").isEnabled());
	assertTrue(probe(1, 2).nextToARobot());
    }

    static void awaitRow(KarelCodeTree tree, int row) throws Exception {
	long end = System.currentTimeMillis() + 10000;
	// Polls every 20 milliseconds for up to ten seconds until the first selected row is the one
	// wanted; the assertion after it reports the row reached if time ran out.
	while (!(tree.getSelectionRows() != null && tree.getSelectionRows()[0] == row) && System.currentTimeMillis() < end)
	    Thread.sleep(20);
	assertEquals(row, tree.getSelectionRows()[0]);
    }

    @Test
    void showsHelp() throws Exception {
	Fixture.open(folder, "p");
	// Teach Me shows the help frame; later drops change its page.
	button("Teach Me").doClick();
	assertTrue(KarelUniverse.helpFrame.isVisible());
	// An if dropped on the brace brings up the page about the if.
	Fixture.drop(KarelStructuresTree.class, "if", "task", 2);
	awaitHelp("helpfiles/KarelDroppedIfHelp.html");
	Fixture.drop(KarelStructuresTree.class, "not", "task", 4);
	awaitHelp("helpfiles/NoDropAction.html");
	// Hidden again so that later tests start without the help frame showing.
	KarelUniverse.helpFrame.setVisible(false);
    }

    /**
     * The help pane loads its pages in the background.
     */
    static void awaitHelp(String page) throws Exception {
	long end = System.currentTimeMillis() + 10000;
	// Polls every 20 milliseconds for up to ten seconds until the displayed page's path ends with
	// the wanted file.
	while (!KarelUniverse.helpPane.getPage().getPath().endsWith(page) && System.currentTimeMillis() < end)
	    Thread.sleep(20);
	assertTrue(KarelUniverse.helpPane.getPage().getPath().endsWith(page));
    }

    @Test
    void buildsTheWorld() throws Exception {
	Fixture.open(folder, "p");
	button("World Builder").doClick();
	Frame builder = window("World Builder");
	assertTrue(builder.isVisible());
	builder.setVisible(false);
	// A second click shows the same frame again instead of making another.
	button("World Builder").doClick();
	assertSame(builder, window("World Builder"));
	assertTrue(builder.isVisible());
	// With the builder's starting corner, Put Beeper leaves a beeper where a probe at 1,1 finds
	// it.
	button(builder, "Put Beeper").doClick();
	assertTrue(probe(1, 1).nextToABeeper());
	// Disposed so that window() skips it in later tests.
	builder.dispose();
    }

    @Test
    void hidesAndShowsTheWorld() throws Exception {
	Fixture.open(folder, "p");
	// Shows the world window directly, with no button involved.
	World.setVisible(true);
	Frame world = window("Robot World");
	assertTrue(world.isVisible());
	button("Hide World").doClick();
	assertFalse(world.isVisible());
	button("Show World").doClick();
	assertTrue(world.isVisible());
	// Closing the window by its close box hides it, and the toolbar offers Show World again.
	world.dispatchEvent(new WindowEvent(world, WindowEvent.WINDOW_CLOSING));
	assertFalse(world.isVisible());
	assertNotNull(button("Show World"));
    }

    @Test
    void savesAndReopens() throws Exception {
	Fixture.open(folder, "p");
	Fixture.declare("Robot", "karel", "1", "1", "East", 2);
	Fixture.drop(RobotInstanceTree.class, "karel.move()", "task", 3);
	Fixture.newClass(Fixture.robotClass("Walker", "Robot"));
	// The task text before saving, for comparing with the reopened project.
	String task = code("task.r");
	mediator.save();
	// Reopening reads the project file from the project's own folder, so everything below comes
	// from the saved files.
	Fixture.open(new File(folder, "p"), "p.kp");
	assertEquals(task, code("task.r"));
	assertNotNull(Fixture.project.getTopASTbyName("Walker"));
	// Both palettes are rebuilt from what was saved: the class from its file, the instance from
	// the task.
	assertNotNull(Fixture.palette(RobotTypeTree.class, "Walker (Robot)"));
	assertNotNull(Fixture.palette(RobotInstanceTree.class, "karel.move()"));
    }

    @Test
    void assignsObjects() throws Exception {
	OpeningCommand.advancedFeatures = true;
	Fixture.open(folder, "p");
	// The assign node appears in the structures palette only because the switch was set before
	// opening.
	assertNotNull(Fixture.palette(KarelStructuresTree.class, "assign"));
	StatementAST brace = (StatementAST)Fixture.line("task", 2);
	// what Declare Only gives, the assign dialog's name and value, and NewRobotDialog's corner
	String[][] lines = { {"karel", null}, {"other", null}, {"karel", "new"}, {"other", "karel"}, {"karel", "null"} };
	StatementAST last = brace;
	for (int i = 0; i < lines.length; i++) {
	    // A null value makes a declaration; otherwise the assign node builds the assignment,
	    // anchored on the statement just inserted.
	    StatementAST next = lines[i][1] == null ? new DeclareStatementAST("Robot", lines[i][0])
		: new AssignTransferNode(false).assignment(last, lines[i][0], lines[i][1]);
	    // For "new" the created robot gets its corner and direction here, as NewRobotDialog would
	    // set them.
	    if (lines[i][1] == "new") {
		CreateRobotAST robot = (CreateRobotAST)((AssignStatementAST)next).rightSideTree();
		robot.street("2");
		robot.avenue("2");
		robot.direction("East");
	    }
	    // Each goes after the previous one, so the task keeps the table's order.
	    Fixture.insert(last, next);
	    last = next;
	}
	mediator.codeDropped(new AssignTransferNode(false));
	Fixture.drop(RobotInstanceTree.class, "other.move()", "task", 7);
	assertEquals("task { Robot karel = null; Robot other = null; karel = new Robot(2, 2, East, 0, null); "
		     + "other = karel; karel = null; other.move(); }", code("task.r"));
	Fixture.run();
	// other still refers to the robot made at 2,2 facing East after karel is set to null, so its
	// move ends on 2,3.
	assertTrue(probe(2, 3).nextToARobot());
    }
}
