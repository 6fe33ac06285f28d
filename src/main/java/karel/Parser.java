package karel;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Recursive-descent parser over the token codes from Scanner. Each rule peeks with nextToken(),
 * consumes with match() or toss(), and reads the consumed token's text from Token.buffer.
 */
class Parser  {
   private PrintWriter out;
  
   private Scanner scanner;

   public Parser(Scanner scanner)   {
      this.scanner = scanner;
   }

   public TopAST parse() throws ParseError   {
      TopAST theTask = null;
   
      ImportListAST importList = importList();
	
      // This only peeks, so the chosen rule matches its own leading token again. Any other leading
      // token is logged and makes parse() return null instead of throwing ParseError.
      switch (scanner.nextToken())   {
         case 7:
            theTask = task(importList);
            break;
		 // Tokens 32 and 29 may come before 19, so all three starting tokens reach robotClass,
		 // which consumes them in that fixed order: 32, then 29, then 19.
		 case 19:
		 case 29:
		 case 32:
		    theTask = robotClass(importList);
			break;
		 case 30:
		    theTask = interfaceClass(importList);
		    break;
         default:
            {
               KarelMediator.getMediator().log("Error parsing file. Not task or (abstract) class or interface.");
               return null;
            }
      }
   
      return theTask;

   }

   private RobotClassAST robotClass(ImportListAST importList) throws ParseError   {
      RobotClassAST classAST;
	  ConstructorAST theCtor;
      StatementListAST initList = null;
      MethodListAST methodList = null;
 
	  boolean isSimple = false;  
	  boolean isAbstract = false;
		
	  if (scanner.nextToken() == 32)   {
	     isSimple = true;
	     scanner.toss();	  
      }	
		
	  if (scanner.nextToken() == 29)  {
	     isAbstract = true;
		 scanner.toss();
	  }
		
      scanner.match(19);
      scanner.match(0);
      String name = Token.buffer;
      scanner.match(20);
      scanner.match(0);
      String parentClass = Token.buffer;
      String interfaceImplemented = null;
		
      if (scanner.nextToken() == 31)   {
         scanner.toss();
         scanner.match(0);
         interfaceImplemented = Token.buffer;   
      }
	
      boolean isThreaded   = false;
   
      if (scanner.nextToken() == 18)   {
         scanner.toss();
         isThreaded = true;
      }
   
      scanner.match(12);
   
      Vector inits = new Vector();
      Vector paramsToFix = new Vector();
	  // The constructor must come first in the body, before the init list and the methods.
	  theCtor = getConstructor(name, parentClass, isSimple, paramsToFix);
	  initList = initList(inits);
   
      methodList =  methodList(name, paramsToFix, false);
   
      scanner.match(11);
   
      classAST = new RobotClassAST(name, parentClass, importList, initList, methodList, isThreaded, isAbstract, theCtor);
	  theCtor.setClass(classAST);
      if (interfaceImplemented != null) 
        classAST.implement(interfaceImplemented);
      // Init statements were parsed before the class AST existed, so their container can only be
      // attached here.
      patchAll(inits, classAST);
      // Parameters typed by the class being parsed could not be resolved while parsing. They
      // receive the finished class's javaClass() now.
      fixParams(paramsToFix, classAST.javaClass());
      return classAST;


   }   

