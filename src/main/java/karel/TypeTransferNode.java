package karel;

import javax.swing.Icon;

class TypeTransferNode extends StatementTransferNode {

    String type;
    private final boolean isAbstract;

    TypeTransferNode(Icon icon, String type, boolean isAbstract){
	    super();
	    // The text from "(" on and the space before it are dropped, and then any package prefix.
	    // For example, "kareltherobot.Robot (x)" gives "Robot".
	    int pos = type.indexOf("(");
	    if(pos<0) pos = type.length();

	    String typeString = type.substring(0, pos).trim();
	    pos = typeString.lastIndexOf(".");
	    if (pos > 0) {
		typeString = typeString.substring(pos + 1);
	    }
	    this.type = typeString;
	    this.icon = icon;
	    text = type;
	    this.isAbstract = isAbstract;
    }

    public void switchHelp() { KarelUniverse.setHelp("dropType"); }

    public String type(){ return type; }

    private boolean typeExtendsUrRobot(){
	    Class theClass = (Class) KarelMediator.getMediator().project().types().get(type);
	    // UrRobot and Robot count as robot types even when they are missing from the project's
	    // type table.
	    if (theClass == null && (type.equals("UrRobot")
				     || type.equals("Robot"))) return true;

	    return RobotInstanceTree.urClass().isAssignableFrom(theClass);
    }

    private ClassAST itsAST(){
	return (ClassAST) KarelMediator.getMediator().project()
	    .getTopASTbyName(type);
    }

    // a command for the AST.
    // Is it simple object declaration? A Karel Robot declaration?
    // any random user class declaration?
    public Command command(AST statement) {
	// Abstract types cannot be instantiated, so only a declaration is offered.
	if(isAbstract) {
	    DeclareStatementAST temp = new DeclareStatementAST(type,"anObjectName");
	    temp.setContainer(((StatementAST) statement).getContainer());
	    StatementAST newDeclareStatement = fillAST(temp);
	    if(newDeclareStatement == null) return null; // Cancel the command
	    return new InsertStatementCommand((StatementAST) statement,
					      newDeclareStatement);
	}
	    
	if(typeExtendsUrRobot()){
	    // Dialog defaults: street 1, avenue 1, facing North, 0 beepers, no color.
	    InitStatementAST temp = new InitStatementAST(type, "aRobotName",
							 "1","1","North","0",
							 "null");
	    temp.setContainer(((StatementAST) statement).getContainer());

	    // The flag is instance state set by fillAST. It is reset so the previous drag's choice
	    // does not carry over.
	    declareOnly = false; // reset before the dialog may set it
	    InitStatementAST newInitStatement = fillAST(temp);
	    if(newInitStatement == null) return null;  // means Cancel the command
	    // A null direction after the dialog is also treated as cancel.
	    if (temp.direction() == null) return null; // also Cancel the command

	    // If the user chose declare-only, insert a declaration with the entered name and drop the
	    // other initial values.
	    if(declareOnly){ // need to return a Declare statement
		DeclareStatementAST declareIt = new DeclareStatementAST(type, newInitStatement.name());
		declareIt.setContainer(newInitStatement.getContainer());
		return new InsertStatementCommand((StatementAST) statement,
						  declareIt);
	    } else {
		return new InsertStatementCommand((StatementAST) statement,
						  newInitStatement);
	    }
	} else {
	    // Types that are not robots get a simple object init.
	    SimpleInitStatementAST temp = new SimpleInitStatementAST(type, "anObjectName");
	    temp.setContainer(((StatementAST) statement).getContainer());

	    declareOnly = false; // reset before the dialog may set it
	    SimpleInitStatementAST newSimpleInitStatement = fillAST(temp);
	    if(newSimpleInitStatement == null) return null; // Cancel the command
	    
	    if (declareOnly) { // need to return a Declare statement
		DeclareStatementAST declareIt = new DeclareStatementAST(type, newSimpleInitStatement.name());
		declareIt.setContainer(newSimpleInitStatement.getContainer());
		return new InsertStatementCommand((StatementAST) statement, 
						  declareIt);
	    }
	    else {
		return new InsertStatementCommand((StatementAST) statement,
						  newSimpleInitStatement);
	    }
	}
    }

    /**
     * Each fillAST overload returns the same node as filled in by its dialog, or null if the
     * dialog was cancelled.
     */
    public DeclareStatementAST fillAST(DeclareStatementAST init){
	DeclareDialog dialog = DeclareDialog.getDeclareDialog(init);
	if(dialog.cancelled())
	    return null;
	return init;
    }

    public SimpleInitStatementAST fillAST(SimpleInitStatementAST init){
	InitObjectDialog dialog = InitObjectDialog.getInitObjectDialog(init);
	if(dialog.cancelled())
	    return null;
	if(dialog.declareOnly())
	    declareOnly = true;
	return init;
    }

    private boolean declareOnly = false;

    public InitStatementAST fillAST(InitStatementAST init){
	InitRobotDialog dialog = InitRobotDialog.getInitDialog(init);
	if(dialog.cancelled())
	    return null;
	if(dialog.declareOnly())
	    declareOnly = true;
	return init;
    }

    /**
     * Always true, so every drop of a type is treated as changing the robots.
     */
    public boolean robotsModified() { return true; }

    public String dragText() { return "You can now drag methods & predicates for this robot from the instance tree"; }

    public String toString(){ return "Robot Type = " + type; }

} // TypeTransferNode
