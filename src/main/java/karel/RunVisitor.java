package karel;

import java.awt.Color;
import java.awt.Graphics;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;

import kareltherobot.Directions;
import kareltherobot.World;

/**
 * This class interprets a parsed task. It creates robots by reflection, keeps them under their
 * declared names, and sends them messages and predicate calls in statement order.
 */
public class RunVisitor extends Visitor {
    TaskAST task;
    RunEntity runtime;
    Hashtable namedRunningRobotInstances;
    static boolean firstTime=true;
    /**
     * The table is shared by all instances and refilled on each construction. Its keys are the
     * source spellings, such as "Color.red".
     */
    static Hashtable colors = new Hashtable();

    public RunVisitor() {
	// Robots left in the world by an earlier run are cleared before this visitor runs anything.
	World.resetRobots();
	runtime=new RunEntity(RunEntity.running);
	colors.put("Color.red",Color.red);
	colors.put("Color.orange",Color.orange);
	colors.put("Color.yellow",Color.yellow);
	colors.put("Color.green",Color.green);
	colors.put("Color.blue",Color.blue);
	colors.put("Color.purple",new Color(255,0,255));
    }
    
    JButton killButton=new JButton("Stop Run");

    public void visit(TaskAST task) {
	// Each run starts with no named robots, so robots bound in an earlier run cannot be reached.
	namedRunningRobotInstances=new Hashtable();
	this.task=task;
	task.runtime(runtime);
	// simulate start/run/whatever methods
	task.importList().accept(this);
	task.stmtList().accept(this);
       }

    /** StatementList is a suite of statements */
    public void visit(StatementListAST statementList) {
	StatementAST statement;
	for (statement=statementList.statements();
	     statement!=null;
	     statement=statement.next()) {
	   statement.accept(this);
	 }
       }
    
    /** Statement = RobotRef ":=" (newRobotSpec | RobotRef) */
    public void visit(AssignStatementAST statement) {
      String leftSide=statement.leftSide();

      // Only names declared in the task can be bound. Any other left side is only logged.
      if(task.robots().containsKey(leftSide)) {
	if(!statement.isNewForm()) {
	  String rightSide=statement.rightSide();
	  // Assigning the literal null unbinds the name, so later calls through it fail.
	  if("null".equals(rightSide)) {
	    namedRunningRobotInstances.remove(leftSide);
	    return;
	  }
	  // A right side bound to no robot leaves the left side unbound as well.
	  Object robot=namedRunningRobotInstances.get(rightSide);
	  namedRunningRobotInstances.remove(leftSide);
	  if(robot!=null)
	    namedRunningRobotInstances.put(leftSide,robot); 
	}
	else {
	  // A failed creation leaves the existing binding of the left side unchanged.
	  // The right side's static type is CreateSimpleObjectAST, so a robot creation is cast to
	  // reach its own overload.
	  Object robot=statement.rightSideTree() instanceof CreateRobotAST
	    ? visit((CreateRobotAST) statement.rightSideTree()) : visit(statement.rightSideTree());
	  if(robot!=null) {
	    namedRunningRobotInstances.remove(leftSide);
	    namedRunningRobotInstances.put(leftSide,robot); 
	  }
	}
      }
      else 
	KarelMediator.getMediator().log("The robot reference was null. The left side reference pointed to no robot.");
    }

    /** Simple objects are not created at run time. */
    public Object visit(CreateSimpleObjectAST init) {
	return null;
    }

