/*
 * Checks a parsed task, robot class or interface before it runs: it records the Java class of each
 * declared or created robot, either on the current top-level tree or on the enclosing method, and
 * it stores on each call and predicate the parameter classes of the declared method that the call
 * resolves to. The field top holds the tree being checked. A call whose receiver's type is another
 * project tree re-enters that tree with top switched, then restores it. The visiting set stops
 * mutual calls between trees from recursing without end. Type names are tried in the kareltherobot
 * package, then in java.lang for declarations, then through the mediator's class loader, and a
 * failure is logged and signalled to Project. If, while, loop and comment statements are not
 * descended into.
 */
package karel;

import java.awt.Color;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import kareltherobot.Directions;
import kareltherobot.World;

/**
 * This visitor class is used to visit a program and enter and store all
 * information such as invoked methods, and parameter class.
 */

public class SemanticCheckVisitor extends Visitor {

    /**
     * The tree whose robots are being recorded, and the one that receiver-less calls resolve
     * against; each task, class or interface visit replaces it.
     */
    private TopAST top;

    /**
     * Maps the source text of a colour constant, such as "Color.red", to its Color value; it is
     * static, so every instance shares it, and each constructor puts the same keys again.
     */
    static Hashtable colors;
    static {
        colors = new Hashtable();
    }

    /* maps robot names to ASTs */
    private Hashtable robotNamesToAST;

    /* the ASTs whose visit was left to visit another */
    private HashSet visiting = new HashSet();

    /**
     * Names of the built-in robot actions and predicates; when a call to one of these matches no
     * declared method, it is not logged as missing.
     */
    private static HashSet primitiveMethods;

    static {
        primitiveMethods = new HashSet();

        primitiveMethods.add("turnLeft");
        primitiveMethods.add("turnOff");
        primitiveMethods.add("move");
        primitiveMethods.add("pickBeeper");
        primitiveMethods.add("putBeeper");
        primitiveMethods.add("nextToARobot");
        primitiveMethods.add("nextToABeeper");
        primitiveMethods.add("frontIsClear");
        primitiveMethods.add("anyBeepersInBeeperBag");
        primitiveMethods.add("facingNorth");
        primitiveMethods.add("facingSouth");
        primitiveMethods.add("facingEast");
        primitiveMethods.add("facingWest");
    }

    /**
     * Set by any class, robot class or interface visit and never cleared here; while it is true,
     * loadThisRobot skips the constructor lookup.
     */
    private boolean inClass = false;

    public SemanticCheckVisitor() {

        World.resetRobots();

        colors.put("Color.red", Color.red);
        colors.put("Color.orange", Color.orange);
        colors.put("Color.yellow", Color.yellow);
        colors.put("Color.green", Color.green);
        colors.put("Color.blue", Color.blue);
        // java.awt.Color has no purple constant, so full red plus full blue is built here.
        colors.put("Color.purple", new Color(255, 0, 255));

        robotNamesToAST = new Hashtable();

    }

    public void visit(TaskAST task) {
        top = task;

        // Clearing first lets the containsKey guards in declaration handling register robots
        // again; without it, entries from an earlier check would block them.
        task.clearRobots();

        task.importList().accept(this);
        task.stmtList().accept(this);
    }

    public void visit(ClassAST robotClass) {

        inClass = true;
        top = robotClass;

        robotClass.clearRobots();

        robotClass.importList().accept(this);
        robotClass.itsConstructor().accept(this);
        // The init list is visited before the methods, so robots it declares are already on top
        // when calls inside method bodies match argument names.
        robotClass.initList().accept(this);
        robotClass.methodList().accept(this);

    }

    public void visit(RobotClassAST robotClass) {

        inClass = true;
        top = robotClass;

        robotClass.clearRobots();
        robotClass.importList().accept(this);
        robotClass.itsConstructor().accept(this);
        // Same order as for ClassAST, so field robots exist before method bodies are checked.
        robotClass.initList().accept(this);
        robotClass.methodList().accept(this);

    }

