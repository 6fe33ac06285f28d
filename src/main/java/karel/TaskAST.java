/*
 * Root AST of a task program: imports, the statement list, a map from declared robot names to
 * their classes, and the runtime set by the step visitor. accept skips the visit while the crash
 * flag is set, and clears the flag after a visit. toString rebuilds the source text with CRLF line
 * ends.
 */
package karel;

import java.util.Hashtable;
import java.util.Vector;

class TaskAST extends TopAST implements StatementHost {

    private ImportListAST importList;
    private StatementListAST stmtList;

    private RunEntity runtime;

    private Hashtable robots = new Hashtable();

    private Vector observers = new Vector();

    public TaskAST(ImportListAST importList, StatementListAST stmtList) {
	this.importList = importList;
	this.stmtList = stmtList;
    }

    public TopAST parentAST(){ return null; }

    public Hashtable allVisibleRobots(){
	// Returns a new table copied from the project's robots, so changes to it leave the project's
	// table unchanged.
	return new Hashtable(KarelMediator.getMediator().project().robots());
    }

    public Class javaClass() { return null; }

    public void accept(Visitor vis) {
	if(crashed) return;
	// The crash flag is cleared only after the visit has returned.
	vis.visit(this);
	crash(false);
    }

    public String toString(){
	return importList.toString() + "\r\n"
	    + "task" + "\r\n"
	    + "{\r\n" + stmtList.toString()
	    + "}";
    }

    /**
     * Clears the crash flag that stopped an earlier stepping thread, so a new step run can start.
     */
    public void reset() { crash(false); }

    public RunEntity runtime() { return runtime; }

    public void runtime(RunEntity runtime) { this.runtime = runtime; }


    public ImportListAST importList(){
	return importList;
    }

    public StatementListAST stmtList(){
	return stmtList;
    }

    public void stmtList(StatementListAST stmtList){
	this.stmtList = stmtList;
    }

    public void addRobotInstance(String name, Object robotClass){
	// Only Class values are stored; a later entry for the same name replaces the earlier one.
	if(robotClass != null && robotClass instanceof Class){
	    robots.remove(name);
	    robots.put(name, robotClass);
	}
    }

    public void clearRobots(){ robots.clear(); }

    public Hashtable robots(){
	return robots;
    }

    public String name(){
	return "task";
    }

} // TaskAST
