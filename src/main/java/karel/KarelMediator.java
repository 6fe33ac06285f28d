package karel;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import kareltherobot.World;

/**
 * This class acts as a mediator among classes that need to coordinate their activites. If there is no controller class,
 *  classes occassionally need to interact with other classes in ways that 
 *  are unknown while writing some classes or that are awkward. Since there is one of these objects, it is intrinsicly global.
 */
 
public class KarelMediator
{

    private HelpPane helpPane = null;	/**the one self-contained help view */
    Project project = null;	/**the single project */
    String projectFilePath = ""; // value extraced from project upon register
    private RobotTypeTree typeTree = null;	/** the object inspector */
    private KarelCodeTree codeTree = null;	/**the code tree for the task */
    private KarelStructuresTree structuresTree = null;	/**the Karel structures tree, blocks, methods, etc.*/
    RobotInstanceTree instanceTree = null;	/**the instances tree */
    JTextField statusLine = null;	/**the status line */
    RunCommand runCommand = null;
    NextCommand nextCommand = null;
    StepCommand stepCommand = null;
    boolean helpVisible = false;	
    boolean inError = false;		/** set if any error in the session */
    boolean complete = true;		/** set if runtime environment is present */
    boolean inDrop = false;		/** true if a valid drop operation is in progress */
    boolean dropOK = false;		/**true if semantic analysis done and a drop is legal */
    boolean runnable = false;
    boolean classState = false;		/**true if a class is being edited */
    boolean taskState = true;		/**true if the task is being edited */
    String currentCode = "task";	/**the currently edited code */
    KarelTransferNode nowDragging = null;	/**information about the object being dragged */
    UndoManager undoManager = new UndoManager();	/** the single, all actions manager */
    UndoableEditSupport undoSupport = new UndoableEditSupport();	/**forwards posted edits to the undo manager */
    UndoAction undoAction = null;	/**the singular undo control to set name */
    StepVisitor stepVisitor = null;	/*the shared visitor for advancing */
    
    /**
     * private constructor since only one instance
     */
    private KarelMediator()
    {
        // Every edit posted through undoSupport reaches this one manager, so the undo action
        // always acts on the latest edit from any pane.
        undoSupport.addUndoableEditListener(undoManager); /**this is for our single undo*/
    }
    
    /**
     * A convenience method that logs through the project.
     */
    public void log (String message)
    {
        project.log(message); 
    }
    
    /**
     * Created lazily by getMediator; the constructor is private, so this is the only instance.
     */
    private static KarelMediator mediator = null;


/**
 * The mediator is a singleton since there is only one occurrence during operation of Karel.
 */
 
    public static KarelMediator getMediator(){
	// Not synchronized: two threads calling this for the first time at once could each build an
	// instance.
	if(mediator == null){
	    mediator = new KarelMediator();
	}
	return mediator;
    }
    
    public TopAST topAST(){
        return codeTree.topAST();
    }
    
    /**
     * called by program compilers, new and open to indicated possible operations
     */
     
    public void complete(boolean complete){
	this.complete =complete;
	// register(RunCommand) applies the stored complete flag later, so a value set before the
	// command exists is not lost.
	if(runCommand == null){	/**in some circumstances, we are not yet far enough initialized */
	    return;
	}

	if(complete){
	    runCommand.setEnabled(true);
	}else{
	    runCommand.setEnabled(false);
	}

    }

    /**
     * called by program interpreters (to jump directly to statement strings)
     */
     
    public void selectLine(int line){
        
        // Line numbers from interpreters are 1-based while tree rows are 0-based, so line 1
        // selects row 0.
        codeTree.setSelectionRow(line -1);
    }
    
    /**
     * Bookkeeping for TransferableAST dragging
     */
    public boolean inDrop(){
        return inDrop;
    }
    
    /**
     * called by TransferableAST(s) as a drop operation commences
     */
    public void inDrop(boolean dropStatus){
        inDrop = dropStatus;
    }
    
