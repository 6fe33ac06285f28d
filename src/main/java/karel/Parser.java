/*
 * Builds an abstract syntax tree for a Karel-style robot program by recursive descent over a
 * Scanner. Each rule peeks with nextToken, consumes with match or toss, and reads the text of the
 * token just consumed from the static Token.buffer, so that value must be read before the next
 * match overwrites it. parse reads the imports and then builds a task, a robot class or an
 * interface, which hold constructors, method sections, statement lists, tests and calls. Two
 * fix-ups run once the owning node exists: patchAll gives collected initialisations their
 * container, and fixParams types parameters whose declared type is the class being parsed.
 * Parameter types are resolved through the project held by the KarelMediator singleton.
 */
package karel;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

class Parser  {
   private PrintWriter out;
  
   /**
    * The single token stream. Every rule advances it, so the order of calls decides what each rule
    * sees.
    */
   private Scanner scanner;

   public Parser(Scanner scanner)   {
      this.scanner = scanner;
   }

   /**
    * Returns null, after logging, when the token after the imports starts no task, class or
    * interface. Callers must expect null as well as ParseError.
    */
   public TopAST parse() throws ParseError   {
      TopAST result = null;
   
      ImportListAST importList = importList();
	
      // The switch only peeks. Each rule it picks matches the starting token again itself.
      switch (scanner.nextToken())   {
         case Token.TaskSym:
            result = task(importList);
            break;
		 // simpleClassToken and abstractSym may come before ClassSym, so all three starting tokens reach
		 // robotClass, which consumes them in that fixed order: simpleClassToken, abstractSym, ClassSym.
		 case Token.ClassSym:
		 case Token.abstractSym:
		 case Token.simpleClassToken:
		    result = robotClass(importList);
			break;
		 case Token.interfaceSym:
		    result = interfaceClass(importList);
		    break;
         default:
            {
               KarelMediator.getMediator().log("Error parsing file. Not task or (abstract) class or interface.");
               return null;
            }
      }
   
      return result;

   }

   /**
    * Reads [simpleClassToken] [abstractSym] ClassSym Id ExtendsSym Id [implementsSym Id] [NotSym]
    * LBrace constructor inits methods RBrace. Here a NotSym before the brace marks the class as
    * threaded. The constructor must come first in the body.
    */
   private RobotClassAST robotClass(ImportListAST importList) throws ParseError   {
      RobotClassAST classAST;
	  ConstructorAST theCtor;
      StatementListAST initList = null;
      MethodListAST methodList = null;
 
	  boolean isSimple = false;  
	  boolean isAbstract = false;
		
	  if (scanner.nextToken() == Token.simpleClassToken)   {
	     isSimple = true;
	     scanner.toss();	  
      }	
		
	  if (scanner.nextToken() == Token.abstractSym)  {
	     isAbstract = true;
		 scanner.toss();
	  }
		
      scanner.match(Token.ClassSym);
      scanner.match(Token.Id);
      // Token.buffer is copied at once, because the next match overwrites it with the next token's
      // text.
      String name = Token.buffer;
      scanner.match(Token.ExtendsSym);
      scanner.match(Token.Id);
      String parentClass = Token.buffer;
      String interfaceImplemented = null;
		
      if (scanner.nextToken() == Token.implementsSym)   {
         scanner.toss();
         scanner.match(Token.Id);
         interfaceImplemented = Token.buffer;   
      }
	
      boolean isThreaded   = false;
   
      if (scanner.nextToken() == Token.NotSym)   {
         scanner.toss();
         isThreaded = true;
      }
   
      scanner.match(Token.LBrace);
   
      Vector inits = new Vector();
      Vector paramsToFix = new Vector();
	  // paramsToFix is shared by the constructor and every method section. It gathers parameters
	  // whose type is this class, which has no Java class until classAST is built below.
	  theCtor = getConstructor(name, parentClass, isSimple, paramsToFix);
	  initList = initList(inits);
   
      methodList =  methodList(name, paramsToFix, false);
   
      scanner.match(Token.RBrace);
   
      // The constructor is parsed before its class exists, so the link back to the class is set
      // right after construction.
      classAST = new RobotClassAST(name, parentClass, importList, initList, methodList, isThreaded, isAbstract, theCtor);
	  theCtor.setClass(classAST);
      if (interfaceImplemented != null) 
        classAST.implement(interfaceImplemented);
      // Statements in inits get this class as container only now, because classAST did not exist
      // while they were parsed.
      patchAll(inits, classAST);
      // javaClass() is called only after classAST is built. Every queued parameter, for example
      // "Walker w" inside class Walker, then gets that class as its type.
      fixParams(paramsToFix, classAST.javaClass());
      return classAST;


   }   