 /** The type and the arguments for the constructor are determined on the
	    fly. Since a robot is not created directly, it is the responsibility
	    of a higher-level AST node to know where to put the newly created
	    object. */
	    public Object visit(CreateRobotAST init) {
	// Robots have open-ended constructors, so everybody extending the
	// default Robot will have a certain number of required fixed args
	// in their constructor, plus a bunch of objects passed on the fly
	// from another robot object.
	//
	// Load this same robot with the arguments he is interested in; the extra parameter types are
	// those of the type's constructor, found as for a declaration of that type:
	Class[] extraParameters=new SimpleInitStatementAST(init.type(),null).parameterClasses();
	int length=init.argumentCount();
	// The constructor signature is street, avenue, direction, beepers and color, followed by the
	// extra robot parameters. For example, two extra arguments give seven parameter types.
	Class[] robotParameters=new Class[5+length];
	for(int i=0;i<length;i++)  {
	  robotParameters[5+i]=extraParameters[i]; 
	}
	robotParameters[0]=int.class;
	robotParameters[1]=int.class;
	robotParameters[2]=Directions.North.getClass();
	robotParameters[3]=int.class;
	robotParameters[4]=Color.red.getClass();
	// create a vector of objects which are the parameters
	Object[] arguments=new Object[5+length];
	arguments[0]=new Integer(init.street());
	arguments[1]=new Integer(init.avenue());
	// A direction other than these four names leaves this argument null.
	if(init.direction().equals("East")) {
	  arguments[2]=Directions.East;  
	}
	else if(init.direction().equals("South")) {
	  arguments[2]=Directions.South; 
	}
	else if(init.direction().equals("West")) {
	  arguments[2]=Directions.West;  
	}
	else if(init.direction().equals("North")) {
	  arguments[2]=Directions.North; 
	}
	arguments[3]=new Integer(init.beepers());
	// A color name missing from the colors table gives a null argument.
	arguments[4]=colors.get(init.color());
	// Robot arguments fill the slots after the five fixed values.
	for(int i=0;i<length;i++)  {
	  arguments[5+i]=namedRunningRobotInstances.get(init.arguments().elementAt(i));
	}
	Class type=null;
	Object robot=null;
	try {
	  // The name is first tried in the kareltherobot package, then loaded unqualified through the
	  // mediator's class loader. If both fail, the type stays null and no robot is made.
	  type=Class.forName("kareltherobot." + init.type());
	} catch(ClassNotFoundException e) {
	  try {ClassLoader loader=KarelMediator.getMediator().loader();
	    type=loader.loadClass(init.type());} catch(ClassNotFoundException e2) {KarelMediator.getMediator().log("Could not load:" + init.type());}
	}
	if(type!=null) {
	  Constructor constructor;
	  try {
	    // getConstructor finds only a public constructor whose declared types match exactly. The
	    // first, second and fourth parameters are primitive int, and newInstance unwraps the
	    // Integer arguments into them.
	    constructor=type.getConstructor(robotParameters);
	    robot=constructor.newInstance(arguments);
	  } catch(Exception e) {
	    KarelMediator.getMediator().log("Could not create the robot. Is the class " + type.getName() + " abstract?"); System.out.println("Could not create the robot. Is the class "+type.getName()+" abstract?");}
	}
	// Null means nothing was created, and the assignment then keeps the previous binding.
	return robot;
    }
    
    /** Robots can either be declared without a type in which case their type
	    is remembered only for the purpose of parsing subsequent statements
	    by remembering them in a symbol table, or they can be initialized, in
	    which case a type must be specified. */
    public void visit(SimpleInitStatementAST init) {
	// Simple initialization passes only the robot arguments, with none of the five fixed position,
	// direction, beeper and color values.
	Object[] arguments=computeArgumentVector(init);
	loadThisRobot(init,init.parameterClasses(), arguments);
    }
	    
    private Object[] computeArgumentVector(SimpleInitStatementAST init) {
	// Robots have open-ended constructors, so everybody extending the
	// default Robot will have a certain number of required fixed args
	// in their constructor, plus a bunch of objects passed on the fly
	// from another robot object.
	//
	// Load this same robot with the arguments he is interested in:
	Class[] extraParameters=init.parameterClasses();
	int length=init.argumentCount();
	Class[] robotParameters=new Class[length];
	for(int i=0;i<length;i++)  {
	  robotParameters[i]=extraParameters[i]; 
	}
	Hashtable allRobots=namedRunningRobotInstances;
	Object[] params=new Object[length];
	// Names are matched to slots in declaration order, so argumentCount must equal the number of
	// argument names. A name bound to no robot gives a null argument.
	int i=0;
	Enumeration all=init.arguments().elements();
	while(all.hasMoreElements()) {
	  String argName=(String) all.nextElement();
	  params[i]=allRobots.get(argName);
	  i++;
	}
	return params;
    }
    