    public void visit(InterfaceAST anInterface) {

        inClass = true;
        top = anInterface;

        // An interface has no constructor or init list, so only its imports and method signatures
        // are visited.
        anInterface.clearRobots();
        anInterface.importList().accept(this);
        anInterface.methodList().accept(this);

    }

    public void visit(MethodListAST methodList) {

        MethodSectionAST method = methodList.methods();
        // Walks the singly linked chain through next() until it reaches null.
        for (; method != null; method = method.next()) {
            method.accept(this);
        }

    }

    public void visit(StatementListAST statementList) {

        StatementAST statement = statementList.statements();
        for (; statement != null; statement = statement.next()) {
            statement.accept(this);
        }

    }

    public void visit(DeclareStatementAST init) {

        // Only robots whose type is a tree of this project are put in robotNamesToAST, so only
        // their calls can later be resolved by receiver.
        if (KarelMediator.getMediator().project().getTopASTbyName(init.type()) != null) {
            robotNamesToAST.put(init.name(), KarelMediator.getMediator().project().getTopASTbyName(init.type()));
        }

        // An Object declaration is registered directly; at top level, this entry makes the
        // containsKey guard below skip the generic lookup.
        if (init.type().equals("Object")) {
            try {
                top.addRobotInstance(init.name(), Class.forName("java.lang.Object"));
            } catch (ClassNotFoundException e) {
            }
        }

        // This is a probe only: any type not found in kareltherobot gets an import entry on the
        // current tree.
        try {
            Class.forName("kareltherobot." + init.type());
        } catch (ClassNotFoundException e) {
            top.importList().addImport(new ImportAST(init.type()));
        }

        // A declaration inside a method becomes a local robot of that method. Lookup order:
        // "Robot" resolves as kareltherobot.Robot; "String" fails there and resolves as
        // java.lang.String; a project class falls through to the loader.
        if (init.getContainer() instanceof MethodSectionAST) {
            MethodSectionAST theMethod = (MethodSectionAST) init.getContainer();
            Class robotType = null;
            try {
                robotType = Class.forName("kareltherobot." + init.type());
            } catch (ClassNotFoundException e) {
                try {
                    robotType = Class.forName("java.lang." + init.type());
                } catch (ClassNotFoundException e2) {
                    try {
                        ClassLoader loader = KarelMediator.getMediator().loader();
                        robotType = loader.loadClass(init.type());
                    } catch (ClassNotFoundException e3) {
                        KarelMediator.getMediator()
                                .log("Could not load:" + init.type());
                        // On failure robotType stays null, so nothing is registered below.
                        Project.signalFailure();
                    }
                }
            }
            if (robotType != null) {
                try {
                    theMethod.addLocalRobot(init.name(), robotType);

                } catch (Exception e) {
                    KarelMediator.getMediator().log(e.toString());
                }
            }
        } else if (!top.robots().containsKey(init.name())) {
            Class robotType = null;
            try {
                robotType = Class.forName("kareltherobot." + init.type());
            } catch (ClassNotFoundException e) {
                try {
                    robotType = Class.forName("java.lang." + init.type());
                } catch (ClassNotFoundException e2) {
                    try {
                        ClassLoader loader = KarelMediator.getMediator().loader();
                        robotType = loader.loadClass(init.type());
                    } catch (ClassNotFoundException e3) {
                        KarelMediator.getMediator().log(
                                "Semantic Check Could not load:" + init.type());
                        Project.signalFailure();
                    }
                }
            }

            if (robotType != null) {
                try {
                    if (!inClass) {
                        top.addRobotInstance(init.name(), robotType);
                    } else {
                        top.addRobotInstance(init.name(), robotType);
                    }
                } catch (Exception e) {
                    KarelMediator.getMediator().log(e.toString());
                }
            }

        }

    }

    /**
     * Parameters become local robots of their method, so argument names inside the body resolve to
     * the parameter's declared Class.
     */
    public void visit(ParameterAST param) {
        Class theClass = param.type();
        String name = param.name();
        MethodSectionAST theMethod = param.itsMethod();
        theMethod.addLocalRobot(name, theClass);
    }

    public void visit(ParameterListAST params) {
        for (Enumeration all = params.elements(); all.hasMoreElements();) {
            ((ParameterAST) all.nextElement()).accept(this);
        }
    }