    /**
     * It is all the semantic analysis done so far at a particular drop point. Following the mediator pattern for now.
     * This determines a "drop" action sequence by seeing what object(s) are involved, what class we are in, (really
     *  "are we editing the task" and ultimately what code file we are editing.)
     * It also lets the Help pane know that this routine is where such events come from
     * Since often the compiler knows why something is an error, we may wish to surface that in the help pane too.
     * Let's begin:
     * @See KarelTransferNode TransferNode types
     */
     
    public boolean dropOK(AST syntaxTreeNode){
        // With no target node there is nothing to drop on, and the help pane is left as it was.
        if(syntaxTreeNode == null){
            return false;
        }
        // The help topic is set before the checks so a refused drop can overwrite it with
        // "noDropAction".
        KarelUniverse.setHelp("dropOK");
        // Each branch pairs a dragged node kind with the node kinds that accept it; any pair not
        // listed is refused.
        if( ((nowDragging instanceof StatementTransferNode) && syntaxTreeNode instanceof StatementAST)){
            return true;
        }else if( ((nowDragging instanceof ElseTransferNode) && syntaxTreeNode instanceof IfStatementAST)){
            return true;
        }else if( ((nowDragging instanceof NotTransferNode) && syntaxTreeNode instanceof IfStatementAST)){ 
            return true;
        }else if( ((nowDragging instanceof NotTransferNode) && syntaxTreeNode instanceof WhileStatementAST)){
            return true;
        }else if( ((nowDragging instanceof TrueFalseTransferNode) && syntaxTreeNode instanceof WhileStatementAST)){
            return true;
        }else if( ((nowDragging instanceof TrueFalseTransferNode) && syntaxTreeNode instanceof IfStatementAST)){
            return true;
        }else if( ((nowDragging instanceof NotTransferNode) && syntaxTreeNode instanceof ReturnStatementAST)){
            return true;
        }else if( ((nowDragging instanceof PredicateMessageTransferNode) && syntaxTreeNode instanceof IfStatementAST)){
            return true;
        }else if( ((nowDragging instanceof PredicateMessageTransferNode) && syntaxTreeNode instanceof WhileStatementAST)){
            return true;
        }else if( ((nowDragging instanceof PredicateMessageTransferNode) && syntaxTreeNode instanceof ReturnStatementAST)){
            return true;
        }else if( ((nowDragging instanceof TrueFalseTransferNode) && syntaxTreeNode instanceof ReturnStatementAST)){
            return true;
        }else if((nowDragging instanceof NewMethodTransferNode) && syntaxTreeNode instanceof MethodSectionAST && !(syntaxTreeNode instanceof ConstructorAST)){
            return true;
        }else if((nowDragging instanceof NewPredicateTransferNode) && syntaxTreeNode instanceof MethodSectionAST && !(syntaxTreeNode instanceof ConstructorAST)){
            return true;
        }else{
            KarelUniverse.setHelp("noDropAction");
            return false;
        }
                
    }
    
    public UndoManager undoManager(){
        return undoManager;
    }
    
    public void postEdit(UndoableEdit edit){

        // Until an undo action is registered, edits are dropped rather than posted, so nothing is
        // undoable before then.
        if(undoAction != null){
            undoSupport.postEdit(edit);
            // The undo control's tooltip is given the name of the edit it would undo.
            undoAction.putValue(undoAction.SHORT_DESCRIPTION, edit.getPresentationName());
            undoAction.setEnabled(true);
        }
    }
    
    /**
     * called by any source node to tell the mediator we are dragging (and get status text)
     */
     
    public void nowDragging(KarelTransferNode node){
        nowDragging = node;
        // statusLine must be registered before any drag starts, or this call fails.
        statusLine.setText("Drag the item to the code pane. Statements will highlight in green when it is OK to drop");
    }
    
    /**
     * Collects a list of known interfaces (to Karel)
     */
     
    public Vector interfaces(){
        Vector result = new Vector();
        Iterator all = project.interfaceNames();
        while(all.hasNext()){
            result.addElement(all.next());
        }
        return result;
    }
    
    /**
     * Collect a list of all known types from the project
     */
     