   private ConstructorAST getConstructor(String name, String parentClass, boolean isSimple, Vector paramsToFix) throws ParseError   {
      ConstructorAST result;
      StatementListAST stmtList = null;
      scanner.match(0);
	  // The constructor must carry the class name exactly; any other name is a ParseError.
	  if (!name.equals(Token.buffer)) {
	     throw new ParseError();
	  }
		
	  if (isSimple)
	     result = new SimpleConstructorAST(name, null);
	  else
	     result = new ConstructorAST(name, null);
   
	  // parameters
      scanner.match(5);
	  
	  if (scanner.nextToken() == 0)  {
	     KarelMediator mediator = KarelMediator.getMediator();
		 Project project = mediator.project();
		  
	     scanner.match(0);
	     String className = Token.buffer;
	     // A primitive name resolves directly. Any other type name is looked up among the
	     // project's parsed top-level ASTs.
	     Class ast =  Project.getPrimitiveClass(className);
		 try {
	        if (ast == null)  {
		       ast = project.getTopASTbyName(className).javaClass();
            }
		 }
		 catch (NullPointerException npe) { ast = null; }
	     scanner.match(0);
	     String objectName = Token.buffer;
	     result.addParameter(objectName, className, ast);
		 if ( ast == null && className.equals(name) )  
		    paramsToFix.add(result.getParameter(objectName));
		  
         while(scanner.nextToken() == 2)  {
		    scanner.toss();
            scanner.match(0);
	        className = Token.buffer;
	        ast =  Project.getPrimitiveClass(className);
		    try {
	           if (ast == null)  {
		          ast = project.getTopASTbyName(className).javaClass();
			   }
		    }
		    catch (NullPointerException npe) { ast = null; }
	        scanner.match(0);
	        objectName = Token.buffer;
	        result.addParameter(objectName, className, ast);
		    if ( ast == null && className.equals(name) )  
		       paramsToFix.add(result.getParameter(objectName));
		 }
	  }
      
      scanner.match(4);
	  
      scanner.match(12);
   
      Vector patchup = new Vector();
   
      stmtList = statementList(result, patchup);
   
      patchAll(patchup, result);
   
      scanner.match(11);
	  result.addStatements(stmtList);
      return result; 
    
	
   }
   
   /**
    * Gives every queued parameter the same type. An empty vector changes nothing.
    */
   private void fixParams(Vector params, Class theType)   {
      Enumeration all = params.elements();
   
      while (all.hasMoreElements())   {
         ParameterAST aParam = (ParameterAST)all.nextElement();
         aParam.type(theType);
      }
   }

   private InterfaceAST interfaceClass(ImportListAST importList) throws ParseError   {
      InterfaceAST classAST;
      MethodListAST methodList = null;
	     
      scanner.match(30);
      scanner.match(0);
      String name = Token.buffer;
      String interfaceExtended = null;
	  
	  if (scanner.nextToken() == 20)  {
	  	scanner.toss();
		scanner.match(0);
		interfaceExtended = Token.buffer;
	  }
		
      scanner.match(12);
   
      Vector paramsToFix = new Vector();
      methodList =  methodList(name, paramsToFix, true);
   
      scanner.match(11);
   
      classAST = new InterfaceAST(name, importList, methodList);
      if (interfaceExtended != null) 
        classAST.extend(interfaceExtended);
   
      // The interface is registered with the project after its methods are parsed.
      KarelMediator.getMediator().project().addInterface(name);
      fixParams(paramsToFix, classAST.javaClass());

      return classAST;


   }   

   private TaskAST task(ImportListAST importList) throws ParseError   {
      TaskAST taskAST;
      StatementListAST stmtAST = null;
   
   
      scanner.match(7);
      scanner.match(12);
   
      Vector inits = new Vector();
   
      // A task's statements have no container while parsing. patchAll and setContainer supply the
      // TaskAST afterwards.
      stmtAST = statementList(null, inits);
   
      scanner.match(11);
   
   
      taskAST = new TaskAST(importList, stmtAST);
      patchAll(inits, taskAST);
      stmtAST.setContainer(taskAST);
      return taskAST;


   }
   
   /**
    * Parses leading declarations and initialisations, with comments (token 26) mixed in. If
    * neither 0 nor 26 comes next, it returns an empty list and consumes nothing.
    */
   private StatementListAST initList(Vector patchup) throws ParseError   {
      if (!(scanner.nextToken() == 0 || scanner.nextToken() == 26)) {
         return new StatementListAST(null);
      }
	   
      StatementListAST theInits = new StatementListAST(null);
      boolean which = scanner.nextToken() == 26;
      // This consumes whichever of the two tokens was peeked. For 0 its text, the type name, is
      // left in Token.buffer for initStatement.
      scanner.match(scanner.nextToken());
	  
      StatementAST firstInit = initStatement(Token.buffer, which, patchup);
      theInits.statements().insert(firstInit);
     
	  while (scanner.nextToken() == 0 || scanner.nextToken() == 26)  {
	     which = scanner.nextToken() == 26;
	     scanner.match(scanner.nextToken());
		 
		 StatementAST nextStatement = initStatement(Token.buffer, which, patchup);
		 // Each init is chained after the previous one, not inserted at the list head, so source
		 // order is kept.
		 firstInit.insert(nextStatement);
		 firstInit = nextStatement;
		 
      }
      
      return theInits;
   
   }
   
