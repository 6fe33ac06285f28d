/*
 * Loads, holds and saves a Karel project whose properties file names a task program (key "task")
 * and its class programs (key "classes"). Each program is parsed into an AST and given a
 * KarelCodeTree. The constructor runs start-up in a fixed order: find UrRobot, open an appending
 * log beside the project file, register with the mediator, create a blank project if needed, parse
 * the task, then parse the classes with one retry round. robotPath() later extends the class path
 * and fills the name-to-Class table from jars and compiled project classes. save() and
 * saveExcept() rebuild the properties from the parsed classes.
 */
package karel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JComponent;

public class Project {
    private TaskAST task;
    BufferedReader mainFile;
    BufferedWriter logFile = null;            
    File projectFile;
    String robotPath;
    String saveFile;
    /**
     * Maps type names to Class objects and stays null until robotPath() or availableRobotTypes()
     * builds it. types() returns it as is.
     */
    Hashtable nameClassPairs; 
    private HashSet interfaceNames = new HashSet(); 
    
    /**
     * Code trees keyed by "task" and by each class name, as looked up by codeTree().
     */
    Hashtable namedCodeTrees = new Hashtable();
    /**
     * Parsed class and interface ASTs keyed by name(); the class list written by save() and
     * saveExcept() comes from these keys.
     */
    Hashtable nameTopASTpairs = new Hashtable();
    String projectFilePath = "";
    /**
     * Set during start-up when a class cannot be loaded, either directly or through
     * signalFailure(). The constructor then rewrites the project file and clears the flag.
     */
    private static boolean catastrophicFailure = false;
    /**
     * True until the constructor finishes; signalFailure() only has an effect while it holds.
     */
    private static boolean startup = true;
    /**
     * Static, so every constructed Project overwrites it. availableRobotTypes() uses it to test
     * for robot subtypes.
     */
    public  static Class urClass;
    public static String projectName;

    public Project(String filename) {
        this(filename, false);
    }
    
    public void addInterface(String name) {
        interfaceNames.add(name);
    }
    
    public Iterator interfaceNames() {
        return interfaceNames.iterator();
    }