    public Vector typeNames(){

        Hashtable types = project.types();

        Vector typeVector = new Vector();
        Enumeration typeNames = types.keys();
        while(typeNames.hasMoreElements()){
            String type = (String)typeNames.nextElement();
            // Names from these two packages are shown short, e.g. "kareltherobot.UrRobot" becomes
            // "UrRobot"; all other names keep their package.
            if (type.startsWith("kareltherobot") || type.startsWith("java.lang")){
                type = type.substring(type.lastIndexOf(".")+1);
            }
            typeVector.addElement(type);
        }

        return typeVector;

    }
    
    /**
     * @return Project the current project
     * This is used by a KarelTransferNode to grope objects from the project.
     */
     
    public Project project(){
        return project;
    }
    
    public boolean editingClass(){
        return classState;
    }
    
    public boolean editingTask(){
        return taskState;
    }
    
    public void save(){
        project.save();
    }
    
    /**
     * This is called by the step command to shut down distributed operation of a step process
     */
     
    public void stepEnd(){
        nextCommand.setEnabled(false);
        selectLine(1);
        World.setTrace(false);
    }
    
    /**
     * Called by the action controlling single step to advance to the next statement
     * Wakes the stepping thread waiting in stepPause so that it can proceed.
     * @see karel.StepCommand
     */
    public synchronized void stepNext(){
        // Releases one thread blocked in stepPause; called with no waiter, it does nothing.
        notify();
    }
    
    Thread stepThread = null;
    
    /**
     * @see karel.StepCommand
     * This code is final, the command tool need not enable us
     */
    public void stepReset(){
        // The visitor is built once per project; register(Project) clears it so a new project gets
        // a fresh one.
        if(stepVisitor == null){
            stepVisitor = new StepVisitor(project.task());
        }
        // The flag makes a stepping thread stop at its next pause; stepNext then wakes it if it is
        // already waiting.
        AST.crashed = true;	//to kill any thread currently stepping
        stepNext();		/**ensure old task has ended */
        // stepEnd turns trace off and disables Next, so trace and Next are switched back on below,
        // after the reset.
        stepEnd();		/**reset controls */
        stepVisitor.reset();
        World.resetRobots();
        World.setTrace(true);
        nextCommand.setEnabled(true);
        // Any earlier step thread is stopped outright before a new one starts, so only one task is
        // stepping at a time.
        if(stepThread != null){
            stepThread.stop();
        }
        stepThread = new Thread(){
            public void run(){
                // The task runs on its own thread because the visitor blocks in stepPause between
                // statements.
                project.task().accept(stepVisitor);
            }
        };
        stepThread.start();	/**run the task under the step visitor */
    }
    
    /**
     * Called by a step visitor to indicate we should pause (thread sync with single step).
     */

    public synchronized void stepPause(){
        try{
            // A crashed run ends stepping instead of waiting, so no thread is left blocked.
            if(AST.crashed){
                stepEnd();
            } else {
                wait();
            }
        } catch (InterruptedException e) {}
    }
    
    /**
     * Looks up an interface in the project by name; null, and logged, when the result is not an
     * interface.
     */
     
    public InterfaceAST getInterfaceByName(String anInterface){
        if(anInterface == null){
            return null;
        }
        TopAST anInterfaceAST = project.getTopASTbyName(anInterface);
        // A lookup result that is not an interface is logged and gives null, as a missing one does.
        if(!(anInterfaceAST instanceof InterfaceAST)){
            log(" Not an interface or null: "+anInterface);
            return null;
        }
        return (InterfaceAST)anInterfaceAST;
    }
    
    private void copyPrimitives(TopAST robotClass, String interfaceName){
	/**for now do nothing, this is intended to handle those parameter in parent RobotInterface, etc. */
    }
    
    /** 
     * Called to add a new class (object or interface) or re-add an edited (e.g. double clicked) one.
	* Calls the write visitor to make a permanent record.
     */
     