   /**
    * Sections are read until token 11. Each one is linked both ways after the node that
    * methodList.methods() returns, so an empty body yields a list holding only that node.
    */
   private MethodListAST methodList(String thisClass, Vector paramsToFix, boolean requireAbstract) throws ParseError   {
   
      MethodSectionAST nextMethod = null;
      MethodListAST methodList = new MethodListAST();
      MethodSectionAST currentMethod = methodList.methods();
   
      while (scanner.nextToken() != 11)   {
		 if (requireAbstract)   
		    nextMethod = abstractMethodSection(thisClass, paramsToFix);
		 else
            nextMethod = methodSection(thisClass, paramsToFix);         
         currentMethod.next(nextMethod);
         nextMethod.previous(currentMethod);
         currentMethod = nextMethod;
      }
   
      return methodList;


   }   
   
   private AbstractMethodSectionAST abstractMethodSection(String thisClass, Vector paramsToFix) throws ParseError   {
      String type = null;
      String name = null;
  
      scanner.match(29); 
	 	  
      if (scanner.nextToken() == 21)   {
         scanner.match(21);
         type = "void";
      }
      else if (scanner.nextToken() == 22)   {
         scanner.match(22);
         type = "boolean";
      }
   
      scanner.match(0);
      name = Token.buffer;
   
      AbstractMethodSectionAST result = new AbstractMethodSectionAST(type, name, thisClass);
   
      scanner.match(5);
      // parameters
      if (scanner.nextToken() == 0)  {
	     KarelMediator mediator = KarelMediator.getMediator();
		 Project project = mediator.project();
		  
	     scanner.match(0);
	     String className = Token.buffer;
	     Class ast =  Project.getPrimitiveClass(className);
		 // A type unknown to the project leaves ast null instead of failing. If that type is the
		 // class being parsed, the parameter is queued for fixParams.
		 try {
	        if (ast == null)  {
		       ast = project.getTopASTbyName(className).javaClass();
            }
		 }
		 catch (NullPointerException npe) { ast = null; }
		 
	     scanner.match(0);
	     String objectName = Token.buffer;
	     result.addParameter(objectName, className, ast);
		 if ( ast == null && className.equals(thisClass) )  
		    paramsToFix.add(result.getParameter(objectName));
		  
         while(scanner.nextToken() == 2)  {
		    scanner.toss();
            scanner.match(0);
	        className = Token.buffer;
	        ast =  Project.getPrimitiveClass(className);
		    try {
	           if (ast == null)  {
		          ast = project.getTopASTbyName(className).javaClass();
			   }
		    }
		    catch (NullPointerException npe) { ast = null; }
	        scanner.match(0);
	        objectName = Token.buffer;
	        result.addParameter(objectName, className, ast);
		    if ( ast == null && className.equals(thisClass) )  
		       paramsToFix.add(result.getParameter(objectName));
		 }
	  }
   	
      scanner.match(4);
   	
      // An abstract method ends at token 3 and has no body.
      scanner.match(3);
   
      return result;
	  
	  	  
   }
   
