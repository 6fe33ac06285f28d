package karel;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Opens a project in the editor as KarelUniverse.main does, and drives its trees the way the
 * mouse does: palette nodes are exported by their tree's own transfer handler and dropped through
 * the code tree's own drop target.
 */
class Fixture {

    /**
     * The project of the last open; read, drop, line and the rest work on it.
     */
    static Project project;

    /**
     * Once started, answers each modal "not found, attempting rebuild" message as its OK does.
     */
    static final Timer answerMessages = new Timer(50, e -> {
	    // Runs on the event thread every 50 ms. Hiding a modal dialog returns from its show call,
	    // as OK would. Start it before a step that may ask and stop it after.
	    for (Window shown : SimpleMessageDialog.dFrame.getOwnedWindows())
		shown.setVisible(false);
	});

    /**
     * A new project (or the existing one) named name in folder, with the editor frame on it.
     */
    static Project open(File folder, String name) throws Exception {
	// Only one editor frame stays, so find and palette search the one just built.
	if (KarelUniverse.frame != null)
	    KarelUniverse.frame.dispose();
	// The mediator is one shared object, so its crash flag, current code and undo history would
	// carry over from an earlier open.
	AST.crashed = false;
	KarelMediator.getMediator().currentCode = "task";
	KarelMediator.getMediator().undoManager().discardAllEdits();
	OpeningCommand opening = new OpeningCommand(folder.getPath());
	opening.open(new File(folder, name));
	project = opening.project();
	// The robot classes are read from this jar, named relative to the working folder.
	project.robotPath("KarelJRobot.jar");
	KarelUniverse.frame = new KarelUniverse("test", project);
	return project;
    }

    static String read(String file) throws Exception {
	// projectFilePath ends with a separator, so the file name is appended directly.
	return new String(Files.readAllBytes(new File(project.projectFilePath() + file).toPath()));
    }

    /**
     * Depth first, in component order; gives the first match below the container (not the
     * container itself), or null.
     */
    static Component find(Container container, Class type) {
	for (Component child : container.getComponents()) {
	    if (type.isInstance(child))
		return child;
	    if (child instanceof Container && find((Container)child, type) != null)
		return find((Container)child, type);
	}
	return null;
    }