    public void addClass(TopAST robotClass, boolean defining){
        // A task reaching this method ends the whole program with exit code 4.
        if(robotClass instanceof TaskAST){
            log("Tried to treat a task as a class or interface in KarelMediator.addClass(TopAST) ");
            System.exit(4); //WE should never have called this routine
        }
	// Only a new definition pulls in abstract methods; re-adding an edited class skips straight to
	// save and register.
	if(defining&& robotClass instanceof RobotClassAST){
	    RobotClassAST theRobotClass = (RobotClassAST)robotClass;
	    Class parent = theRobotClass.parentClass();
	    // The parent's AST is looked up by the parent's full class name and cast to RobotClassAST.
	    RobotClassAST parentAST = parent != null ? (RobotClassAST)project.getTopASTbyName(parent.getName()) : null;
	    // The base classes have no AST in the project, so only a user class's chain is walked.
	    if(parent != null && !parent.getName().equals("kareltherobot.UrRobot") && !parent.getName().equals("kareltherobot.Robot") && !parent.getName().equals("java.lang.Object")){
		MethodListAST theList = parentAST.methodList();
		boolean isAbstract = parentAST.isAbstract();
		copyAbstractMethods(theRobotClass, theList, isAbstract);
		ClassAST anAST = (ClassAST)parentAST.parentAST();
		// Walks every ancestor class so abstract methods from the whole chain are stubbed into the
		// new class.
		while(anAST != null){
		    copyAbstractMethods(theRobotClass, anAST.methodList(), anAST.isAbstract());
		    anAST = (ClassAST)anAST.parentAST();    
		}
	    }
	    if(theRobotClass.implementsInterface() != null){
		String interfaceName = theRobotClass.implementsInterface();
		InterfaceAST theImplemented = getInterfaceByName(interfaceName);
		if(theImplemented != null){
		    copyAbstractMethods(theRobotClass, theImplemented.methodList(), true);
		    InterfaceAST anAST = (InterfaceAST)theImplemented.parentAST();
		    // An interface's parent interfaces are walked the same way, each treated as abstract.
		    while(anAST != null){
			copyAbstractMethods(theRobotClass, anAST.methodList(), true);
			anAST = (InterfaceAST)anAST.parentAST();
		    }
		}else{
		    // The two base interfaces have no AST in the project, so not finding them is expected
		    // and is not logged.
		    if(! (interfaceName.equals("UrInterface") || interfaceName.equals("RobotInterface"))){
			getMediator().log("Unable to find the imlemented interface: "+interfaceName);							
		    }
		}					
	    }					
	}else {
	    if(defining && robotClass instanceof InterfaceAST){
		InterfaceAST theInterface = (InterfaceAST)robotClass;
		String interfaceName = theInterface.extendsInterface();
		// "None" stands for no parent interface, so it is not looked up.
		if(interfaceName != null&& !interfaceName.equals("None")){
		    InterfaceAST theImplemented = getInterfaceByName(interfaceName);
		    if(theImplemented != null && interfaceName != null){
			copyAbstractMethods(theInterface, theImplemented.methodList(), true);
		    }else{
			if(! (interfaceName.equals("UrInterface") || interfaceName.equals("RobotInterface"))){
			    getMediator().log("Unable to find the imlemented interface: "+interfaceName);							
			}
			
		    }
		}				
	    }
	}
	if(defining){
	    // The definition is written to <projectFilePath><name>.r before it is added to the project
	    // and the type tree.
	    robotClass.accept(new WriteVisitor(getMediator().projectFilePath + robotClass.name() + ".r"));
	}
	project.addClass(robotClass);
	typeTree.stateChanged(robotClass);	    
     }

    /**
     * Copies the abstract methods of an abstract source list into a non-abstract destination
     * as concrete stubs; boolean methods get a "return false" body.
     */
    