   private MethodSectionAST methodSection(String thisClass, Vector paramsToFix) throws ParseError   {
   
      String type  = null;
      String name = null;
	  boolean isAbstract = false;
   
	  // A leading 29 makes an abstract section that ends like abstractMethodSection. Otherwise a
	  // body follows.
	  if (scanner.nextToken() == 29)   {
	     isAbstract = true;
		 scanner.toss();
      }   
    
      // Neither 21 nor 22 leaves type null.
      if (scanner.nextToken() == 21)   {
         scanner.match(21);
         type = "void";
      }
      else if (scanner.nextToken() == 22)   {
         scanner.match(22);
         type = "boolean";
      }
   
      scanner.match(0);
      name = Token.buffer;
   
      MethodSectionAST result;
	  
	  if (isAbstract)
	     result = new AbstractMethodSectionAST(type, name, thisClass);
	  else
         result = new MethodSectionAST(type, name, thisClass, null);
   
      scanner.match(5);
      // parameters
      if (scanner.nextToken() == 0)  {
	     KarelMediator mediator = KarelMediator.getMediator();
		 Project project = mediator.project();
		  
	     scanner.match(0);
	     String className = Token.buffer;
	     Class ast =  Project.getPrimitiveClass(className);
		 try {
	        if (ast == null)  {
		       ast = project.getTopASTbyName(className).javaClass();
            }
		 }
		 catch (NullPointerException npe) { ast = null; }
		 
	     scanner.match(0);
	     String objectName = Token.buffer;
	     result.addParameter(objectName, className, ast);
		 if ( ast == null && className.equals(thisClass) )  
		    paramsToFix.add(result.getParameter(objectName));
		  
         while(scanner.nextToken() == 2)  {
		    scanner.toss();
            scanner.match(0);
	        className = Token.buffer;
	        ast =  Project.getPrimitiveClass(className);
		    try {
	           if (ast == null)  {
		          ast = project.getTopASTbyName(className).javaClass();
			   }
		    }
		    catch (NullPointerException npe) { ast = null; }
	        scanner.match(0);
	        objectName = Token.buffer;
	        result.addParameter(objectName, className, ast);
		    if ( ast == null && className.equals(thisClass) )  
		       paramsToFix.add(result.getParameter(objectName));
		 }
	  }
   	  
      scanner.match(4);
	  	 
	  if (isAbstract)  {
	     scanner.match(3);
	     return result;
	  }
	  
      scanner.match(12);
   
      Vector patchup = new Vector();
   
      StatementListAST stmtList = statementList(result, patchup);
   
      // The method already exists here, so its init statements can be attached to it directly.
      patchAll(patchup, result);
   
      scanner.match(11);
	  result.addStatements(stmtList);
      return result;


   }
   
   /**
    * Only SimpleInitStatementAST entries, including InitStatementAST, get the container. Other
    * queued statements are skipped.
    */
   private void patchAll(Vector inits, StatementHost container)   {
      Enumeration all = inits.elements();
   
      while (all.hasMoreElements())   {
         StatementAST ast = (StatementAST)all.nextElement();
         if (ast instanceof SimpleInitStatementAST)   {
            ((SimpleInitStatementAST)ast).setContainer(container);
         }
      }


   }

   private StatementListAST statementList(StatementHost container, Vector patchup) throws ParseError   {
   
      StatementAST currentStatement;
   
      // An empty block still gets a list bound to its container.
      if (scanner.nextToken() == 11)   {
         return new StatementListAST(container);
      }
   
      currentStatement = statement(container, patchup);
   
	  StatementListAST statementList = new StatementListAST(currentStatement, container);
	   
      while (scanner.nextToken() != 11)   {
         StatementAST nextStatement = statement(container, patchup);
      
         currentStatement.insert(nextStatement);
         currentStatement = nextStatement;
      }
   
      return statementList;


   }
   /**
    * Dispatches on the peeked token. Any token without a rule is a ParseError.
    */
   private StatementAST statement(StatementHost container, Vector patchup) throws ParseError   {
   
   
      if (scanner.nextToken() == 14)   {
         return IfStatement(container, patchup);
      
      }
      if (scanner.nextToken() == 26)   {
         return CommentStatement();
      
      }
  
      if (scanner.nextToken() == 16)   {
         return LoopStatement(container, patchup);
      
      }
   
      if (scanner.nextToken() == 17)   {
         return WhileStatement(container, patchup);
      
      }
	  
	  if (scanner.nextToken() == 23)  {
	     return ReturnStatement(container);
		 
	  }
   
      if (scanner.nextToken() == 0)   {
         return  InitOrCallStatement(container, patchup);
      
      
      }
      throw new ParseError();


   }
   
   private ReturnStatementAST ReturnStatement(StatementHost container) throws ParseError  {
      
	ReturnStatementAST theReturn;
    
	TestAST test;    	
    scanner.match(23); 
	
	// A bare 24 or 25 becomes a constant test. Anything else is parsed as a full test bound to the
	// container.
	if (scanner.nextToken() == 24)  {
	   scanner.match(24);
	   scanner.match(3);
       theReturn = new ReturnStatementAST(new TestAST("true"));
	}
	else if (scanner.nextToken() == 25)  {
	   scanner.match(25);
	   scanner.match(3);
	   theReturn = new ReturnStatementAST(new TestAST("false") );
    }
	else   {    
       test =   test();

       test.setContainer(container);
       scanner.match(3);
       theReturn = new ReturnStatementAST(test);
	}
	theReturn.setContainer(container);
       return theReturn;
	
   
   }
    