    public void visit(AssignStatementAST statement) {
    }

    public Object visit(CreateSimpleObjectAST init) {
        return null;
    }

    /**
     * Slots follow the order street, avenue, direction, beepers, colour.
     */
    public Object visit(CreateRobotAST init) {
        Object[] params = new Object[5];
        params[0] = new Integer(init.street());
        params[1] = new Integer(init.avenue());
        // A direction text other than the four names leaves slot 2 null.
        if (init.direction().equals("East")) {
            params[2] = Directions.East;
        }
        if (init.direction().equals("South")) {
            params[2] = Directions.South;
        }
        if (init.direction().equals("West")) {
            params[2] = Directions.West;
        }
        if (init.direction().equals("North")) {
            params[2] = Directions.North;
        }
        params[3] = new Integer(init.beepers());
        // colors.get gives null for text not in the table, such as "Color.black".
        params[4] = colors.get(init.color());

        try {
            Class.forName("kareltherobot." + init.type());
        } catch (ClassNotFoundException e) {
            top.importList().addImport(new ImportAST(init.type()));
        }
        return null;
    }

    public void visit(SimpleInitStatementAST init) {

        // The name-to-tree entry is made before the robot is loaded, so calls on this receiver can
        // be resolved later.
        if (KarelMediator.getMediator().project().getTopASTbyName(init.type()) != null) {
            robotNamesToAST.put(init.name(), KarelMediator.getMediator().project().getTopASTbyName(init.type()));
        }

        Class[] extraParameters = init.parameterClasses();
        int length = init.argumentCount();

        Class[] robotParameters = new Class[length];
        init.arguments().elements();
        // Precondition: parameterClasses() has at least argumentCount() entries; it returns an
        // empty array when the type is not a project class or has no constructor.
        for (int i = 0; i < length; i++) {
            robotParameters[i] = extraParameters[i];

        }

        loadThisRobot(init, robotParameters);

    }

    /**
     * Resolves the type in kareltherobot, or else adds an import and asks the mediator's loader;
     * unlike declarations, java.lang is not tried. It then registers the robot locally or on top,
     * in the same way as declarations.
     */
    private void loadThisRobot(SimpleInitStatementAST init, Class[] robotParameters) {
        Class robotType = null;
        try {
            robotType = Class.forName("kareltherobot." + init.type());
        } catch (ClassNotFoundException e) {

            top.importList().addImport(new ImportAST(init.type()));

            try {
                ClassLoader loader = KarelMediator.getMediator().loader();
                robotType = loader.loadClass(init.type());
            } catch (ClassNotFoundException e2) {
                KarelMediator.getMediator().log("Could not load:" + init.type());
                Project.signalFailure();
            }

        }

        if (init.getContainer() instanceof MethodSectionAST) {
            MethodSectionAST theMethod = (MethodSectionAST) init.getContainer();
            if (robotType != null) {
                try {
                    theMethod.addLocalRobot(init.name(), robotType);
                } catch (Exception e) {
                    KarelMediator.getMediator().log(e.toString());
                }
            }
        } else if (!top.robots().containsKey(init.name()) && robotType != null) {
            try {
                if (!inClass) {
                    // getConstructor throws NoSuchMethodException unless a public constructor
                    // takes exactly these parameter types; the throw comes before
                    // addRobotInstance, so a mismatch leaves the robot unregistered and only
                    // logged.
                    robotType.getConstructor(robotParameters);
                    top.addRobotInstance(init.name(), robotType);
                } else {
                    top.addRobotInstance(init.name(), robotType);
                }
            } catch (Exception e) {
                KarelMediator.getMediator()
                        .log(e.toString() + " in Semanitc check of constructor");
                e.printStackTrace();
            }
        }
    }