   /**
    * The constructor must be named like the class, otherwise ParseError is thrown. Its parameters
    * are "Type name" pairs separated by Comma, and its body is a brace-enclosed statement list.
    */
   private ConstructorAST getConstructor(String name, String parentClass, boolean isSimple, Vector paramsToFix) throws ParseError   {
      ConstructorAST result;
      StatementListAST stmtList = null;
      scanner.match(Token.Id);
	  if (!name.equals(Token.buffer)) {
	     throw new ParseError();
	  }
		
	  if (isSimple)
	     result = new SimpleConstructorAST(name, null);
	  else
	     result = new ConstructorAST(name, null);
   
	  // parameters
      scanner.match(Token.LParen);
	  
	  if (scanner.nextToken() == Token.Id)  {
	     KarelMediator mediator = KarelMediator.getMediator();
		 Project project = mediator.project();
		  
	     scanner.match(Token.Id);
	     String className = Token.buffer;
	     // A type name is looked up first as a primitive and then in the project. A
	     // NullPointerException from the project lookup leaves paramType null.
	     Class paramType =  Project.getPrimitiveClass(className);
		 try {
	        if (paramType == null)  {
		       paramType = project.getTopASTbyName(className).javaClass();
            }
		 }
		 catch (NullPointerException npe) { paramType = null; }
	     scanner.match(Token.Id);
	     String objectName = Token.buffer;
	     result.addParameter(objectName, className, paramType);
		 // A null type is queued only when the name is the class itself. Other unresolved names
		 // keep a null type.
		 if ( paramType == null && className.equals(name) )  
		    paramsToFix.add(result.getParameter(objectName));
		  
         // Each Comma introduces one more "Type name" pair, resolved the same way as the first.
         while(scanner.nextToken() == Token.Comma)  {
		    scanner.toss();
            scanner.match(Token.Id);
	        className = Token.buffer;
	        paramType =  Project.getPrimitiveClass(className);
		    try {
	           if (paramType == null)  {
		          paramType = project.getTopASTbyName(className).javaClass();
			   }
		    }
		    catch (NullPointerException npe) { paramType = null; }
	        scanner.match(Token.Id);
	        objectName = Token.buffer;
	        result.addParameter(objectName, className, paramType);
		    if ( paramType == null && className.equals(name) )  
		       paramsToFix.add(result.getParameter(objectName));
		 }
	  }
      
      scanner.match(Token.RParen);
	  
      scanner.match(Token.LBrace);
   
      Vector patchup = new Vector();
   
      // The constructor is the container of its body statements. patchup collects the
      // initialisations found in the body so patchAll can mark them with that container.
      stmtList = statementList(result, patchup);
   
      patchAll(patchup, result);
   
      scanner.match(Token.RBrace);
	  // The body is attached only after the initialisations in it have been patched.
	  result.addStatements(stmtList);
      return result; 
    
	
   }
   
   /**
    * Gives every queued parameter the same class. An empty vector changes nothing.
    */
   private void fixParams(Vector params, Class theType)   {
      Enumeration all = params.elements();
   
      while (all.hasMoreElements())   {
         ParameterAST aParam = (ParameterAST)all.nextElement();
         aParam.type(theType);
      }
   }

   /**
    * Reads interfaceSym Id [ExtendsSym Id] LBrace sections RBrace. methodList is told to require
    * abstractSym, so every section must be an abstract signature ending at SemiColon.
    */
   private InterfaceAST interfaceClass(ImportListAST importList) throws ParseError   {
      InterfaceAST classAST;
      MethodListAST methodList = null;
	     
      scanner.match(Token.interfaceSym);
      scanner.match(Token.Id);
      String name = Token.buffer;
      String interfaceExtended = null;
	  
	  if (scanner.nextToken() == Token.ExtendsSym)  {
	  	scanner.toss();
		scanner.match(Token.Id);
		interfaceExtended = Token.buffer;
	  }
		
      scanner.match(Token.LBrace);
   
      Vector paramsToFix = new Vector();
      methodList =  methodList(name, paramsToFix, true);
   
      scanner.match(Token.RBrace);
   
      classAST = new InterfaceAST(name, importList, methodList);
      if (interfaceExtended != null) 
        classAST.extend(interfaceExtended);
   
      // The interface name is registered with the project after its node is built, and then
      // parameters of the interface's own type are fixed.
      KarelMediator.getMediator().project().addInterface(name);
      fixParams(paramsToFix, classAST.javaClass());

      return classAST;


   }   