   private LoopStatementAST LoopStatement(StatementHost container, Vector patchup) throws ParseError   {
   
      StatementListAST loopStmtList = null;
   
   
      scanner.match(16); 
      scanner.match(5);
      scanner.match(1);
      // The count must fit in an int. A literal such as 3000000000 throws NumberFormatException,
      // not ParseError.
      int number = Integer.parseInt(Token.buffer); 
      scanner.match(4);
      scanner.match(12);
   	
      loopStmtList = statementList(container, patchup);
   
      scanner.match(11);
   	
      LoopStatementAST theLoop = new LoopStatementAST(number, loopStmtList);
   	
      return theLoop;
   
   }
   
   private CommentStatementAST CommentStatement() throws ParseError   {
   
   
      // The comment text is read from Token.oldBuffer before match(26) consumes the token.
      String comment = Token.oldBuffer;
      scanner.match(26);

	   return new CommentStatementAST(comment);

   
   }
   
   private WhileStatementAST WhileStatement(StatementHost container, Vector patchup) throws ParseError   {
   
      StatementListAST whileStmtList = null;
      TestAST test;
   
      scanner.match(17); 
      scanner.match(5);
      test =   test();
   
      test.setContainer(container);
      scanner.match(4);
      scanner.match(12);
   	
      whileStmtList = statementList(container, patchup);
   
      scanner.match(11);
   	
      WhileStatementAST theWhile = new WhileStatementAST(test, whileStmtList);
   	
      return theWhile;
   
   }
   
   private IfStatementAST IfStatement(StatementHost container, Vector patchup) throws ParseError   {
      StatementListAST ifStmtList = null;
      StatementListAST elseStmtList = null;
      TestAST test = null;
   
      scanner.match(14); 
      scanner.match(5);
      test =   test();
   
      test.setContainer(container);
   
      scanner.match(4);
      scanner.match(12);
   	
      ifStmtList = statementList(container, patchup);
   
      scanner.match(11);
   
      if (scanner.nextToken() == 15)   {
         scanner.match(15);
         scanner.match(12);
      
         elseStmtList = statementList(container, patchup);
      
         scanner.match(11);
      }
      IfStatementAST theIf = new IfStatementAST(test, ifStmtList, elseStmtList);
   	
      return theIf;
   
   }
   
   private TestAST test() throws ParseError   {
      boolean not = false;
   
      if (scanner.nextToken() == 18)   {
         scanner.match(18);
         not = true;
      }
   
      // A test with no predicate, as in an empty pair of parentheses, keeps only the negation
      // flag.
      if (scanner.nextToken() == 4)   {
         return  new TestAST(not, null);
      
      }
   
      if (scanner.nextToken() == 24)   {
         scanner.match(24);
         return  new TestAST(not ? "false" : "true");
      }
   
      if (scanner.nextToken() == 25)   {
         scanner.match(25);
         return  new TestAST(not ? "true" : "false");
      }
   
      return  new TestAST(not, predicate());

   
   
   }
   
   private PredicateCallAST predicate() throws ParseError   {
      Vector args = new Vector();
      String robot, method;
   
      scanner.match(0);
	  String temp = Token.buffer;
		
      // "name.method(" calls on a named receiver. A bare "method(" leaves the receiver null.
      if (scanner.nextToken() == 6 ) {
         robot = temp;
	     scanner.match(6);
         scanner.match(0);
	     method = Token.buffer;
	  }
	  else   {
	     robot = null;
		 method = temp;
	  }
	     
	
      scanner.match(5);
   
      if (scanner.nextToken() == 0)   {
         // Arguments are kept as name strings only. Token.buffer holds the tossed token's text.
         scanner.toss();
         args.addElement(Token.buffer);
         while (scanner.nextToken() == 2)   {
            scanner.toss();
            scanner.match(0);
            args.addElement(Token.buffer);
         }
      }
   
      scanner.match(4);
      PredicateCallAST predicate = new PredicateCallAST(robot, method, args,  null);
   	
   	
      return predicate;

   
   
   }
   
