/*
 * Abstract base for top-level program units, giving each one's name, robot map, imports, parent
 * unit and Java class.
 */
package karel;

import java.util.Hashtable;

/**
 * Two classes inherit from TopAST
 *  <li> TaskAST
 *  <li> ClassAST
 */

abstract class TopAST extends AST {

    public abstract String name();
    public abstract Hashtable robots();
    public abstract ImportListAST importList();

    public abstract void addRobotInstance(String name, Object robotClass);
    public abstract void clearRobots();
    public abstract Class javaClass();

    /**
     * By default a unit is not abstract and has no method list.
     */
    public boolean isAbstract() { return false; }

    public MethodListAST methodList(){ return null; }

    public abstract TopAST parentAST();

    public abstract Hashtable allVisibleRobots();

} // TopAST