   /**
    * Reads TaskSym LBrace statements RBrace. The statements are parsed with a null container
    * because the TaskAST does not exist yet, so patchAll and setContainer attach it afterwards.
    */
   private TaskAST task(ImportListAST importList) throws ParseError   {
      TaskAST taskAST;
      StatementListAST stmtAST = null;
   
   
      scanner.match(Token.TaskSym);
      scanner.match(Token.LBrace);
   
      Vector inits = new Vector();
   
      stmtAST = statementList(null, inits);
   
      scanner.match(Token.RBrace);
   
   
      taskAST = new TaskAST(importList, stmtAST);
      patchAll(inits, taskAST);
      stmtAST.setContainer(taskAST);
      return taskAST;


   }
   
   /**
    * Parses leading declarations and initialisations, with comments (CommentSym) mixed in. If
    * neither Id nor CommentSym comes next, it returns an empty list and consumes nothing.
    */
   private StatementListAST initList(Vector patchup) throws ParseError   {
      if (!(scanner.nextToken() == Token.Id || scanner.nextToken() == Token.CommentSym)) {
         return new StatementListAST(null);
      }
	   
      StatementListAST theInits = new StatementListAST(null);
      // The flag is taken before match, because match moves nextToken on to the following token.
      boolean isComment = scanner.nextToken() == Token.CommentSym;
      // This consumes whichever of the two tokens was peeked. For Id its text, the type name, is
      // left in Token.buffer for initStatement.
      scanner.match(scanner.nextToken());
	  
      StatementAST lastInit = initStatement(Token.buffer, isComment, patchup);
      // Only the first initialisation goes into the list directly. Each later one is chained by
      // insert after the one before it, which keeps source order.
      theInits.statements().insert(lastInit);
     
	  while (scanner.nextToken() == Token.Id || scanner.nextToken() == Token.CommentSym)  {
	     isComment = scanner.nextToken() == Token.CommentSym;
	     scanner.match(scanner.nextToken());
		 
		 StatementAST nextStatement = initStatement(Token.buffer, isComment, patchup);
		 lastInit.insert(nextStatement);
		 lastInit = nextStatement;
		 
      }
      
      return theInits;
   
   }
   
   /**
    * Sections are read until RBrace. Each one is linked both ways after the node that
    * methodList.methods() returns, so an empty body yields a list holding only that node.
    */
   private MethodListAST methodList(String thisClass, Vector paramsToFix, boolean requireAbstract) throws ParseError   {
   
      MethodSectionAST nextMethod = null;
      MethodListAST methodList = new MethodListAST();
      MethodSectionAST currentMethod = methodList.methods();
   
      // Stops at RBrace without consuming it. The class or interface rule matches that brace.
      while (scanner.nextToken() != Token.RBrace)   {
		 if (requireAbstract)   
		    nextMethod = abstractMethodSection(thisClass, paramsToFix);
		 else
            nextMethod = methodSection(thisClass, paramsToFix);         
         // Each new section is linked both ways to the one before it, so the list can be walked in
         // either direction.
         currentMethod.next(nextMethod);
         nextMethod.previous(currentMethod);
         currentMethod = nextMethod;
      }
   
      return methodList;


   }   
   
   /**
    * Reads abstractSym [VoidSym | BooleanSym] Id LParen params RParen SemiColon. The return type
    * stays null when neither keyword is present.
    */
   private AbstractMethodSectionAST abstractMethodSection(String thisClass, Vector paramsToFix) throws ParseError   {
      String type = null;
      String name = null;
  
      scanner.match(Token.abstractSym); 
	 	  
      if (scanner.nextToken() == Token.VoidSym)   {
         scanner.match(Token.VoidSym);
         type = "void";
      }
      else if (scanner.nextToken() == Token.BooleanSym)   {
         scanner.match(Token.BooleanSym);
         type = "boolean";
      }
   
      scanner.match(Token.Id);
      name = Token.buffer;
   
      AbstractMethodSectionAST result = new AbstractMethodSectionAST(type, name, thisClass);
   
      scanner.match(Token.LParen);
      // parameters
      if (scanner.nextToken() == Token.Id)  {
	     KarelMediator mediator = KarelMediator.getMediator();
		 Project project = mediator.project();
		  
	     scanner.match(Token.Id);
	     String className = Token.buffer;
	     Class paramType =  Project.getPrimitiveClass(className);
		 // A type unknown to the project leaves paramType null instead of failing. If that type is the
		 // class being parsed, the parameter is queued for fixParams.
		 try {
	        if (paramType == null)  {
		       paramType = project.getTopASTbyName(className).javaClass();
            }
		 }
		 catch (NullPointerException npe) { paramType = null; }
		 
	     scanner.match(Token.Id);
	     String objectName = Token.buffer;
	     result.addParameter(objectName, className, paramType);
		 if ( paramType == null && className.equals(thisClass) )  
		    paramsToFix.add(result.getParameter(objectName));
		  
         // Each Comma introduces one more "Type name" pair.
         while(scanner.nextToken() == Token.Comma)  {
		    scanner.toss();
            scanner.match(Token.Id);
	        className = Token.buffer;
	        paramType =  Project.getPrimitiveClass(className);
		    try {
	           if (paramType == null)  {
		          paramType = project.getTopASTbyName(className).javaClass();
			   }
		    }
		    catch (NullPointerException npe) { paramType = null; }
	        scanner.match(Token.Id);
	        objectName = Token.buffer;
	        result.addParameter(objectName, className, paramType);
		    if ( paramType == null && className.equals(thisClass) )  
		       paramsToFix.add(result.getParameter(objectName));
		 }
	  }
   	
      scanner.match(Token.RParen);
   	
      // An abstract method ends at SemiColon and has no body.
      scanner.match(Token.SemiColon);
   
      return result;
	  
	  	  
   }
   
