package karel;

import java.util.Hashtable;

/**
 * A class of the project: its name and parent as written, its imports, its fields (the init
 * list), its constructor and its methods. The robots it knows are kept by name, as the task keeps
 * them; its own name maps to its compiled class, which the instance tree shows as "this".
 */
abstract class ClassAST extends TopAST implements StatementHost {

    private String name;
    private String parent;
    private ImportListAST importList;
    private StatementListAST initList;
    private MethodListAST methodList;
    private ConstructorAST constructor;
    private boolean isThreaded;
    private boolean isAbstract;
    private String interfaceImplemented = null;

    /**
     * Name to Class; addRobotInstance lets only Class values in.
     */
    private Hashtable robots = new Hashtable();

    public ClassAST(String name, String parent, ImportListAST importList, StatementListAST initList,
		    MethodListAST methodList, boolean isThreaded, boolean isAbstract) {
	this.name = name;
	this.parent = parent;
	this.importList = importList;
	this.initList = initList;
	this.methodList = methodList;
	this.isThreaded = isThreaded;
	this.isAbstract = isAbstract;
    }

    public void accept(Visitor vis) {
	if (crashed) return;
	vis.visit(this);
    }

    public String name() { return name; }

    /**
     * The parent as written in the source: UrRobot, Robot, Object or a class of the project.
     */
    public String parentName() { return parent; }

    /**
     * The parent's class: a built-in one from kareltherobot or java.lang, otherwise the project's
     * compiled class. Null when it cannot be loaded.
     */
    public Class parentClass() {
	// Lookup order is kareltherobot, then java.lang, then the project, so a project class named
	// like a built-in one is shadowed by it.
	try {
	    return Class.forName("kareltherobot." + parent);
	} catch (ClassNotFoundException e) {
	}
	try {
	    return Class.forName("java.lang." + parent);
	} catch (ClassNotFoundException e) {
	}
	try {
	    return KarelMediator.getMediator().loader().loadClass(parent);
	} catch (ClassNotFoundException e) {
	    return null;
	}
    }

    /**
     * The project's AST of the parent; null for the built-in parents.
     */
    public TopAST parentAST() {
	return KarelMediator.getMediator().project().getTopASTbyName(parent);
    }

    /**
     * False only for a simple class, one whose ancestors end in Object rather than UrRobot.
     */
    public boolean extendsUr() {
	// Object ends the chain: the class is simple.
	if (parent.equals("Object")) return false;
	TopAST parentAST = parentAST();
	// A parent with no project class AST, such as UrRobot or Robot, counts as extending UrRobot; a
	// project class parent decides by its own parent.
	return !(parentAST instanceof ClassAST) || ((ClassAST)parentAST).extendsUr();
    }

    public ImportListAST importList() { return importList; }
    public StatementListAST initList() { return initList; }
    public MethodListAST methodList() { return methodList; }

    public ConstructorAST itsConstructor() { return constructor; }
    public void setConstructor(ConstructorAST constructor) { this.constructor = constructor; }

    public boolean isThreaded() { return isThreaded; }
    public void setThreaded(boolean isThreaded) { this.isThreaded = isThreaded; }

    public boolean isAbstract() { return isAbstract; }

    /**
     * Null when the class implements no interface.
     */
    public String implementsInterface() { return interfaceImplemented; }
    public void implement(String interfaceImplemented) { this.interfaceImplemented = interfaceImplemented; }

    /**
     * The class compiled from this AST, loaded anew through the mediator's loader; null before it
     * is compiled.
     */
    public Class javaClass() {
	try {
	    // Any failure to load gives null, so callers must check.
	    return KarelMediator.getMediator().loader().loadClass(name);
	} catch (ClassNotFoundException e) {
	    return null;
	}
    }

    public Hashtable robots() { return robots; }

    /**
     * Only Class values are stored, as in TaskAST.
     */
    public void addRobotInstance(String name, Object robotClass) {
	// Values that are not a Class are dropped without notice.
	if (robotClass instanceof Class) {
	    robots.put(name, robotClass);
	}
    }

    /**
     * The entry under the class's own name, put there when the class is compiled, is kept.
     */
    public void clearRobots() {
	Object itself = robots.get(name);
	robots.clear();
	if (itself != null) robots.put(name, itself);
    }

    /**
     * A copy of the robots of this class and of those it inherits from its parent classes.
     */
    public Hashtable allVisibleRobots() {
	Hashtable result = new Hashtable();
	TopAST parentAST = parentAST();
	if (parentAST instanceof ClassAST) {
	    // The parent's robots go in first, so this class's entries win when a name is in both.
	    result.putAll(parentAST.allVisibleRobots());
	    // Only this class's own name maps to itself; the parent's self entry is left out.
	    result.remove(parentAST.name());
	}
	result.putAll(robots);
	return result;
    }

} // ClassAST
