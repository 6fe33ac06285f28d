package karel;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 
 * This is the statement node in the abstract symbol tree associated with simple
 * initialisation without directions and such.
 *  
 */
class SimpleInitStatementAST extends StatementAST implements MessageStructure {

	private String type;
	private String name;

	private Vector arguments;

	/**
	 * constructor
	 * 
	 * @param type
	 *            the Class name (ie: UrRobot, WallFollower, Jake)
	 * @param name
	 *            the new name for the robot
	 */
	public SimpleInitStatementAST(String type, String name) {
		this.arguments = new Vector();
		this.name = name;
		this.type = type;
	}

	public void addArgument(String arg) {
		arguments.addElement(arg);
	}

	public int argumentCount() {
		return arguments.size();
	}

	/**
	 * As a MessageStructure the "method" is the type name, i.e. the constructor being called.
	 */
	public String method() {
		return type;
	}

	public Vector arguments() {
		return arguments;
	}

	/**
	 * Types come from the constructor of the project class with this name. Returns an empty array
	 * when the type is not a project class or has no constructor.
	 */
	public Class[] parameterClasses() {
		ClassAST itsClass = (ClassAST) KarelMediator.getMediator().project().getTopASTbyName(type);
		if (itsClass == null) {
			return new Class[0];
		} else {
			ConstructorAST constructor = itsClass.itsConstructor();
			if (constructor == null) {
				return new Class[0];
			}
			ParameterListAST params = itsClass.itsConstructor().parameters();
			int count = params.size();
			Class[] paramClasses = new Class[count];
			int i = 0;
			for (Enumeration all = params.elements(); all.hasMoreElements(); i++) {
				paramClasses[i] = ((ParameterAST) all.nextElement()).type();
			}
			return paramClasses;
		}
	}

	/**
	 * used extensively in the visitor design pattern
	 * 
	 * @param vis
	 *            the visitor object
	 */
	public void accept(Visitor vis) {
		if (crashed) {
			return;
		}
		vis.visit(this);
	}

	/**
	 * returns the name of the robot object
	 */
	public String name() {
		return name;
	}

	public void name(String name) {
		this.name = name;
	}

	/**
	 * returns the robot type
	 */
	public String type() {
		return type;
	}

	/**
	 * Comma separated, e.g. "1, 2, karel".
	 */
	private String argumentString() {
		String result = "";
		for (Enumeration all = arguments.elements(); all.hasMoreElements();) {
			if (!result.equals("")) {
				result += ", ";
			}
			result += (String) all.nextElement();
		}
		return result;
	}

	/**
	 * a string representation used when saving
	 */
	public String toString() {
		// e.g. "UrRobot karel = new UrRobot(1, 2);" followed by CRLF.
		return type() + " " + name() + " = new " + type() + "(" + argumentString() + ");\r\n";
	}
}