   /**
    * Reads [abstractSym] [VoidSym | BooleanSym] Id LParen params RParen, followed by either
    * SemiColon for an abstract section or a brace-enclosed body.
    */
   private MethodSectionAST methodSection(String thisClass, Vector paramsToFix) throws ParseError   {
   
      String type  = null;
      String name = null;
	  boolean isAbstract = false;
   
	  // A leading abstractSym makes an abstract section that ends like abstractMethodSection. Otherwise a
	  // body follows.
	  if (scanner.nextToken() == Token.abstractSym)   {
	     isAbstract = true;
		 scanner.toss();
      }   
    
      // Neither VoidSym nor BooleanSym leaves type null.
      if (scanner.nextToken() == Token.VoidSym)   {
         scanner.match(Token.VoidSym);
         type = "void";
      }
      else if (scanner.nextToken() == Token.BooleanSym)   {
         scanner.match(Token.BooleanSym);
         type = "boolean";
      }
   
      scanner.match(Token.Id);
      name = Token.buffer;
   
      MethodSectionAST result;
	  
	  if (isAbstract)
	     result = new AbstractMethodSectionAST(type, name, thisClass);
	  else
         result = new MethodSectionAST(type, name, thisClass, null);
   
      scanner.match(Token.LParen);
      // parameters
      if (scanner.nextToken() == Token.Id)  {
	     KarelMediator mediator = KarelMediator.getMediator();
		 Project project = mediator.project();
		  
	     scanner.match(Token.Id);
	     String className = Token.buffer;
	     Class paramType =  Project.getPrimitiveClass(className);
		 try {
	        if (paramType == null)  {
		       paramType = project.getTopASTbyName(className).javaClass();
            }
		 }
		 catch (NullPointerException npe) { paramType = null; }
		 
	     scanner.match(Token.Id);
	     String objectName = Token.buffer;
	     result.addParameter(objectName, className, paramType);
		 if ( paramType == null && className.equals(thisClass) )  
		    paramsToFix.add(result.getParameter(objectName));
		  
         while(scanner.nextToken() == Token.Comma)  {
		    scanner.toss();
            scanner.match(Token.Id);
	        className = Token.buffer;
	        paramType =  Project.getPrimitiveClass(className);
		    try {
	           if (paramType == null)  {
		          paramType = project.getTopASTbyName(className).javaClass();
			   }
		    }
		    catch (NullPointerException npe) { paramType = null; }
	        scanner.match(Token.Id);
	        objectName = Token.buffer;
	        result.addParameter(objectName, className, paramType);
		    if ( paramType == null && className.equals(thisClass) )  
		       paramsToFix.add(result.getParameter(objectName));
		 }
	  }
   	  
      scanner.match(Token.RParen);
	  	 
	  // An abstract section ends at SemiColon and gets no statement list.
	  if (isAbstract)  {
	     scanner.match(Token.SemiColon);
	     return result;
	  }
	  
      scanner.match(Token.LBrace);
   
      Vector patchup = new Vector();
   
      // The method section is the container of its body statements. Initialisations in the body
      // are collected and patched before the body is attached.
      StatementListAST stmtList = statementList(result, patchup);
   
      patchAll(patchup, result);
   
      scanner.match(Token.RBrace);
	  result.addStatements(stmtList);
      return result;


   }
   