    /**
     * The palette node of the given kind of tree (types, instances or structures) with that text.
     */
    static TreePath palette(Class treeType, String text) {
	JTree tree = (JTree)find(KarelUniverse.frame, treeType);
	// Breadth first, so the shallowest node with the text wins. Every node's user object must be a
	// KarelTreeNode.
	Enumeration all = ((DefaultMutableTreeNode)tree.getModel().getRoot()).breadthFirstEnumeration();
	while (all.hasMoreElements()) {
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode)all.nextElement();
	    if (((KarelTreeNode)node.getUserObject()).text().equals(text))
		return new TreePath(node.getPath());
	}
	// Thrown rather than returning null, so a missing node fails the caller; a test counts on this
	// error to show that a node is absent.
	throw new AssertionError("no palette node " + text);
    }

    /**
     * Drags the palette node onto line n of the named code and drops it there.
     */
    static void drop(Class treeType, String text, String code, int line) throws Exception {
	JTree source = (JTree)find(KarelUniverse.frame, treeType);
	source.setSelectionPath(palette(treeType, text));
	// A private clipboard leaves the system clipboard alone.
	Clipboard clipboard = new Clipboard("drag");
	source.getTransferHandler().exportToClipboard(source, clipboard, TransferHandler.COPY);
	final Transferable dragged = clipboard.getContents(null);
	final KarelCodeTree tree = project.codeTree(code);
	// Tree rows count from 0 and code lines from 1. The point 2 pixels inside the row lies on that
	// row; a line past the last row gives null bounds.
	Rectangle row = tree.getRowBounds(line - 1);
	final Point at = new Point(row.x + 2, row.y + 2);
	final DropTarget target = tree.getDropTarget();
	SwingUtilities.invokeAndWait(new Runnable() {
		public void run() {
		    int copy = DnDConstants.ACTION_COPY;
		    // The exported data is handed to the drag event directly, since no real drag session
		    // is there to supply it.
		    target.dragEnter(new DropTargetDragEvent(target.getDropTargetContext(), at, copy, copy) {
			    public Transferable getTransferable() { return dragged; }
			});
		    target.drop(new DropTargetDropEvent(target.getDropTargetContext(), at, copy, copy));
		}
	    });
	// the code tree inserts the node once the drop has completed
	SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    /**
     * Drops the palette node as drop does, closes the dialog with that title by Escape or by its
     * window's close box once it shows, and gives the text of the dialog's first text field. What
     * the drop throws fails the test.
     */
    static String dropAndClose(String title, boolean escape, Class treeType, String text, String code, int line)
	throws Exception {
	// An array, so the closer thread can hand the text back.
	final String[] shown = new String[1];
	Thread closer = new Thread(() -> {
		// Polls for up to 10 seconds. Only a shown and focused dialog with exactly this title
		// counts; focus matters because the Escape key goes to the focused window.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; )
		    for (Window window : Window.getWindows())
			if (window instanceof Dialog && title.equals(((Dialog)window).getTitle()) && window.isShowing()
			    && window.isFocused()) {
			    // Read before closing. A dialog with no text field throws here, and the handler
			    // set below turns that into a failure.
			    shown[0] = ((JTextField)find((Container)window, JTextField.class)).getText();
			    if (escape)
				key(KeyEvent.VK_ESCAPE);
			    else
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
				    new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			    // Waits until the dialog is gone, so the drop can return.
			    while (window.isShowing())
				Thread.yield();
			    return;
			}
	    });
	final Throwable[] thrown = new Throwable[1];
	// Set before the drop, so exceptions thrown on the event thread or in the closer are recorded
	// rather than only printed.
	Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
	closer.start();
	// The drop blocks on the event thread while its modal dialog shows, so the closer must already
	// be running.
	drop(treeType, text, code, line);
	// The closer ends once the dialog has closed, or after 10 seconds.
	closer.join();
	// Lets the events queued by the closing run before the checks.
	SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
	// Restores the default, so later tests see their own exceptions.
	Thread.setDefaultUncaughtExceptionHandler(null);
	if (thrown[0] != null)
	    throw new AssertionError(thrown[0]);
	// Null when no such dialog showed within the 10 seconds.
	return shown[0];
    }

    /**
     * A real key press, sent to whichever window has focus.
     */
    static void key(int code) {
	try {
	    java.awt.Robot keyboard = new java.awt.Robot();
	    keyboard.keyPress(code);
	    keyboard.keyRelease(code);
	} catch (AWTException e) {
	    throw new AssertionError(e);
	}
    }

    /**
     * The syntax node drawn on line n of the named code.
     */
    static AST line(String code, int n) {
	// Code lines are the root's direct children, line n being child n - 1.
	return ((KarelCodeNode)project.codeTree(code).getModel().getChild(
		    project.codeTree(code).getModel().getRoot(), n - 1)).syntaxTreeNode();
    }

    /**
     * Adds a class or interface as the New Class tab does once ClassDialog has answered. It is
     * compiled first, as if left from an earlier session, so that the type tree finds it and does
     * not stop to ask for a rebuild.
     */
    static void newClass(TopAST robotClass) {
	KarelMediator mediator = KarelMediator.getMediator();
	project.addClass(robotClass);
	mediator.compileClass(robotClass.name());
	mediator.addClass(robotClass, true);
	((TabCodePane)find(KarelUniverse.frame, TabCodePane.class)).addCodePane(
	    project.codeTree(robotClass.name()), KarelTreeNode.instanceIcon);
	// The current code becomes the new class; callers switch back with codeView("task") before
	// editing the task.
	mediator.codeView(robotClass.name());
    }

    static RobotClassAST robotClass(String name, String parent) {
	// A class over Object gets the simple constructor, which loads as a no-argument constructor.
	ConstructorAST constructor = parent.equals("Object") ? new SimpleConstructorAST(name) : new ConstructorAST(name);
	RobotClassAST robotClass = new RobotClassAST(name, parent, new ImportListAST(), new StatementListAST(null),
						     new MethodListAST(), false, false, constructor);
	// The constructor is linked back only once the class that holds it exists.
	constructor.setClass(robotClass);
	return robotClass;
    }

    /**
     * Pushes Run and waits until the run has ended, as its Stop Run button shows.
     */
    static void run() throws Exception {
	SwingUtilities.invokeAndWait(new Runnable() {
		public void run() { KarelUniverse.runAction.actionPerformed(null); }
	    });
	// Waits at most 30 seconds; a run still going then makes the caller's checks fail.
	long end = System.currentTimeMillis() + 30000;
	while (KarelUniverse.frame.killButton.isVisible() && System.currentTimeMillis() < end)
	    Thread.sleep(50);
    }

    /**
     * Inserts the statement after another, as a drop's command does, and redraws the code.
     */
    static void insert(StatementAST after, StatementAST statement) {
	// The statement joins the same list as the one it follows.
	statement.setContainer(after.getContainer());
	execute(new InsertStatementCommand(after, statement));
    }

    static void execute(Command command) {
	command.execute();
	((CodeTreeModel)project.codeTree(KarelMediator.getMediator().currentCode()).getModel()).treeChanged();
    }

    /**
     * Declares a robot after line n of the task, as the type drop does once InitRobotDialog has
     * been filled in.
     */
    static void declare(String type, String name, String street, String avenue, String direction, int n) {
	// With 0 beepers and colour "null" the line reads "Robot karel = new Robot(1,1,East,0,null);".
	insert((StatementAST)line("task", n), new InitStatementAST(type, name, street, avenue, direction, "0", "null"));
	// After this, task.r and Main.java hold the declaration.
	KarelMediator.getMediator().codeDropped(new TypeTransferNode(null, type + " ()", false));
    }
}
