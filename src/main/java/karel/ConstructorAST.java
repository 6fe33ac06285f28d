package karel;

import java.util.Enumeration;

/**
 * A Constructor for a Class.
 *
 * <p>The method shows the proper format for the constructor, and
 * has a list of statements.
  */
class ConstructorAST extends MethodSectionAST {

	//
	// Members
	//
    /**
     * Our class
     */

	private ClassAST itsClass = null;

	//
	// Constructors
	//

	/**
	 *  The name is passed to the base class for all three of its names.
	 */
	
	public ConstructorAST(String name, StatementListAST statementList) {
		// The same name is used for all three names; a constructor's name is its class name.
		super(name, name, name, statementList);
	}
	
	public ConstructorAST(String name) {
		super(name, name, name);
	}

	public ClassAST itsClass() {
		return itsClass;
	}

	public String ancestorParameters() {
		String result="";
		// This recurses up the parent chain, so the parameters come oldest ancestor first; a class
		// with no parent gives "".
		ClassAST theParent = (ClassAST) itsClass.parentAST();
		if (theParent != null) {
			ConstructorAST parentConstructor = theParent.itsConstructor();
			ParameterListAST parentParameters = parentConstructor.parameters();
			String previous = parentConstructor.ancestorParameters();
			result = result + previous;
			Enumeration all = parentParameters.elements();
			for ( ; all.hasMoreElements(); ) {
				if (!result.equals("")) {
					result = result + ", " ;
				}
				ParameterAST aParam = (ParameterAST)(all.nextElement());
				// Each parameter becomes "Type name", for example "int x"; the caller adds the
				// leading comma.
				result = result + aParam.type().getName() + " " + aParam.name();
			}
			return result;
		}
		else return result;
	}

	public String ancestorConstructorArguments() {
		String result="";
		ClassAST theParent = (ClassAST) itsClass.parentAST();
		if (theParent != null) {
			ConstructorAST parentConstructor = theParent.itsConstructor();
			ParameterListAST parentParameters = parentConstructor.parameters();
			// This follows the same order as ancestorParameters, with names only, so the super
			// call matches the parameter list.
			String previous = parentConstructor.ancestorConstructorArguments();
			result = result + previous;
			Enumeration all = parentParameters.elements();
			for ( ; all.hasMoreElements(); ) {
				if (!result.equals("")) {
					result = result + ", " ;
				}
				ParameterAST aParam = (ParameterAST)(all.nextElement());
				result = result + aParam.name();
			}
			return result;
		}
		else return result;
	}


	//
	// Methods
	//
	
	/**
	 *	Add a class to this constructor.  Only allow class to be added if
	 *  there is not one there already
	 */
	
	public void setClass(ClassAST theClass) {
		// The first class set is kept; later calls have no effect.
		if (itsClass == null) itsClass = theClass;
	}

	/**
	 * Call the code pretty-printer.
	 */
	public void accept(Visitor vis) {
		if (crashed) return;
		vis.visit(this);
	}

}