   /**
    * Only entries that are SimpleInitStatementAST, which includes InitStatementAST, get the
    * container. Assignments and declarations in the same vector are left as they are.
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

   /**
    * Reads statements up to RBrace without consuming it. An empty body gives an empty list with
    * the container set. Otherwise the first statement starts the list and each later one is
    * chained by insert after the one before it.
    */
   private StatementListAST statementList(StatementHost container, Vector patchup) throws ParseError   {
   
      StatementAST currentStatement;
   
      if (scanner.nextToken() == Token.RBrace)   {
         return new StatementListAST(container);
      }
   
      currentStatement = statement(container, patchup);
   
	  StatementListAST statementList = new StatementListAST(currentStatement, container);
	   
      while (scanner.nextToken() != Token.RBrace)   {
         // Nested rules receive the same container and patchup vector, so statements inside loops
         // and ifs share the enclosing method's container.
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
   
   
      if (scanner.nextToken() == Token.IfSym)   {
         return IfStatement(container, patchup);
      
      }
      if (scanner.nextToken() == Token.CommentSym)   {
         return CommentStatement();
      
      }
  
      if (scanner.nextToken() == Token.LoopSym)   {
         return LoopStatement(container, patchup);
      
      }
   
      if (scanner.nextToken() == Token.WhileSym)   {
         return WhileStatement(container, patchup);
      
      }
	  
	  if (scanner.nextToken() == Token.ReturnSym)  {
	     return ReturnStatement(container);
		 
	  }
   
      if (scanner.nextToken() == Token.Id)   {
         return  InitOrCallStatement(container, patchup);
      
      
      }
      throw new ParseError();


   }
   
   /**
    * Reads ReturnSym followed by a value and SemiColon.
    */
   private ReturnStatementAST ReturnStatement(StatementHost container) throws ParseError  {
      
	ReturnStatementAST theReturn;
    
	TestAST test;    	
    scanner.match(Token.ReturnSym); 
	
	// A bare TrueSym or FalseSym becomes a constant test. Anything else is parsed as a full test bound to the
	// container.
	if (scanner.nextToken() == Token.TrueSym)  {
	   scanner.match(Token.TrueSym);
	   scanner.match(Token.SemiColon);
       theReturn = new ReturnStatementAST(new TestAST("true"));
	}
	else if (scanner.nextToken() == Token.FalseSym)  {
	   scanner.match(Token.FalseSym);
	   scanner.match(Token.SemiColon);
	   theReturn = new ReturnStatementAST(new TestAST("false") );
    }
	else   {    
       test =   test();

       test.setContainer(container);
       scanner.match(Token.SemiColon);
       theReturn = new ReturnStatementAST(test);
	}
	// The return node gets the container in every branch, including the constant ones.
	theReturn.setContainer(container);
       return theReturn;
	
   
   }
    
   /**
    * Reads LoopSym LParen IntLiteral RParen followed by a braced body. Integer.parseInt throws
    * NumberFormatException, not ParseError, for a literal outside int range.
    */
   private LoopStatementAST LoopStatement(StatementHost container, Vector patchup) throws ParseError   {
   
      StatementListAST loopStmtList = null;
   
   
      scanner.match(Token.LoopSym); 
      scanner.match(Token.LParen);
      scanner.match(Token.IntLiteral);
      int number = Integer.parseInt(Token.buffer); 
      scanner.match(Token.RParen);
      scanner.match(Token.LBrace);
   	
      // The body's container is the enclosing host, not the loop.
      loopStmtList = statementList(container, patchup);
   
      scanner.match(Token.RBrace);
   	
      LoopStatementAST theLoop = new LoopStatementAST(number, loopStmtList);
   	
      return theLoop;
   
   }
   
   private CommentStatementAST CommentStatement() throws ParseError   {
   
   
      // The comment text is read from Token.oldBuffer before match(Token.CommentSym) consumes the token.
      String comment = Token.oldBuffer;
      scanner.match(Token.CommentSym);

	   return new CommentStatementAST(comment);

   
   }
   
   /**
    * Reads WhileSym LParen test RParen followed by a braced body. The test is bound to the
    * enclosing container.
    */
   private WhileStatementAST WhileStatement(StatementHost container, Vector patchup) throws ParseError   {
   
      StatementListAST whileStmtList = null;
      TestAST test;
   
      scanner.match(Token.WhileSym); 
      scanner.match(Token.LParen);
      test =   test();
   
      test.setContainer(container);
      scanner.match(Token.RParen);
      scanner.match(Token.LBrace);
   	
      whileStmtList = statementList(container, patchup);
   
      scanner.match(Token.RBrace);
   	
      WhileStatementAST theWhile = new WhileStatementAST(test, whileStmtList);
   	
      return theWhile;
   
   }
   
   /**
    * Reads IfSym LParen test RParen followed by a braced body, with an optional ElseSym and braced
    * body. elseStmtList stays null when there is no else part.
    */
   private IfStatementAST IfStatement(StatementHost container, Vector patchup) throws ParseError   {
      StatementListAST ifStmtList = null;
      StatementListAST elseStmtList = null;
      TestAST test = null;
   
      scanner.match(Token.IfSym); 
      scanner.match(Token.LParen);
      test =   test();
   
      test.setContainer(container);
   
      scanner.match(Token.RParen);
      scanner.match(Token.LBrace);
   	
      ifStmtList = statementList(container, patchup);
   
      scanner.match(Token.RBrace);
   
      if (scanner.nextToken() == Token.ElseSym)   {
         scanner.match(Token.ElseSym);
         scanner.match(Token.LBrace);
      
         elseStmtList = statementList(container, patchup);
      
         scanner.match(Token.RBrace);
      }
      IfStatementAST theIf = new IfStatementAST(test, ifStmtList, elseStmtList);
   	
      return theIf;
   
   }
   
   /**
    * Reads an optional NotSym and then empty parentheses, TrueSym, FalseSym or a predicate.
    * Negation is folded into constants, so "!true" becomes the test "false". Empty parentheses
    * give a test with a null predicate, and the RParen is left for the caller.
    */
   private TestAST test() throws ParseError   {
      boolean not = false;
   
      if (scanner.nextToken() == Token.NotSym)   {
         scanner.match(Token.NotSym);
         not = true;
      }
   
      if (scanner.nextToken() == Token.RParen)   {
         return  new TestAST(not, null);
      
      }
   
      if (scanner.nextToken() == Token.TrueSym)   {
         scanner.match(Token.TrueSym);
         return  new TestAST(not ? "false" : "true");
      }
   
      if (scanner.nextToken() == Token.FalseSym)   {
         scanner.match(Token.FalseSym);
         return  new TestAST(not ? "true" : "false");
      }
   
      // Any other token must begin a predicate call, which starts with Id.
      return  new TestAST(not, predicate());

   
   
   }
   
   /**
    * Reads [Id Period] Id LParen [Id {Comma Id}] RParen. With one name the receiver is null, so
    * "frontIsClear()" has no receiver, while "karel.frontIsClear()" has receiver "karel".
    */
   private PredicateCallAST predicate() throws ParseError   {
      Vector args = new Vector();
      String robot, method;
   
      scanner.match(Token.Id);
	  String firstName = Token.buffer;
		
      if (scanner.nextToken() == Token.Period ) {
         robot = firstName;
	     scanner.match(Token.Period);
         scanner.match(Token.Id);
	     method = Token.buffer;
	  }
	  else   {
	     robot = null;
		 method = firstName;
	  }
	     
	
      scanner.match(Token.LParen);
   
      if (scanner.nextToken() == Token.Id)   {
         // After toss, Token.buffer holds the peeked Id, which is stored as the first argument.
         scanner.toss();
         args.addElement(Token.buffer);
         while (scanner.nextToken() == Token.Comma)   {
            scanner.toss();
            scanner.match(Token.Id);
            args.addElement(Token.buffer);
         }
      }
   
      scanner.match(Token.RParen);
      // The parameter classes are left null here.
      PredicateCallAST predicate = new PredicateCallAST(robot, method, args,  null);
   	
   	
      return predicate;

   
   
   }
   
   /**
    * Called when a statement begins with Id. The name is consumed first and the following token
    * picks a declaration, an assignment or a method call.
    */
   private StatementAST InitOrCallStatement(StatementHost container, Vector patchup) throws ParseError   {
      scanner.match(Token.Id);
      String id = Token.buffer;
   
      // Two names in a row start a declaration with id as the type. A following Equals starts an
      // assignment to id.
      if (scanner.nextToken() == Token.Id) 
         return initStatement(id, false, patchup);
      
   
   
      else    if (scanner.nextToken() == Token.Equals)   {
         return assignStatement(container, id, patchup);
      
      }
      else 
   	   if (id.equals("this") && scanner.nextToken() == Token.Period) {
         scanner.toss();
	     scanner.match(Token.Id);
	     String name = Token.buffer;
		 // "this" followed by Period and a name becomes the target "this.name" of an assignment.
		 id  += "." + name;
		 return assignStatement(container, id, patchup);
	  }
	   else {
         // Anything else, such as "karel.move();" or "move();", is parsed as a call with id as
         // receiver or method name.
         return methodCallStatement(container, id);
	   }

   }
   
   /**
    * Reads a name and joins a "this." prefix onto it, so "this" "." "karel" yields "this.karel".
    */
   private String objectName()  throws ParseError  {
      scanner.match(Token.Id);
	  String result = Token.buffer;
	  if (result.equals("this") && scanner.nextToken() == Token.Period) {
         scanner.toss();
	     scanner.match(Token.Id);
		 result  +=  "." + Token.buffer;
	  }	
      return result;

   }
   
   /**
    * Reads the tokens after the target name up to SemiColon. Every assignment form is set to the
    * container and also added to patchup.
    */
   private AssignStatementAST assignStatement(StatementHost container, String id, Vector patchup) throws ParseError   {
      scanner.match(Token.Equals);
   
      // The right side is one of three forms: another object name, the literal null stored as
      // "null", or a creation expression led by NewSym.
      if (scanner.nextToken() == Token.Id)   {
         String robot = objectName();
		 
         scanner.match(Token.SemiColon);
         AssignStatementAST ast = new AssignStatementAST(id, robot);
         ast.setContainer(container);
         patchup.addElement(ast);
         return ast;
      
      }
	  
	  if (scanner.nextToken() == Token.nullSym)   {
         scanner.toss();
         scanner.match(Token.SemiColon);
         AssignStatementAST ast = new AssignStatementAST(id, "null");
         ast.setContainer(container);
         patchup.addElement(ast);
         return ast;
      
      } 
   
      // A robot creation starts with IntLiteral. For example "new UrRobot(1, 2, East, 0)" gives
      // street "1", avenue "2", direction "East", beepers "0" and color "null".
      scanner.match(Token.NewSym);
      scanner.match(Token.Id);
      String realtype = Token.buffer;
      scanner.match(Token.LParen);
      CreateSimpleObjectAST create;
      if (scanner.nextToken() == Token.IntLiteral)   {
         scanner.match(Token.IntLiteral);
         String street = Token.buffer;
         scanner.match(Token.Comma);
         scanner.match(Token.IntLiteral);
         String avenue = Token.buffer;
         scanner.match(Token.Comma);
         scanner.match(Token.Id);
         String direction = Token.buffer;
         scanner.match(Token.Comma);
         scanner.match(Token.IntLiteral);
         String beepers = Token.buffer;
		 String color = "null";
         
         // An optional fifth item is either nullSym, which keeps color as "null", or ColorSym
         // Period Id. For example "Color.red" is stored as the text "Color.red".
         if (scanner.nextToken() == Token.Comma)   {
            scanner.match(Token.Comma);
			if (scanner.nextToken() == Token.nullSym) { 			
			   scanner.match(Token.nullSym);
			}
			else  {
               scanner.match(Token.ColorSym);
               scanner.match(Token.Period);
               scanner.match(Token.Id);
               color = "Color." + Token.buffer;
            }
         }
         create = new CreateRobotAST(realtype, street, avenue, direction, beepers, color);
         // Any further Comma-separated names become extra constructor arguments.
         while (scanner.nextToken() == Token.Comma)   {
            scanner.toss();
            scanner.match(Token.Id);
            String param = Token.buffer;
            create.addArgument(param);
         }
      }
      else   {
         create = new CreateSimpleObjectAST(realtype);
         // Plain creation arguments are names. The Comma separator between them is optional.
         while (scanner.nextToken() == Token.Id)   {
            scanner.match(Token.Id);
            String param = Token.buffer;
            create.addArgument(param);
            if (scanner.nextToken() == Token.Comma)   {
               scanner.toss();
            }
         }
      }
      scanner.match(Token.RParen);
      scanner.match(Token.SemiColon);
   
      AssignStatementAST ast = new AssignStatementAST(id, create );
      ast.setContainer(container);
      patchup.addElement(ast);
      return ast;
   
   
   
   
   }
   
   /**
    * The type name has already been consumed by the caller. Accepted forms are "name;", "name =
    * null;" and "name = new Type(...);". For "name = null;" the declaration is added to
    * patchUpInits, but patchAll does not set its container.
    */
   private StatementAST initStatement(String type, boolean isComment, Vector patchUpInits) throws ParseError   {
   
      // For a comment the caller has already consumed CommentSym, and the text is taken from
      // Token.oldBuffer.
      if (isComment)   {
         String comment = Token.oldBuffer;
         return new CommentStatementAST(comment);
      }
	  
      scanner.match(Token.Id);
      String name = Token.buffer;
   
      // "type name" followed by SemiColon is a bare declaration and is not queued.
      if (scanner.nextToken() == Token.SemiColon)   {
         scanner.toss();
         DeclareStatementAST theDeclare =  new DeclareStatementAST(type, name);
         return theDeclare;
      }
   
      scanner.match(Token.Equals);
   
	   if (scanner.nextToken() == Token.nullSym)   {
         scanner.toss();
         scanner.match(Token.SemiColon);
         DeclareStatementAST declare = new DeclareStatementAST(type, name );
         patchUpInits.addElement(declare);
         return declare;
      
      }


   
      // Creation mirrors assignStatement. A leading IntLiteral gives street, avenue, direction,
      // beepers and an optional color, and otherwise the arguments are treated as plain names.
      scanner.match(Token.NewSym);
      scanner.match(Token.Id);
   
      String realtype = Token.buffer;
   	
      scanner.match(Token.LParen);
   
      SimpleInitStatementAST init = null;
      if (scanner.nextToken() == Token.IntLiteral)   {
         scanner.match(Token.IntLiteral);
         String street = Token.buffer;
         scanner.match(Token.Comma);
         scanner.match(Token.IntLiteral);
         String avenue = Token.buffer;
         scanner.match(Token.Comma);
	     scanner.match(Token.Id);
         String direction = Token.buffer;
         scanner.match(Token.Comma);
         scanner.match(Token.IntLiteral);
         String beepers = Token.buffer;
          
		 String color = "null";
       if (scanner.nextToken() == Token.Comma)   {
          scanner.match(Token.Comma);
 	      if (scanner.nextToken() == Token.nullSym) { 			
		   scanner.match(Token.nullSym);
		  }
		  else  {
		     scanner.match(Token.ColorSym);
             scanner.match(Token.Period);
             scanner.match(Token.Id);
             color = "Color." + Token.buffer;
          }
        }
            
         init = new InitStatementAST(type, name, street, avenue, direction, beepers, color);
         // Each initialisation is queued so that patchAll can set its container once the enclosing
         // host exists.
         patchUpInits.addElement(init);
         // Each extra Comma-separated item is added as an argument. A nullSym is stored by its
         // token text.
         while (scanner.nextToken() == Token.Comma)   {
            scanner.toss();
            if (scanner.nextToken() ==  Token.Id || scanner.nextToken() == Token.nullSym)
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
         // Reads arguments until RParen, skipping Comma separators. Both names and nullSym are
         // taken as argument text.
         while (scanner.nextToken() != Token.RParen)   {
            // The comma between two arguments is consumed before the next argument.
            if (scanner.nextToken() == Token.Comma)
               scanner.toss();
            if (scanner.nextToken() ==  Token.Id || scanner.nextToken() == Token.nullSym)
            {
               scanner.toss();
           
            }
            String param = Token.buffer;
            init.addArgument(param);
         }
      }
      scanner.match(Token.RParen);
   
   
      scanner.match(Token.SemiColon);
      return init;
   
   
   }
   
   /**
    * The first name has already been consumed. Reads [Period Id] LParen [args] RParen SemiColon,
    * so "karel.move();" has receiver "karel" and method "move". Arguments go through objectName,
    * which allows "this.x" forms.
    */
   private MethodCallStatementAST methodCallStatement(StatementHost container, String name) throws ParseError   {
   
      String method;
      String robotName;

      Vector args = new Vector();
      if (scanner.nextToken() == Token.Period ) {
	     scanner.match(Token.Period);
         scanner.match(Token.Id);
	     method = Token.buffer;
		 robotName = name;
	  }
	  else   {
	     method = name;
		 robotName = null;
	  }
     
      scanner.match(Token.LParen);
      if (scanner.nextToken() == Token.Id)   {
         args.addElement(objectName());
         while (scanner.nextToken() == Token.Comma)   {
            scanner.toss();
            args.addElement(objectName());
         }
      }
      scanner.match(Token.RParen);
      scanner.match(Token.SemiColon);
      MethodCallStatementAST theCall =  new MethodCallStatementAST(robotName, method , args, null);
      theCall.setContainer(container );
   	
   	
      return theCall;
   
   
   }
   
   /**
    * Reads zero or more "ImportSym Id SemiColon" statements. When none are present the list is
    * empty and nothing is consumed.
    */
   private ImportListAST importList() throws ParseError   {
      ImportListAST importList = new ImportListAST();
      while (scanner.nextToken() == Token.ImportSym)  {
         importList.addImport(importStmt());
      }
      return importList;

   }   
   
   private ImportAST importStmt() throws ParseError   {
      scanner.match(Token.ImportSym);
      scanner.match(Token.Id);
      ImportAST anImport = new ImportAST(Token.buffer);
      scanner.match(Token.SemiColon);
      return anImport;
   }

}