    public Project(String filename, boolean newProject) {
        
        // Start-up cannot go on without the robot base class on the class path, so a missing
        // UrRobot ends the process.
        try {
            urClass = Class.forName("kareltherobot.UrRobot");
        } catch (ClassNotFoundException ce) {
            log("Karel the Robot base class - UrRobot - not found..check your CLASSPATH");  
            System.exit(1);
    	}
        
        projectName = filename;
        projectFile = new File(filename);
        // The directory part keeps its trailing separator. "work/demo/demo.kp" gives "work/demo/",
        // while a bare "demo.kp" (lastIndexOf is -1) gives "", the current directory.
        int lastSeparator = projectFile.getPath().lastIndexOf(File.separatorChar);
        projectFilePath = projectFile.getPath().substring(0, lastSeparator + 1);
        File theDirectory = new File(projectFilePath);
        if (!theDirectory.exists())
           theDirectory.mkdir();
        try {
            File temp = new File(projectFilePath + "log.log");
            if (!temp.exists())
               temp.createNewFile();
            // The log opens in append mode, so each run adds a blank line and a header to the same
            // log.log.
            logFile = new BufferedWriter(new FileWriter(projectFilePath + "log.log", true));
            log(" ");
            log(new Date().toString() + " logfile for " + filename);
        } 
        catch (IOException e) {
            System.out.println("Can't create logfile");
            e.printStackTrace();
        }
        
        KarelMediator.getMediator().register(this);
        
        File projectDir = new File(projectFilePath);
        if (!projectDir.exists())
            projectDir.mkdir();
        
        // A project file that does not exist is always treated as new, whatever the caller passed.
        if (!projectFile.exists())
            newProject = true;
        // A new project writes an empty task to task.r and then saves, which writes task=task.r so
        // the load below finds it. save() also closes the log, so later log() calls only reach the
        // console.
        if (newProject) {
             StatementListAST newStatements = new StatementListAST(null);
             task = new TaskAST(new ImportListAST(),newStatements);
             newStatements.setContainer(task);
             task.accept(new WriteVisitor(projectFilePath + "task.r"));
             save();
        }
        
       
        Properties projectProperties = new Properties();
        try {
            FileInputStream in = new FileInputStream(projectFile);
            projectProperties.load(in);
            in.close();
            // Each load copies the properties to a backup named by appending "bak" to the project
            // name, so demo.kp gives demo.kpbak.
            File backFile = new File(projectName + "bak");
            FileOutputStream temp = new FileOutputStream(backFile);
            projectProperties.store(temp,"Karel Project File");    
            temp.close();
            // The task file name comes from the "task" property and is resolved against the
            // project directory.
            mainFile = new BufferedReader(new FileReader(projectFilePath + projectProperties.getProperty("task")));
            try {
                task = (TaskAST)new Parser(new Scanner(mainFile)).parse();
            } finally {
                mainFile.close();
            }
            namedCodeTrees.put("task", new KarelCodeTree(task));
        } 
        catch (IOException ioe) {
            log("I/O exception reading task: " + ioe);
        } 
        catch (ParseError pr){
            log("Parse Error updating task: " + pr);
        }
        catch (NullPointerException npe) {
            log("Corrupt task file. Initializing: ");
            log("If you exit immediately, your task.r will be preserved.");
            npe.printStackTrace();
        }
        finally {   
            // Guarantees task is never null after loading: when nothing was parsed, an empty task
            // and its code tree replace it in memory only, and task.r is not rewritten here.
            if (task == null) {
                StatementListAST theStatements = new StatementListAST(null);
                task = new TaskAST(new ImportListAST(), theStatements);
                theStatements.setContainer(task);
                namedCodeTrees.put("task", new KarelCodeTree(task));
            }
        }
        
        // Declared outside the loop so the null-pointer handler below can name the class being
        // loaded.
        String className = "";
        Stack tryAgain = new Stack();
        
        try {
            FileInputStream in = new FileInputStream(projectFile);
            projectProperties.load(in);
            in.close();
            File backFile = new File(projectName + "bak");
            FileOutputStream temp = new FileOutputStream(backFile);
            projectProperties.store(temp,"Karel Project File");
            temp.close();
            String projectClasses = projectProperties.getProperty("classes");
            if (projectClasses != null) {
                // Names in "classes" may be separated by spaces, commas or both. Each token is a
                // file name in the project directory, such as "Walker.r".
                StringTokenizer getClasses = new StringTokenizer(projectClasses, " ,"); 
                while (getClasses.hasMoreTokens()) {
                    className = getClasses.nextToken();
                    // A class that fails on the first pass is pushed for a retry after all the
                    // others have been added.
                    try {
                        addClass(className);
                    } catch (Exception e) {
                        log ("Class dependencies for " + className + " caused: " 
                                                       + e + ". Will try a second time.");
                        tryAgain.push(className);  
                    }
                  }
                // Retries pop in reverse order. A class that fails a second time marks start-up as
                // failed, but the remaining retries still run.
                while (!tryAgain.empty())
                    try {
                        className = (String)tryAgain.pop();
                        addClass(className);
                    }
                    catch (Exception ae) {
                        log("Circular class dependencies. " + className + " cannot be loaded.");
                        log("Karel Universe isn't able to handle this (legal) Java construct. Sorry.");
                        log("Likely cause: Two or more classes have methods with parameters in another class in the group.");
                        catastrophicFailure = true;
                        ae.printStackTrace();
                    }
            }
        } 
        catch (IOException ioe) {
            log("I/O exception initializing project: " + ioe);
        }
        catch (NullPointerException npe) {
            // The name is cut at its first dot, so "Walker.r" is reported as Walker.class before
            // the process exits.
            int dot = className.indexOf(".");
            String name = className.substring(0, dot);
            log("Corrupt class file. " + name + ".class");
            log("Cannot continue. Look in your project folder.");
            log("Discard file: " + name + ".class. You may then restart.");
            log("Other class files you find there can also safely be discarded.");
            System.exit(1);
        }
        finally {
            // After a failed start-up, the project file is rewritten from the properties as they
            // were loaded.
            if (catastrophicFailure)
                try {
                    FileOutputStream out = new FileOutputStream(projectFile);  
                    projectProperties.store(out,"Karel Project File");
                    out.close();
                }
                catch (Exception e) {System.out.println("failed " + e);}
            // Both flags are cleared whatever happened, so signalFailure() does nothing once
            // construction has finished.
            catastrophicFailure = false;
            startup = false;
        }
    }
    
    /**
     * Lets other code mark the load as failed while start-up runs; at any other time the call does
     * nothing.
     */
    public static void signalFailure() {
        if (startup)
            catastrophicFailure = true;
    }
    