    /** Robots can either be declared without a type in which case their type
	    is remembered only for the purpose of parsing subsequent statements
	    by remembering them in a symbol table, or they can be initialized, in
	    which case a type must be specified. */
    public void visit(InitStatementAST init) {
	// Robots have open-ended constructors, so everybody extending the
	// default Robot will have a certain number of required fixed args
	// in their constructor, plus a bunch of objects passed on the fly
	// from another robot object.
	//
	// Load this same robot with the arguments he is interested in:
	Class[] extraParameters=init.parameterClasses();
	int length=init.argumentCount();
	Class[] robotParameters=new Class[5+length];
	for(int i=0;i<length;i++)  {
	  robotParameters[5+i]=extraParameters[i]; 
	}
	robotParameters[0]=int.class;
	robotParameters[1]=int.class;
	robotParameters[2]=Directions.North.getClass();
	robotParameters[3]=int.class;
	robotParameters[4]=Color.red.getClass();
	// create a vector of objects which are the parameters
	Object[] arguments=new Object[5+length];
	arguments[0]=new Integer(init.street());
	arguments[1]=new Integer(init.avenue());
	if(init.direction().equals("East")) {
	  arguments[2]=Directions.East;  
	}
	else if(init.direction().equals("South")) {
	  arguments[2]=Directions.South; 
	}
	else if(init.direction().equals("West")) {
	  arguments[2]=Directions.West;  
	}
	else if(init.direction().equals("North")) {
	  arguments[2]=Directions.North; 
	}
	arguments[3]=new Integer(init.beepers());
	arguments[4]=colors.get(init.color());
	int i=0;
	Enumeration all=init.arguments().elements();
	while(all.hasMoreElements()) {
	  String argName=(String) all.nextElement();
	  // Robot arguments fill the slots after the five fixed values.
	  arguments[5+i]=namedRunningRobotInstances.get(argName);
	  i++;
	}
	loadThisRobot(init, robotParameters, arguments);
    }  
	    
    private void loadThisRobot(SimpleInitStatementAST init, Class[] robotParameters, Object[] arguments) {
	// only robots declared in the task are instantiated
	if(task.robots().containsKey(init.name())) {
	  Class type=null;
	  try {
            type=Class.forName("kareltherobot." + init.type());
	  } catch(ClassNotFoundException e) {
            try {ClassLoader loader=KarelMediator.getMediator().loader();
	      type=loader.loadClass(init.type());} catch(ClassNotFoundException e2) {KarelMediator.getMediator().log("Could not load:" + init.type());}
	  }
	  if(type!=null) {
	    Constructor constructor;
	    Object robot=null;
	    try {
	      constructor=type.getConstructor(robotParameters);
	      robot=constructor.newInstance(arguments);
	      
	      // The binding is made only after the constructor succeeds, and it replaces any earlier
	      // robot of that name.
	      namedRunningRobotInstances.put(init.name(), robot);
	    } catch(Exception e) {
	      KarelMediator.getMediator().log("You attempted to invoke a constructor with illegal arguments.");e.printStackTrace();
	      
	    }  
	  }
	}
    }
    
    /** Sends a message to the named robot. */
    public void visit(MethodCallStatementAST call) {
	// If the receiver is not null, send a message to him. If there are no 
	// parameters to the method, do the normal thing.
	try {
          Hashtable allRobots=namedRunningRobotInstances;
          Object robotInstance=allRobots.get(call.messageReceiver());
          // Any failure in a call, including an unbound receiver name or an unknown method, is
          // logged with the same null-reference message, marks the task crashed and ends the JVM
          // with status 1.
          Class robotClass=robotInstance.getClass();
          Class[] params=call.parameterClasses();
          Method method=null;
          if(params==null||params.length==0) {
            method=robotClass.getMethod(call.method(),null);
          }
          else {
	            method=robotClass.getMethod(call.method(), params);
          }
          Object[] arguments=computeArgumentVector(call);
	          // invoke the method
	          if(!AST.crashed)
                    method.invoke(robotInstance,arguments);
	          // The world is repainted after each message so every step is shown.
	          Graphics g=World.worldCanvas().getGraphics(); 
	          World.worldCanvas().update(g);
	          if(g!=null) g.dispose();
	        } catch(Exception e) {
	          KarelMediator.getMediator().log("The robot reference was null. The reference pointed to no robot so no message can be sent. " + call.messageReceiver() + "." + call.method()); 
	          task.crash(true);
	          e.printStackTrace(); System.exit(1);
	        }
	      }