   private StatementAST InitOrCallStatement(StatementHost container, Vector patchup) throws ParseError   {
      scanner.match(0);
      String id = Token.buffer;
   
      // Two names in a row start a declaration with id as the type. A following 13 starts an
      // assignment to id.
      if (scanner.nextToken() == 0) 
         return initStatement(id, false, patchup);
      
   
   
      else    if (scanner.nextToken() == 13)   {
         return assignStatement(container, id, patchup);
      
      }
      else 
   	   if (id.equals("this") && scanner.nextToken() == 6) {
         scanner.toss();
	     scanner.match(0);
	     String name = Token.buffer;
		 // "this" followed by 6 and a name becomes the target "this.name" of an assignment.
		 id  += "." + name;
		 return assignStatement(container, id, patchup);
	  }
	   else {
         return methodCallStatement(container, id);
	   }

   }
   
   /**
    * Reads a name and joins a "this." prefix onto it, so "this" 6 "karel" yields "this.karel".
    */
   private String objectName()  throws ParseError  {
      scanner.match(0);
	  String result = Token.buffer;
	  if (result.equals("this") && scanner.nextToken() == 6) {
         scanner.toss();
	     scanner.match(0);
		 result  +=  "." + Token.buffer;
	  }	
      return result;

   }
   
   private AssignStatementAST assignStatement(StatementHost container, String id, Vector patchup) throws ParseError   {
      scanner.match(13);
   
      // The right side is one of three forms: another object name, the literal 28 stored as
      // "null", or a creation expression led by token 8.
      if (scanner.nextToken() == 0)   {
         String robot = objectName();
		 
         scanner.match(3);
         AssignStatementAST ast = new AssignStatementAST(id, robot);
         ast.setContainer(container);
         patchup.addElement(ast);
         return ast;
      
      }
	  
	  if (scanner.nextToken() == 28)   {
         scanner.toss();
         scanner.match(3);
         AssignStatementAST ast = new AssignStatementAST(id, "null");
         ast.setContainer(container);
         patchup.addElement(ast);
         return ast;
      
      } 
   
      scanner.match(8);
      scanner.match(0);
      String realtype = Token.buffer;
      scanner.match(5);
      CreateSimpleObjectAST create;
      // A number first means robot arguments: street, avenue, direction and beepers, then an
      // optional colour and any further names.
      if (scanner.nextToken() == 1)   {
         scanner.match(1);
         String street = Token.buffer;
         scanner.match(2);
         scanner.match(1);
         String avenue = Token.buffer;
         scanner.match(2);
         scanner.match(0);
         String direction = Token.buffer;
         scanner.match(2);
         scanner.match(1);
         String beepers = Token.buffer;
		 String color = "null";
         
         if (scanner.nextToken() == 2)   {
            scanner.match(2);
			if (scanner.nextToken() == 28) { 			
			   scanner.match(28);
			}
			else  {
               scanner.match(27);
               scanner.match(6);
               scanner.match(0);
               // The colour is kept as source text, so a colour name red yields "Color.red".
               // Without a colour it stays the string "null".
               color = "Color." + Token.buffer;
            }
         }
         create = new CreateRobotAST(realtype, street, avenue, direction, beepers, color);
         while (scanner.nextToken() == 2)   {
            scanner.toss();
            scanner.match(0);
            String param = Token.buffer;
            create.addArgument(param);
         }
      }
      else   {
         create = new CreateSimpleObjectAST(realtype);
         // Plain creation arguments are names. The token-2 separator between them is optional.
         while (scanner.nextToken() == 0)   {
            scanner.match(0);
            String param = Token.buffer;
            create.addArgument(param);
            if (scanner.nextToken() == 2)   {
               scanner.toss();
            }
         }
      }
      scanner.match(4);
      scanner.match(3);
   
      AssignStatementAST ast = new AssignStatementAST(id, create );
      ast.setContainer(container);
      // Every assignment is queued in patchup, but patchAll acts only on SimpleInitStatementAST
      // entries.
      patchup.addElement(ast);
      return ast;
   
   
   
   
   }
   