    /**
     * The name is a file in the project directory. A file that does not parse throws, which the
     * constructor catches and retries.
     */
    private void addClass(String className) throws Exception {
        // The reader is closed even if parsing throws, and only a parsed tree reaches
        // addClass(TopAST).
        BufferedReader classFile = new BufferedReader(
                                        new FileReader(
                                            projectFilePath+className));
        Parser parser = new Parser(new Scanner(classFile));
        TopAST robotClass;
        try {
            robotClass = parser.parse();
        } finally {
            classFile.close();
        }
        addClass(robotClass);
    }
    
    /**
     * Registers the tree under its name() in both tables. A later class with the same name
     * replaces the earlier one and its code tree.
     */
    public void addClass(TopAST robotClass)
    {
         nameTopASTpairs.put(robotClass.name(), 
         robotClass); 
         namedCodeTrees.put(robotClass.name(), 
                                new KarelCodeTree(robotClass));
    }
     
    /**
     * Prints to the console and appends to the log, flushing each line. Any write error is
     * ignored, including writes after save() has closed the log and writes when no log could be
     * opened.
     */
    public void log(String message) {
       try {
            System.out.println(message);  
            logFile.write(message);
            logFile.newLine();
            logFile.flush();
        } catch (Exception e) {
        }
    }
    
    /**
     * Writes the current task program to the given file through a WriteVisitor.
     */
    public void write(File outputFile) { 
        task.accept(new WriteVisitor(outputFile));
    }
    
    /**
     * Appends the robot path, "." and the project directory to java.class.path. For example,
     * "a.jar" with ':' and path "lib/karel.jar" under "work/demo/" gives
     * "a.jar:lib/karel.jar:.:work/demo/". It then builds the type table, which reads robotPath and
     * so must come after the assignment.
     */
    public void robotPath(String path) {
        robotPath = path;
        Properties props = System.getProperties();
        String originalPath = props.getProperty("java.class.path");
        String separator = props.getProperty("path.separator");
        props.setProperty("java.class.path",originalPath + separator 
                          + path + separator + "." + separator + projectFilePath);
        System.setProperties(props);
        nameClassPairs = initAvailableRobotTypes();
    }
    
    public Hashtable types() {return nameClassPairs;}
    public String robotPath() {return robotPath;}

    /**
     * Writes a project file listing every parsed class except aClass, then exits the process, so
     * the next start leaves that class out. The message is logged before the log is closed.
     */
    public void saveExcept(String aClass)
    {
        try {
            log("Quitting without saving: " + aClass);
            if (logFile != null)
                logFile.close();
        }
        catch (Exception e) {}
        Properties project = new Properties();
        project.setProperty("task", "task.r");
        StringBuffer classList = new StringBuffer("");
   
        // With no classes, the "classes" key is left out; otherwise names are joined as "A.r,B.r"
        // in Hashtable order.
        if (nameTopASTpairs.size() > 0) {
             Enumeration classNames = nameTopASTpairs.keys();
             while (classNames.hasMoreElements()) {
                 String existing = (String)classNames.nextElement();
                 
                 if (existing.equals(aClass)) continue;
                 
                 if (classList.length() > 0) 
                 {
                        classList.append(',');
                 }
                 classList.append(existing+".r");
             }
             project.setProperty("classes", classList.toString());
        }
        try {
            FileOutputStream out = new FileOutputStream(projectFile);  
            project.store(out,"Karel Project File");
            out.close();
        }
        catch (IOException ioe) {
            log(ioe + "trying to write project file");
        }
        System.exit(0);
    }
    
    /**
     * Rewrites the project file from the current tables without exiting, and closes the log as a
     * side effect.
     */
    public void save() {
        try {  
            if (logFile != null)
                logFile.close();
        }
        catch (Exception e) {}
        Properties project = new Properties();
        project.setProperty("task", "task.r");
        StringBuffer classList = new StringBuffer("");
        if (nameTopASTpairs.size() > 0) 
        {
            Enumeration classNames = nameTopASTpairs.keys();
            while (classNames.hasMoreElements()) 
            {
                String key =(String)classNames.nextElement();
                TopAST value = (TopAST)nameTopASTpairs.get(key);
                if (value instanceof InterfaceAST)
                {
                    if (classList.length() > 0)
                        classList.insert(0, key+".r,");
                    else
                        classList.insert(0, key+".r");
                    continue;
                }
                if (classList.length() > 0) {
                    classList.append(',');
                }
                classList.append(key+".r");
            }
            project.setProperty("classes", classList.toString());
        }
        try {
            FileOutputStream out = new FileOutputStream(projectFile);
           
            project.store(out,"Karel Project File");
            out.close();
        }
        catch (IOException ioe) {
            log(ioe + "trying to write project file");
        }
    }