    private void copyAbstractMethods(TopAST theDestinationRobotClass, MethodListAST theSourceList, boolean sourceIsAbstract){	
	MethodSectionAST parentMethod = theSourceList.methods();
	// Stubs are only made when the source is abstract and the destination is not; otherwise
	// nothing is copied.
	if(sourceIsAbstract && !theDestinationRobotClass.isAbstract()){
	    // The first entry is skipped when others follow it; an only entry is still processed.
	    if(parentMethod.next() != null){
		parentMethod = parentMethod.next();
	    }									
	    while(parentMethod != null){
		if(parentMethod instanceof AbstractMethodSectionAST){
		    // Stops at the first empty method section, so methods after it in the list are not
		    // copied.
		    if(parentMethod instanceof EmptyMethodSectionAST){
			project.log("trying to process an empty method");
			return;
		    }					

		    String returns = parentMethod.returns();
		    String name = parentMethod.name();
		    MethodSectionAST firstMethod = theDestinationRobotClass.methodList().methods();
		    MethodSectionAST theMethod = null;
		    // Any non-boolean return type becomes a void stub; a boolean one gets a body of
		    // "return false".
		    if(!returns.equals("boolean")){
			theMethod = new MethodSectionAST("void", name, theDestinationRobotClass.name());
						
		    }else{
			StatementListAST returnStatement = new StatementListAST(null);
			ReturnStatementAST theReturn = new ReturnStatementAST(new TestAST("false"));
			theMethod = new MethodSectionAST("boolean", name, theDestinationRobotClass.name(), returnStatement);
			returnStatement.setContainer(theMethod);
			returnStatement.statements().insert(theReturn);
		    }
						
		    // Stubs are inserted at the head of the destination's method list.
		    firstMethod.insert(theMethod);
										
		    if(!(theMethod instanceof ConstructorAST)){
			Enumeration all = parentMethod.parameters().elements();
			while( all.hasMoreElements()){
			    ParameterAST aParameter = (ParameterAST)all.nextElement();
			    theMethod.addParameter(aParameter.name(), aParameter.type().getName(), aParameter.type());
			}
		    }
		}
		parentMethod = parentMethod.next();
	    }						
	}
    }
	
    /**
     * Has the project wake up and find us our class code tree.
     */
     
    public KarelCodeTree codeTree(String name){
        return project.codeTree(name);
    }
    
    /**
     * Saves the current code, exports it to Java and runs the semantic check,
     * keeping the previous .r file as a .bak backup.
     */
     
    public void codeChanged(){
        // The current .r is moved to .temp first so the previous version survives if writing the
        // new one fails.
        File backup = new File(projectFilePath, currentCode + ".r");
        File trial = new File(projectFilePath, currentCode + ".temp");
		if (!backup.renameTo(trial)) {
			log(currentCode + ".r backup failed");
		}
        JavaExportVisitor javaExport = new JavaExportVisitor(projectFilePath + currentCode+".java");
        WriteVisitor write = new WriteVisitor(projectFilePath + currentCode+".r");
        // The task is always exported as Main.java; a class goes to <name>.java.
        if(currentCode.equals("task")){
            project.task().accept(write);
			exportTask("Main");
        }else{
            project.getTopASTbyName(currentCode).accept(write);
            project.getTopASTbyName(currentCode).accept(javaExport);
        }
        
        if(currentCode.equals("task")){
            project.task().accept(new SemanticCheckVisitor());
        }else{
            project.getTopASTbyName(currentCode).accept(new  SemanticCheckVisitor());
        }
		// The .temp exists only if the earlier rename worked; it then replaces any old .bak. If
		// the old .bak can't be deleted, the .temp stays.
		if (trial.exists()) {
			// the previous file was moved aside and the model written,
			// so replace any old backup with it
			File finalDestination = new File(this.projectFilePath,
					currentCode + ".bak");
			if (finalDestination.exists()) {
				if (!finalDestination.delete()) {
					log("Failed to delete backup or write new: " + currentCode
							+ ".bak");
				} else {
					// old backup deleted, the model successfully written
					trial.renameTo(finalDestination);
				}
			} else {
				trial.renameTo(finalDestination);
			}
		}

        ((CodeTreeModel)codeTree(currentCode).getModel()).treeChanged();
    }
    
    /**
     * Code is dropped into the appropriate Tree.
     * Saves and exports the current code, then shows the node's drag text.
     */
     
    public void codeDropped(KarelTransferNode node){

        // Same backup sequence as codeChanged: .r moves to .temp, and the .temp becomes .bak after
        // writing.
        File backup = new File(projectFilePath, currentCode + ".r");
        File trial = new File(projectFilePath, currentCode + ".temp");
		if (!backup.renameTo(trial)) {
			log(currentCode + ".r backup failed");
		}
        TopAST theClass;
        WriteVisitor write = new WriteVisitor(projectFilePath + currentCode+".r");

        if(currentCode.equals("task")){
            project.task().accept(write);
			exportTask("Main");
        }else{
            theClass = project.getTopASTbyName(currentCode);
            theClass.accept(write);
			exportClass(theClass);
        }
		if (trial.exists()) {
			// the previous file was moved aside and the model written,
			// so replace any old backup with it
			File finalDestination = new File(this.projectFilePath,
					currentCode + ".bak");
			if (finalDestination.exists()) {
				if (!finalDestination.delete()) {
					log("Failed to delete backup or write new: " + currentCode
							+ ".bak");
				} else {
					// old backup deleted, the model successfully written
					trial.renameTo(finalDestination);
				}
			} else {
				trial.renameTo(finalDestination);
			}
		}

        statusLine.setText(node.dragText());
    }
    
    
    /**
     * Refreshes the view of the code currently being edited.
     */
     