   private StatementAST initStatement(String type, boolean isComment, Vector patchUpInits) throws ParseError   {
   
      // For a comment the caller has already consumed token 26, and the text is taken from
      // Token.oldBuffer.
      if (isComment)   {
         String comment = Token.oldBuffer;
         return new CommentStatementAST(comment);
      }
	  
      scanner.match(0);
      String name = Token.buffer;
   
      // "type name" followed by 3 is a bare declaration and is not queued.
      if (scanner.nextToken() == 3)   {
         scanner.toss();
         DeclareStatementAST theDeclare =  new DeclareStatementAST(type, name);
         return theDeclare;
      }
   
      scanner.match(13);
   
	   if (scanner.nextToken() == 28)   {
         scanner.toss();
         scanner.match(3);
         DeclareStatementAST declare = new DeclareStatementAST(type, name );
         patchUpInits.addElement(declare);
         return declare;
      
      }


   
      scanner.match(8);
      scanner.match(0);
   
      String realtype = Token.buffer;
   	
      scanner.match(5);
   
      SimpleInitStatementAST init = null;
      if (scanner.nextToken() == 1)   {
         scanner.match(1);
         String street = Token.buffer;
         scanner.match(2);
         scanner.match(1);
         String avenue = Token.buffer;
         scanner.match(2);
	     scanner.match(0);
         String direction = Token.buffer;
         scanner.match(2);
         scanner.match(1);
         String beepers = Token.buffer;
          
		 String color = "null";
       if (scanner.nextToken() == 2)   {
          scanner.match(2);
 	      if (scanner.nextToken() == 28) { 			
		   scanner.match(28);
		  }
		  else  {
		     scanner.match(27);
             scanner.match(6);
             scanner.match(0);
             color = "Color." + Token.buffer;
          }
        }
            
         init = new InitStatementAST(type, name, street, avenue, direction, beepers, color);
         // The init is queued before its extra arguments are read. InitStatementAST is a
         // SimpleInitStatementAST, so patchAll later sets its container.
         patchUpInits.addElement(init);
         while (scanner.nextToken() == 2)   {
            scanner.toss();
            if (scanner.nextToken() ==  0 || scanner.nextToken() == 28)
            {
               scanner.toss();
           
            }
            String param = Token.buffer;
            init.addArgument(param);
         }
      }
      else   {
         init = new SimpleInitStatementAST(type, name);
         patchUpInits.addElement(init);
         while (scanner.nextToken() != 4)   {
            // The comma between two arguments is consumed before the next argument.
            if (scanner.nextToken() == 2)
               scanner.toss();
            if (scanner.nextToken() ==  0 || scanner.nextToken() == 28)
            {
               scanner.toss();
           
            }
            String param = Token.buffer;
            init.addArgument(param);
         }
      }
      scanner.match(4);
   
   
      scanner.match(3);
      return init;
   
   
   }
   
   private MethodCallStatementAST methodCallStatement(StatementHost container, String name) throws ParseError   {
   
      String method;
      String robotName;

      Vector args = new Vector();
      if (scanner.nextToken() == 6 ) {
	     scanner.match(6);
         scanner.match(0);
	     method = Token.buffer;
		 robotName = name;
	  }
	  else   {
	     method = name;
		 robotName = null;
	  }
     
      scanner.match(5);
      if (scanner.nextToken() == 0)   {
         args.addElement(objectName());
         while (scanner.nextToken() == 2)   {
            scanner.toss();
            args.addElement(objectName());
         }
      }
      scanner.match(4);
      scanner.match(3);
      MethodCallStatementAST theCall =  new MethodCallStatementAST(robotName, method , args, null);
      theCall.setContainer(container );
   	
   	
      return theCall;
   
   
   }
   
   private ImportListAST importList() throws ParseError   {
      ImportListAST importList = new ImportListAST();
      // Any number of imports, including none, may come before the task, class or interface.
      while (scanner.nextToken() == 9)  {
         importList.addImport(importStmt());
      }
      return importList;

   }   
   
   private ImportAST importStmt() throws ParseError   {
      scanner.match(9);
      scanner.match(0);
      ImportAST anImport = new ImportAST(Token.buffer);
      scanner.match(3);
      return anImport;
   }

}
