/*
 * Runs a parsed Karel task one statement at a time by walking its AST as a visitor. visit(TaskAST)
 * clears the world and the table of running robots, then walks the statement list. Before each
 * numbered statement, the mediator highlights that statement's line and pauses. Init statements
 * build robots by reflection and store them by name in runningRobots. Later method calls, if tests
 * and while tests look robots up there and invoke their no-argument methods reflectively.
 * Exceptions inside a statement are printed, and the rest of that statement is abandoned.
 */
package karel;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;

import kareltherobot.CrashChecker;
import kareltherobot.Directions;
import kareltherobot.UrRobot;
import kareltherobot.World;

public class StepVisitor extends Visitor {
    /**
     * The task whose robot declarations decide which init statements create robots.
     */
    TaskAST task;
    RunEntity runtime;
    /**
     * Rebuilt empty at the start of every run, so robots from an earlier run are never reused.
     */
    Hashtable runningRobots; // maps robot names to their running robot instances
    KarelMediator mediator;
    /**
     * Static, so all instances share it; each constructor puts the same six entries again, which
     * only overwrites them.
     */
    static Hashtable colors = new Hashtable(); // maps color names to Color values

    /**
     * getConstructor matches these types exactly, so a robot class is usable only if it has a
     * public constructor taking street, avenue, direction, beepers and color in this order;
     * visit(InitStatementAST) fills params in the same order.
     */
    Class[] robotParameters
	= { int.class, int.class, Directions.North.getClass(),
	    int.class, Color.red.getClass() }; // a long list of parameters for instantiation

    /**
     *
     * The visitor that simply runs the code. TaskAST is the code it
     * walks.
     */
    public StepVisitor(TaskAST task) {
	    this.task = task;
	    mediator = KarelMediator.getMediator();
	    colors.put("Color.red",Color.red);
	    colors.put("Color.orange",Color.orange);
	    colors.put("Color.yellow",Color.yellow);
	    colors.put("Color.green",Color.green);
	    colors.put("Color.blue",Color.blue);
	    colors.put("Color.purple",new Color(255,0,255));
    }

    public void reset(){
	    task.reset();
    }

    /**
     * Order matters here: robots and world are cleared before any init runs, and stepEnd is
     * reached only after the whole statement list has returned.
     */
    public void visit(TaskAST task){
	    runningRobots = new Hashtable();
	    World.resetRobots();
	    World.repaint();

	    runtime = new RunEntity(RunEntity.stepping);
	    task.runtime(runtime);
	    task.stmtList().accept(this);
	    mediator.stepEnd();
    }

    public void visit(StatementListAST statementList){
	    StatementAST statement = statementList.statements();

	    while(statement != null){
		// A statement whose codeLine is 0 runs with no highlight and no pause.
		if(statement.codeLine() != 0){
		    mediator.selectLine(statement.codeLine());
		    mediator.stepPause();
		}
		statement.accept(this);
		statement = statement.next();
	    }
    }

    public void visit(SimpleInitStatementAST init) { /* nothing to run for a simple object init */ }

    public void visit(InitStatementAST init){
	    Object[] params = new Object[5];

	    params[0] = new Integer(init.street());
	    params[1] = new Integer(init.avenue());

	    // A direction text other than these four leaves params[2] null.
	    if (init.direction().equals("East"))
		params[2] = Directions.East;
	    else if (init.direction().equals("South"))
		params[2] = Directions.South;
	    else if (init.direction().equals("West"))
		params[2] = Directions.West;
	    else if (init.direction().equals("North"))
		params[2] = Directions.North;

	    params[3] = new Integer(init.beepers());

	    // A color name missing from colors, such as the text "null", passes a null color.
	    params[4] = colors.get(init.color());

	    // Names the task does not declare create no robot.
	    if(task.robots().containsKey(init.name())){ // if that name is declared
		    Class robotType = null;

		    try{
			// try to load the class from the kareltherobot package
			robotType = Class.forName(
						  "kareltherobot." + init.type() );
		    }
		    catch(ClassNotFoundException e) {
			// can't find the compiled class
			// first find the KarelMediator.
			KarelMediator mediator = KarelMediator.getMediator();
			// At most two tries with the mediator's loader. If the first try fails, the class is
			// compiled and loaded again. If the second try also fails, the class is compiled once
			// more, but robotType stays null and no robot is made.
			for(int i=0; i<2; i++) {
			    try{
				// use custom class loader in mediator
				ClassLoader classLoader = mediator.loader();
				robotType = classLoader.loadClass(init.type());
				break;
			    }
			    catch(ClassNotFoundException e1) {
				SimpleMessageDialog.getSimpleMessageDialog("Could not load. Attempting rebuild. :"
									   + init.type());
				mediator.compileClass(init.type()); // if not found, try to build, then try load again
			    }
			}
		    }

		    try {
			    if(robotType != null){
				Constructor robotConstructor =
				    robotType.getConstructor(robotParameters);
				// A failure here is printed, and the name is left out of runningRobots.
				Object robot = robotConstructor.newInstance(params);
				runningRobots.put(init.name(),robot);
			    }
		    }
		    catch(Exception e){
			e.printStackTrace();
		    }
	    }
    }