    public void codeView(){
        codeView(currentCode);
    }
    
    public String currentCode(){
        return currentCode;
    }
    
    /**
     * sets up for a new view
     */
     
    public void codeView(String currentCode){
        // The class being left is recompiled when switching back to the task, so the task sees its
        // latest code.
        String lastEditing = this.currentCode;
        this.currentCode = currentCode;
        if(currentCode.equals("task")){
            if(!lastEditing.equals("task")){
                compileClass(lastEditing);
                typeTree.stateChanged(project.task());	/**the class's compiled messages */
                structuresTree.stateChanged(project.task());	/**finally, see a new task here and structure */
            }
            classState = false;
            taskState = true;
            project.task().accept(new SemanticCheckVisitor());
            instanceTree.stateChanged(project.task());
        }else{
            classState = true;
            taskState = false;
            // The class is compiled before its trees are refreshed, so they show the newly loaded
            // version.
            compileClass(currentCode);
            project.getTopASTbyName(currentCode).accept(new  SemanticCheckVisitor());
            typeTree.stateChanged(project.getTopASTbyName(currentCode));
            structuresTree.stateChanged(project.getTopASTbyName(currentCode));
            instanceTree.stateChanged(project.getTopASTbyName(currentCode));
        }
    }
    
    /**
     * Register the single undo action for notification.
     */
     
    public void register(UndoAction undoAction){
        this.undoAction = undoAction;
    }

    /**
     * Register the single Project.
     */
     
    public void register(Project project){
        this.project = project;	/**Set the session project */
        projectFilePath = project.projectFilePath();	/** update our saved convenience */
                        // A visitor tied to the old project's task must not be reused for the new
                        // one.
                        stepVisitor = null;		/*delete any old visitor */
        codeTree = project.codeTree("task");	/**establish the default code tree */
    }
    
    /**
     * Register the single status line.
     */
     
    public void register(JTextField statusLine){
        this.statusLine = statusLine;
    }
    
    /**
     * Register the single help pane.
     */
     
    public void register(HelpPane helpPane){
        this.helpPane = helpPane;
        // Help counts as visible once a help pane is registered.
        helpVisible = true;
    }
    
    /**
     * Register the single typeTree.
     */
    public void register(RobotTypeTree typeTree){
        this.typeTree = typeTree;
    }
    
    /**
     * Register the single run command, set enabled state by compile completion
     */
    public void register(RunCommand runCommand){
        this.runCommand = runCommand;
        // Applies a complete(false) that arrived before the command was registered.
        if(!complete){
            runCommand.setEnabled(false);
        }
    }
    
    /**
     * Register the single definable step command.
     */
    public void register(StepCommand stepCommand){
        this.stepCommand = stepCommand;
    }
    
    /**
     * Register the single structures tree.
     */
    public void register(KarelStructuresTree structuresTree){
        this.structuresTree = structuresTree;
    }
    
    /**
     * Register the single instance tree.
     */
    public void register(RobotInstanceTree instanceTree){
        this.instanceTree = instanceTree;
    }
    
    /**
     * Register the code tree.
     */
     
    public void register(KarelCodeTree codeTree){
        this.codeTree = codeTree;
    }

    public void register(NextCommand nextCommand){
        this.nextCommand = nextCommand;
    }

    /**
     * Take the task and export it to a java file to match the Main.java souce
     */
     
   void exportTask(String filename){
       JavaExportVisitor taskExport = new JavaExportVisitor(projectFilePath + filename  +  ".java");
       project.task().accept(taskExport);
   }
   