    /**
     * Builds a tree view from the name-to-Class table, so robotPath() must have filled it first.
     */
    public JComponent typeTree() 
              throws IOException, ClassNotFoundException {
          return new RobotTypeTree(nameClassPairs); 
    }
    
    public JComponent instanceTree() {
          return new RobotInstanceTree(task);
    }
    
   public KarelCodeTree codeTree(String name) {
          return (KarelCodeTree) namedCodeTrees.get(name);
    }
   
   public boolean startup() {return startup;}
       
    /**
     * The jar-derived part of the table is built only on the first call; later calls keep it and
     * only redo the project classes. The robot path is split on both ':' and ';'.
     */
    public Hashtable initAvailableRobotTypes() 
    {
        if (nameClassPairs == null) 
        {
            nameClassPairs = new Hashtable();
            // java.lang.Object is listed only when advanced features are on.
            if (OpeningCommand.advancedFeatures())
                baseClasses();
            StringTokenizer robotPlaces = new StringTokenizer
                                      (robotPath, ":;");
            while (robotPlaces.hasMoreTokens()) 
            {
                String currentPlace = 
                        robotPlaces.nextToken();
                if (currentPlace.endsWith(".jar"))
                    getTypesFromJar(currentPlace);
                else getTypesFromDir(currentPlace);
            }
        }
                
        // Project interfaces and classes are compiled in two separate batches, interfaces first.
        Vector classNames = new Vector();
        Vector interfaceNames = new Vector();
        Enumeration allClasses = 
                nameTopASTpairs.elements();
        while (allClasses.hasMoreElements()) {
                    TopAST theClass = (TopAST)allClasses.nextElement(); 
                    String className = theClass.name();
                    if (theClass instanceof InterfaceAST)
                        interfaceNames.add(className);
                    else    
                    classNames.add(className);
                    }
        KarelMediator mediator = KarelMediator.getMediator();
        Vector interfaces = mediator.compileClasses(interfaceNames);
        Vector classes = mediator.compileClasses(classNames);
        // Results are paired with names by position, and both vectors put classes before
        // interfaces. This relies on compileClasses returning one Class per name in the order
        // given.
        classes.addAll(interfaces);
        classNames.addAll(interfaceNames);
        Enumeration names = classNames.elements();
        Enumeration all = classes.elements();
        while (all.hasMoreElements())
        {   
            Class projectType = (Class)all.nextElement();
            String className = (String)names.nextElement();
            nameClassPairs.put(className, projectType);
        }               
        return nameClassPairs;
    }
        
    /**
     * Like initAvailableRobotTypes(), but it always lists java.lang.Object. Each project class is
     * resolved on its own through findOrCompileClass(), and any that fail go to a second pass.
     */
    public Hashtable availableRobotTypes() 
    {
        if (nameClassPairs == null) 
        {
            nameClassPairs = new Hashtable();
            baseClasses();
            StringTokenizer robotPlaces = new StringTokenizer
                                          (robotPath, ":;");
            while (robotPlaces.hasMoreTokens()) 
            {
                String currentPlace = 
                        robotPlaces.nextToken();
                if (currentPlace.endsWith(".jar"))
                    getTypesFromJar(currentPlace);
                else getTypesFromDir(currentPlace);
            }
        }
                
        Stack secondTry = new Stack();
        Enumeration allClasses = 
                nameTopASTpairs.elements();
        while (allClasses.hasMoreElements()) {
                    String className = 
                    ((TopAST)allClasses.nextElement()).name();
             Class projectType = findOrCompileClass(className);           
             if (projectType == null) {
                 secondTry.push(className);
                 continue;
             }
                 nameClassPairs.put(className, projectType); 
                 if (projectType.isInterface())
                     nameClassPairs.put(className, projectType);         
               }
               
            while (!secondTry.empty()) {
               String className = (String)secondTry.pop();
               Class projectType = findOrCompileClass(className);
               // On the retry, only UrRobot subtypes and interfaces are kept; the first pass keeps
               // every resolved class. A class still not found is left out.
               if (projectType == null)
                   continue;
               if (urClass.isAssignableFrom(projectType))
                   nameClassPairs.put(className, projectType);
               else if (projectType.isInterface())
                   nameClassPairs.put(className, projectType);
               
            }
        
        return nameClassPairs;
    }
        