    public void visit(InitStatementAST init) {

        Class[] extraParameters = init.parameterClasses();
        int length = init.argumentCount();

        // Five fixed leading slots plus the extra arguments; for example, two extra arguments give
        // length 7 and fill slots 5 and 6.
        Class[] robotParameters = new Class[5 + length];
        for (int i = 0; i < length; i++) {
            robotParameters[5 + i] = extraParameters[i];
        }

        robotParameters[0] = int.class;
        robotParameters[1] = int.class;
        // The runtime class of the North constant stands for every direction value in the
        // constructor signature.
        robotParameters[2] = Directions.North.getClass();
        robotParameters[3] = int.class;
        robotParameters[4] = Color.red.getClass();

        loadThisRobot(init, robotParameters);

        // Unlike the simple form, the name-to-tree entry here is recorded after the robot is
        // loaded.
        if (KarelMediator.getMediator().project().getTopASTbyName(init.type()) != null) {
            robotNamesToAST.put(init.name(), KarelMediator.getMediator().project().getTopASTbyName(init.type()));
        }

    }

    public void visit(MethodSectionAST methodSection) {
        // Parameters are registered first, so the body's calls can find them as local robots.
        methodSection.parameters().accept(this);
        methodSection.stmtList().accept(this);
    }

    public void visit(ConstructorAST methodSection) {
        methodSection.parameters().accept(this);
        methodSection.stmtList().accept(this);
    }

    public void visit(SimpleConstructorAST methodSection) {
        methodSection.parameters().accept(this);
        methodSection.stmtList().accept(this);
    }

    /**
     * An abstract method has no body, so only its parameters are recorded.
     */
    public void visit(AbstractMethodSectionAST methodSection) {
        methodSection.parameters().accept(this);
    }

    public void visit(MethodCallStatementAST call) {
        String theRobot = call.messageReceiver();
        TopAST theAST = null;
        // No receiver means the call targets top itself.
        if (theRobot == null) {// its in this program/class
            theAST = top;
        } else {
            // its the typical calle robot syntax
            theAST = (TopAST) robotNamesToAST.get(theRobot);

        }

        // Receivers of library types, such as UrRobot, have no tree in robotNamesToAST, so the
        // call gets an empty parameter class list and no lookup is made.
        if (theAST == null) {
            call.setParameterClasses(new Vector());
            return;
        }
        Vector classes = getParameterClassVector(theAST, call);

        call.setParameterClasses(classes);
    }

    public void visit(TestAST test) {
        test.predicate().accept(this);
    }

    public void visit(PredicateCallAST call) {

        // Resolved in the same way as a method call: no receiver means top, otherwise the
        // receiver's project tree.
        String theRobot = call.messageReceiver();

        TopAST theAST = null;
        if (theRobot == null) {// its in this program/class
            theAST = top;
        } else {
            // its the typical calle robot syntax
            theAST = (TopAST) robotNamesToAST.get(theRobot);

        }

        if (theAST == null) {
            call.setParameterClasses(new Vector());
            return;
        }
        Vector classes = getParameterClassVector(theAST, call);
        call.setParameterClasses(classes);
    }

    /**
     * Visits the target tree first so that its robot tables are current. It then searches the
     * target and then each ancestor through parentAST() for a matching method. It returns that
     * method's parameter types in declaration order, or an empty Vector when none matches.
     */
    private Vector getParameterClassVector(TopAST theAST, MessageStructure message) {

        // When the target is the current AST, or one whose visit is under way, it is not visited
        // again, since calls to each other would recurse endlessly.
        if (top != theAST && !visiting.contains(theAST)) { // avoid inf recursion
            TopAST oldTop = top;
            // The caller, not the target, is marked, so a call from the target back into the
            // caller is not visited again.
            visiting.add(oldTop);
            theAST.accept(this);
            visiting.remove(oldTop);
            // theAST.accept replaced top with the target, so the caller's tree is put back before
            // matching.
            top = oldTop;
        }

        MethodSectionAST aMethod = findMethodInAST(theAST, message);
        TopAST anAST = theAST.parentAST();
        // Ancestors are tried in turn, so a method declared only in a parent project class is
        // still found; the loop stops when parentAST() returns null.
        while (aMethod == null && anAST != null) {
            aMethod = findMethodInAST(anAST, message);
            anAST = anAST.parentAST();
        }

        Vector classes = new Vector();

        if (aMethod != null) {
            for (Enumeration all = aMethod.parameters().elements(); all.hasMoreElements();) {
                ParameterAST aParam = (ParameterAST) all.nextElement();
                classes.add(aParam.type());
            }
            return classes;
        } else {
            // A miss on a built-in name, such as "move", is expected and stays silent.
            if (!primitiveMethods.contains(message.method())) {
                KarelMediator.getMediator().log("Method not found: " + message.method());
            }
        }

        return classes;

    }