	      private Object[] computeArgumentVector(MethodCallStatementAST init) {
	// Look up the robots passed as method arguments by name
		Class[] extraParameters=init.parameterClasses();
		int length=init.argumentCount();
		Class[] robotParameters=new Class[length];
		for(int i=0;i<length;i++)  {
		  robotParameters[i]=extraParameters[i]; 
		}
		Hashtable allRobots=namedRunningRobotInstances;
		Object[] params=new Object[length];
		int i=0;
		Enumeration all=init.arguments().elements();
		while(all.hasMoreElements()) {
		  String argName=(String) all.nextElement();
		  params[i]=allRobots.get(argName);
		  i++;
		}
		return params;
	      }

		private Object[] computeArgumentVector(PredicateCallAST init) {
	// Look up the robots passed as predicate arguments by name
		Class[] extraParameters=init.parameterClasses();
		int length=init.argumentCount();
		Class[] robotParameters=new Class[length];
		for(int i=0;i<length;i++)  {
		  robotParameters[i]=extraParameters[i]; 
		}
		Hashtable allRobots=namedRunningRobotInstances;
		Object[] params=new Object[length];
		int i=0;
		Enumeration all=init.arguments().elements();
		while(all.hasMoreElements()) {
		  String argName=(String) all.nextElement();
		  params[i]=allRobots.get(argName);
		  i++;
		}
		return params;
	      }
		/**
		 * Constant tests are compared as text with "true", and negation applies only to predicate
		 * calls. Any failure yields false, so an if takes its else branch and a while loop stops.
		 */
		private boolean invokePredicate(TestAST theTest, StatementHost container) {
                  boolean result=false;
                  Hashtable allRobots=namedRunningRobotInstances;
		  PredicateCallAST call=theTest.predicate();
		  try {
		    if(theTest.isConstant()) result=(theTest.value().equals("true"));
		    else {
		      Object robotInstance=allRobots.get(call.messageReceiver());
		      Class robotClass=robotInstance.getClass();
		  // find the appropriate method:
	  // if there are no arguments, don't curdle people's brains with
	  // silly array constructors, separate into a trivial case:
		      if(call.parameterClasses()==null) {
			Method method=robotClass.getMethod(call.method(),null);
			// The predicate must return a boolean. Any other result fails the cast and is reported
			// as a failed invocation.
			result=((Boolean) method.invoke(robotInstance,null)).booleanValue();
		      }
		      else {
			Class[] params=call.parameterClasses();
			Object[] arguments=computeArgumentVector(call);
			Method method=robotClass.getMethod(call.method(), params);
			result=((Boolean) method.invoke(robotInstance,arguments)).booleanValue();
		      }
		      Graphics g=World.worldCanvas().getGraphics(); 
		      World.worldCanvas().update(g);
		      if(g!=null) g.dispose();
		      if(theTest.not()) result=!result;
		    } 
		  } catch(NoSuchMethodException nsme) {KarelMediator.getMediator().log("No such predicate method found: " + nsme.toString()); return false;}
		  catch(Exception iae) {KarelMediator.getMediator().log("Could not invoke predicate:" + iae.toString()); return false;}
		  return result;
	        }

		/** IfStatement = "if" BooleanExpr BlockStatement ["else"
	    BlockStatement] */

	    public void visit(IfStatementAST ifNode) {
		// Exceptions are printed and not rethrown, so execution continues with the next statement.
		try {
                  boolean result=invokePredicate(ifNode.test(),ifNode.getContainer());
                  if(result)
                    ifNode.ifStatementList().accept(this);
                  else {
                    if(ifNode.elseStatementList()!=null)
                      ifNode.elseStatementList().accept(this);
                  }
		} catch(Exception e)  {
		               e.printStackTrace();
		}
	    }

		public void visit(WhileStatementAST whileNode) {
		  try {
		    // The loop repeats until the predicate is false or fails, with no cap on iterations.
		    while(true) {
                      boolean result=invokePredicate(whileNode.test(),whileNode.getContainer());
		    if(result) {
                      whileNode.whileStatementList().accept(this);
		    }
		    else break;
		    }
                  } catch(Exception e) {
		    e.printStackTrace();
                  }                
		}

	    public void visit(LoopStatementAST loopNode) {
		try {
		  // number() is read again before each pass. Zero or a negative count runs the body no
		  // times.
		  for(int i=0;i<loopNode.number();i++) {
		    loopNode.loopStatementList().accept(this);
		  }
		} catch(Exception e) {
		   e.printStackTrace();
		}
	    }

	public void visit(CommentStatementAST commentNode)  {
	  // Do nothing
	}
    }