        /**
         * First tries kareltherobot.<name> on the class path. Otherwise it makes two attempts
         * through a new KarelClassLoader over the project directory, asking the mediator to
         * compile the class after each failure. It returns null when no attempt loads the class.
         */
        private Class findOrCompileClass(String className)
        {
            Class projectType = null;
            try {
                projectType = Class.forName("kareltherobot."+className);
            } 
            catch (ClassNotFoundException e) {
                for (int i = 0; i < 2; i++)
                    try {
                        projectType = new KarelClassLoader(projectFilePath).loadClass(className, true);
                    } catch (ClassNotFoundException e2) {
                        SimpleMessageDialog.getSimpleMessageDialog("Robot class " + className + " not found. Attempting rebuild."); 
                        KarelMediator.getMediator().compileClass(className);
                    }
                }
            return projectType;
        }
        
        /**
         * Registers java.lang.Object under its full name as the root of the type table.
         */
        private void baseClasses() {
           try {
               Class topMost =
                  Class.forName("java.lang.Object");
                  nameClassPairs.put("java.lang.Object",topMost);
            }
        catch (ClassNotFoundException cnfe) {
            System.out.println("can't get Object class");
        }   
    }

    private void getTypesFromDir(String currentPlace) 
    {
    }

        
    /**
     * Opens the jar without verification and returns quietly if it cannot be read. Each .class
     * entry becomes a class name loaded by Class.forName, so it must also be on the class path.
     * Only UrRobot subtypes are kept and logged, KJRTest is skipped, and entries that cannot be
     * loaded are ignored.
     */
    private void getTypesFromJar(String currentPlace) {
        File file = new File(currentPlace);
        KarelMediator mediator = KarelMediator.getMediator();
        mediator.log("Available built-in types");
        // A local variable, separate from the static urClass field.
        Class urClass = null;
        JarFile jar; 
        try {
            jar = new JarFile(file, false, JarFile.OPEN_READ);
        }
        catch (IOException ioe) {
            return;
        }
	    try {
	       urClass = Class.forName("kareltherobot.UrRobot");
        } catch (ClassNotFoundException cne) {
            log("Karel the Robot base class - UrRobot - not found..check your CLASSPATH");   
            System.exit(0);
	    }
	    // These two interface names are written to the log as available without being looked up.
	    mediator.log("kareltherobot.UrInterface\rkareltherobot.RobotInterface");
        Enumeration e = jar.entries();  
        while (e.hasMoreElements()) {
            JarEntry entry = (JarEntry)e.nextElement();       
            if ((entry.getName().endsWith(".class")) 
                  && !entry.isDirectory()) {
                   String name = entry.getName();
                   int posEnd = name.indexOf(".class");
                   int pos = name.indexOf("/");
                   // "kareltherobot/Robot.class" becomes "kareltherobot.Robot". Only the first '/'
                   // is replaced; a class at the jar's root keeps its bare name.
                   String searchName = 
                      (pos < 0 ? "" : name.substring(0,pos) + ".") + 
                   name.substring(pos+1, posEnd);
                   try {
                      if (searchName.equals("kareltherobot.KJRTest"))
                         continue;
                         Class c = Class.forName(searchName);
                         if (urClass.isAssignableFrom(c))
                         {
                             nameClassPairs.put(searchName,c);
                             mediator.log(searchName);
                         }          
                   }
                   catch (ClassNotFoundException e1) {} 
            }
        }        
        try {
            jar.close();
        }
        catch (IOException ioe) {}
    }
        
    /**
     * Delegates to the task, so the robots returned are those declared in the task program.
     */
    public Hashtable robots() {
            return task.robots();
    }
        
    public TaskAST task() {return task;}
    public TopAST getTopASTbyName(String name) {
       return (TopAST)nameTopASTpairs.get(name);
    }
    
    public Hashtable classes() {return nameTopASTpairs;}
    public String projectFilePath() {return projectFilePath;}

    

  /**
   * Prints the label and every key on one line, separated by spaces; a null table prints the label
   * alone.
   */
  public static void showHashKeys(String label, Hashtable table) {
      String toShow = label+" ";
      if (table != null) {
        Enumeration keys = table.keys();
        while (keys.hasMoreElements())
             toShow = toShow+keys.nextElement().toString()+" ";
        }
        System.out.println(toShow);
    }
    
    /**
     * Only "UrRobot" and "Robot" are looked up, in the kareltherobot package; any other name, or a
     * failed lookup, gives null.
     */
    public static Class getPrimitiveClass(String theClassName)
    {
         Class aClass = null;
         if (theClassName.equals("UrRobot") || theClassName.equals("Robot"))
         {
              try
              {
                  aClass = Class.forName("kareltherobot."+theClassName);
              }
              catch (ClassNotFoundException e) {}
        }   
        return aClass;
    }

}