    /**
     * A method matches when its name and parameter count equal the message's and each argument's
     * class, looked up among the sender's visible robots, can be assigned to the parameter type.
     * The method returns the first match.
     */
    private MethodSectionAST findMethodInAST(TopAST theAST, MessageStructure message) {

        MethodSectionAST aMethod = theAST.methodList().methods();

        boolean done = false;
        while (!done && aMethod != null) {

            if (aMethod.name().equals(message.method()) && aMethod.parameters().size() == message.argumentCount()) {
                // match on argument count
                boolean matching = true;
                Enumeration allArgs = message.arguments().elements();
                for (Enumeration all = aMethod.parameters().elements(); all.hasMoreElements();) {
                    ParameterAST aParam = (ParameterAST) all.nextElement();
                    String theArg = (String) allArgs.nextElement();
                    // Strips the prefix: "this.karel" becomes "karel"; 5 is the length of "this.".
                    if (theArg.lastIndexOf("this.") != -1) {
                        theArg = theArg.substring(theArg.lastIndexOf("this.") + 5);
                    }
                    // Arguments are names where the message is sent: the robots visible in the
                    // sending code plus those local to the sending method; a message in the task
                    // has the task as container.
                    MethodSectionAST container = message.getContainer() instanceof MethodSectionAST
                            ? (MethodSectionAST) message.getContainer() : null;
                    Hashtable allRobots = top.allVisibleRobots();

                    allRobots = KarelMediator.allVisibleRobots(allRobots, container);

                    Class theArgClass = (Class) allRobots.get(theArg);

                    // The bare name "this" takes the Java class of the sending tree, which may
                    // still be null.
                    if (theArg.equals("this")) {
                        theArgClass = top.javaClass();
                    }

                    boolean inUrRobots = false;
                    // When "this" has no class yet, the sender's parent name decides instead. A
                    // robot-type parameter accepts it only if the sender extends UrRobot or Robot;
                    // any other parameter accepts it only if the sender extends Object. In this
                    // case top must be a ClassAST.
                    if (theArg.equals("this") && theArgClass == null) {
                        String parent = ((ClassAST) top).parentName();

                        if (Project.urClass.isAssignableFrom(aParam.type())) {
                            inUrRobots = parent.equals("UrRobot") || parent.equals("Robot");
                        } else {
                            inUrRobots = parent.equals("Object");
                        }
                    }

                    // An accepted classless "this" leaves the loop through the else branch with
                    // matching still true, so the remaining arguments are not checked and the
                    // method matches.
                    if (!(theArg.equals("this") && theArgClass == null && inUrRobots)) {
                        // An argument name with no known class is logged, and the method does not match.
                        if (theArgClass == null) {
                            KarelMediator mediator = KarelMediator.getMediator();
                            mediator
                                    .log("A self reference error has been found at startup. A second try should cure it.");
                            mediator.log("Searching for method: " + message.method() + " in: "
                                    + theAST.name());
                            matching = false;
                            break;
                        }
                        // Example: a parameter of type Robot with an argument of type UrRobot
                        // gives no match, while the reverse does match.
                        if (!aParam.type().isAssignableFrom(theArgClass)) {
                            matching = false;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // done becomes true only for a match, which returns at once.
                done = matching;
                if (done) {
                    return aMethod;
                }

            }
            aMethod = aMethod.next();

        }
        // Reached only once the chain is used up, so this always returns null.
        return aMethod;

    }

    /**
     * Bodies are not visited, so declarations and calls inside if, while and loop statements are
     * not recorded or resolved here.
     */
    public void visit(IfStatementAST ifNode) {
    }

    public void visit(WhileStatementAST whileNode) {
    }

    public void visit(CommentStatementAST commentNode) {
    }

    public void visit(LoopStatementAST loopNode) {
    }
}