    public void visit(MethodCallStatementAST call){
	    try{
		// A receiver name with no running robot gives null here, and the call ends in the printed
		// exception.
		UrRobot robotInstance =
		    (UrRobot)(runningRobots.get(call.messageReceiver()));
		Class robotClass = robotInstance.getClass();

		// A null parameter list selects the public no-argument method of that name.
		Method method = robotClass.getMethod(call.method(),null);

		method.invoke(robotInstance,null);
		// After a crash, the next-command control is disabled and the statement is marked as
		// crashed.
		if (CrashChecker.crashed(robotInstance)) {
		    mediator.nextCommand.setEnabled(false);
		    call.crash(true);
		}
	    }
	    catch(Exception e){
		e.printStackTrace();
	    }
    }

    public void visit(IfStatementAST ifNode){
	    try{
		Object robotInstance;
		boolean result;

		if(ifNode.test().isConstant()){
		    // Only the exact text "true" counts as true; any other constant is false.
		    result = ifNode.test().value().equals("true");
		}
		else{
		    robotInstance =
			runningRobots.get(ifNode.test().predicate().messageReceiver());
		    Class robotClass = robotInstance.getClass();
		    Method method =
			robotClass.getMethod(ifNode.test().predicate().method(),null);

		    // The predicate must return a boolean; the result is unwrapped, then flipped if the
		    // test is negated.
		    result = ((Boolean)method.invoke(robotInstance,null)).booleanValue();

		    if(ifNode.test().not()){
			result = ! result;
		    }
		}

		if(result){
		    ifNode.ifStatementList().accept(this);
		}
		else if(ifNode.elseStatementList() != null){
		    ifNode.elseStatementList().accept(this);
		}
	    }
	    catch(Exception e){
		e.printStackTrace();
	    }
    }

    public void visit(WhileStatementAST whileNode){
	try{
	    boolean result = false;
	    Method method = null;
	    Object robotInstance = null;

	    if(whileNode.test().isConstant()){
		result = whileNode.test().value().equals("true");
	    }
	    else{
		robotInstance = runningRobots.get(whileNode.test().predicate().messageReceiver());
		Class robotClass = robotInstance.getClass();
		// The predicate method is looked up once here and invoked again on every pass.
		method = robotClass.getMethod(whileNode.test().predicate().method(),null);
	    }

	    // A constant test keeps its first result, so a true constant repeats the body with no exit
	    // but an exception.
	    while(true){
		if(method != null) {
		    result = ((Boolean)method.invoke(robotInstance,null)).booleanValue();
		    if(whileNode.test().not()){
			result = ! result;
		    }
		}
		if (result) {
		    whileNode.whileStatementList().accept(this);
		    // After each pass the while line is selected and paused again, so stepping shows the
		    // test before it is rechecked.
		    mediator.selectLine(whileNode.codeLine());
		    mediator.stepPause();
		}
		else
		    break;
	    }
	}
	catch(Exception e){
	    e.printStackTrace();
	}
    }

    public void visit(LoopStatementAST loopNode){
	  try{
	      // A count of zero or less runs the body no times; a count of 3 runs it three times.
	      for(int i=0; i<loopNode.number(); i++)
		  loopNode.loopStatementList().accept(this);
	  }
	  catch(Exception e){
	      e.printStackTrace();
	  }
    }

}// StepVisitor
