/*
 * A robot class node in the program tree. The shorter constructor supplies an empty initializer
 * list and no constructor, and editing opens the ThreadedDialog for the class.
 */
package karel;

class RobotClassAST extends ClassAST {
    public RobotClassAST(String name, String parent, ImportListAST importList,
                         StatementListAST initList, MethodListAST methodList,
                         boolean isThreaded, boolean isAbstract, ConstructorAST constructor) {
        super(name, parent, importList, initList, methodList, isThreaded, isAbstract);
        setConstructor(constructor);
    }
    
    public RobotClassAST(String name, String parent, ImportListAST importList, 
                          MethodListAST methodList, boolean isThreaded, boolean isAbstract) {
        this(name, parent, importList, new StatementListAST(null), methodList, isThreaded, 
                isAbstract,null);
    }

    public void accept(Visitor vis) {
       // A crashed class is skipped by every visitor.
       if (crashed) return;
       vis.visit(this);
    }
    
    /**
     * Robot classes can always be edited, unlike nodes that report false.
     */
    public boolean canEdit() {return true;}
    
    public void edit() {
        ThreadedDialog.getThreadedDialog(this);
    }
}