    /**
     * Take the class and export it to a java file to match the class name
     */
     
   void exportClass(TopAST theClass){
       JavaExportVisitor classExport = new JavaExportVisitor(projectFilePath + theClass.name()+ ".java");
       theClass.accept(classExport);
   }

  /**
   * Compile a list of classes to ensure they are up to date. this is called to bring an entire project
   * in line with a newly compiled class. No coded checked returns yet.
   */
   
   Vector compileClasses(Vector classNames){
       Vector result = new Vector();
       int size = classNames.size();
       // An empty list returns before anything is exported or compiled.
       if(size == 0){
           return result;
       }
       Enumeration all = classNames.elements();
       while(all.hasMoreElements()){
           String className = (String)all.nextElement();
           JavaExportVisitor javaExport = new JavaExportVisitor(projectFilePath + className+".java");
           project.getTopASTbyName(className).accept(javaExport);           
       }
       String separator = System.getProperties().getProperty("path.separator");
       // Five fixed javac options followed by one source path per class; for 2 classes that is 7
       // entries.
       String [] compileArgs =  new String [5 + size];
       compileArgs[0] = "-nowarn";
       compileArgs[1] = "-d";
       compileArgs[2] = projectFilePath;
       compileArgs[3] = "-classpath";

       // Compiles against KarelJRobot.jar, looked up from the working directory, and the project
       // folder.
       compileArgs[4] = "KarelJRobot.jar"+separator+projectFilePath;
       int i =0;
       all = classNames.elements();
       while(all.hasMoreElements()){
           String className = (String)all.nextElement();
           compileArgs[5 + i] = projectFilePath + className+".java";
           i++;
       }
       // The javac result is not checked; a failed compile shows up only as a class that does not
       // load.
       com.sun.tools.javac.Main.compile(compileArgs);
       all = classNames.elements();
       while(all.hasMoreElements()){
            Class newClass = null;
            String className = (String)all.nextElement();

            try{
                // A new loader is made per call so freshly compiled classes are loaded anew, not
                // taken from an earlier loader.
                newClass = loader().loadClass(className);
                result.addElement(newClass);
                getMediator().save();
                project.getTopASTbyName(className).addRobotInstance(className, newClass);

            }catch (ClassNotFoundException e){
                log("My own just compiled  class not found: "+className);
                log("  If some classes do not load, a restart may cure it.");
            }
       }
       return result;
   }


    /**
     * Compile a single class to ensure it is up to dateJ. This is called to bring a class
     *under the review of the editor into line w/ its source. No coded checked returns yet.
     */
     
   void compileClass(String className){
       // With no runtime environment present, nothing is exported or compiled.
       if(!complete){	/**the environment does not support compilation */
           return;
       }

       JavaExportVisitor javaExport = new JavaExportVisitor(projectFilePath + className+".java");
       project.getTopASTbyName(className).accept(javaExport);           

       String separator = System.getProperties().getProperty("path.separator");
       String [] compileArgs = {"-nowarn", "-d", projectFilePath, "-classpath", "KarelJRobot.jar"+separator+projectFilePath, projectFilePath + className+".java"};
       com.sun.tools.javac.Main.compile(compileArgs);
       Class newClass = null;
       try{
            newClass = loader().loadClass(className);
            getMediator().save();

       }catch (ClassNotFoundException e){
            log("My own just compiled  class not found: "+className);
            log("  Program will likely fail, but a restart may cure it.");
       }
       // Runs even when loading failed, so the instance is registered with a null class.
       project.getTopASTbyName(className).addRobotInstance(className, newClass);

   }

  /**
   * @see karel.KarelClassLoader
   */
  
   public KarelClassLoader loader(){
       return new KarelClassLoader(projectFilePath);
   }
   
  /**
   * Merges the base robots with the method's local robots; local entries override base ones.
   */
   
   public static Hashtable allVisibleRobots(Hashtable base, MethodSectionAST local){
       Hashtable result = new Hashtable();
       if (base != null){
           result.putAll(base);
       }
       if (local != null) {
           // Added after the base, so a local robot replaces a base robot with the same key.
           result.putAll(local.localRobots());
       }
       return result;
   }                                                 

}
