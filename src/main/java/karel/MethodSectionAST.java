/*
 * Node for one method: return type, name, class name, parameter list, statement body and locally
 * declared robots. Sections form a doubly linked chain through next and previous, which insert and
 * delete keep linked. Editing goes through MethodDialog and ParameterDialog, and changes to
 * local-robot display are pushed to the mediator's instance tree.
 */
package karel;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class MethodSectionAST extends AST implements StatementHost {
  private MethodSectionAST next = null;
  private boolean showingLocals = false;
  private MethodSectionAST previous = null;
  private Hashtable localObjectNameClass = new Hashtable();
  private StatementListAST stmtList;
  private String name;
  private String returns;
  private ParameterListAST parameters;
  private String className;

  public MethodSectionAST next() {
    return next;
  }

  public MethodSectionAST previous() {
    return previous;
  }

  public void next(MethodSectionAST next) {
    this.next = next;
  }

  public void previous(MethodSectionAST previous) {
    this.previous = previous;
  }

  /**
   * Splices the new section right after this one: for A<->C, A.insert(B) gives A<->B<->C. A null
   * argument is ignored.
   */
  public void insert(MethodSectionAST newSection) {
    if (newSection == null)
      return;
    if (next != null) {
      newSection.next = next;
      next.previous = newSection;
    }
    next = newSection;
    newSection.previous(this);
  }

  public boolean canEdit() {
    return true;
  }

  public void edit() {
    MethodDialog.getMethodDialog(this);
  }

  /**
   * Opens the parameter dialog, then reports a code change through the mediator whatever the
   * dialog did.
   */
  public void addParameter() {
    ParameterDialog.getParameterDialog(this);
    KarelMediator mediator = KarelMediator.getMediator();
    mediator.codeChanged();
  }

  /**
   * Joins the neighbours to each other, e.g. deleting B from A<->B<->C gives A<->C.
   */
  public void delete() {
    // unlink this section from its neighbours
    if (next != null)
      next.previous(previous);
    if (previous != null)
      previous.next(next);
    previous = null;
  }

  /**
   * Void section named $missing, whose body list is built with null rather than with this section.
   */
  MethodSectionAST() {
    this("void", "$missing", "$missing", new StatementListAST(null));
  }

  /**
   * The body and parameter list are both built with this section passed in.
   */
  MethodSectionAST(String returns, String name, String className) {
    this.returns = returns;
    this.name = name;
    stmtList = new StatementListAST(this);
    parameters = new ParameterListAST(this);
    this.className = className;
  }

  /**
   * Uses the given body as is; only the parameter list is created here.
   */
  MethodSectionAST(String returns, String name, String className, 
      StatementListAST stmtList) {
    this.returns = returns;
    this.name = name;
    this.className = className;
    this.stmtList = stmtList;
    parameters = new ParameterListAST(this);
  }

  public String className() {
    return className;
  }

  public void className(String className) {
    this.className = className;
  }

  /**
   * Hashtable keys are unique, so adding an existing name replaces its class.
   */
  public void addLocalRobot(String name, Class robot) {
    localObjectNameClass.put(name, robot);
  }

  public boolean showingLocals() {
    return showingLocals;
  }

  public Hashtable localRobots() {
    return localObjectNameClass;
  }

  /**
   * Only sets the display flag and refreshes the instance tree from the current code's top AST;
   * the robot table is unchanged.
   */
  public void addLocalRobots() {
    showingLocals = true;
    stateChanged();
  }

  private void stateChanged() {
    KarelMediator mediator = KarelMediator.getMediator();
    mediator.instanceTree.stateChanged(mediator.codeTree(
        mediator.currentCode()).topAST());
  }

  public void removeLocalRobots() {
    showingLocals = false;
    stateChanged();
  }

  public Enumeration localRobotNames() {
    return localObjectNameClass.keys();
  }

  public Class getLocalRobot(String name) {
    return (Class)localObjectNameClass.get(name);
  }

  /**
   * Fills the body only when none is set; an existing body is kept.
   */
  public void addStatements(StatementListAST stmts) {
    if (stmtList == null)
      stmtList = stmts;
  }

  public ParameterListAST parameters() {
    return parameters;
  }

  public void addParameter(String name, String className, Class type) {
    parameters.newParameter(name, className, type);
  }

  /**
   * Linear search by name in list order; the first match wins, and null is returned when none
   * matches.
   */
  public ParameterAST getParameter(String name) {
    Vector theParams = parameters.allParameters();
    for (int i = 0; i < theParams.size(); i++) {
      ParameterAST param = (ParameterAST)theParams.elementAt(i);
      if (param.name().equals(name))
        return param;
    }
    return null;
  }

  public void accept(Visitor vis) {
    if (crashed)
      return;
    vis.visit(this);
  }

  /**
   * Prints e.g. void turnRight(params) followed by the body in braces, each line ending in CRLF.
   */
  public String toString() {
    return returns + " " + name + "(" + parameters.toString() + ")\r\n{\r\n" + 
        stmtList.toString() + "}\r\n";
  }

  public StatementListAST stmtList() {
    return stmtList;
  }

  public String returns() {
    return returns;
  }

  public String name() {
    return name;
  }

  public void name(String name) {
    this.name = name;
  }

  public void deletingOrRestoring() {
  }
}
