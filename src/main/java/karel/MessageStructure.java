/*
 * Read access to a message send: its method, arguments and hosting container.
 */
package karel;

import java.util.Vector;

interface MessageStructure {
  public String method();
  public Vector arguments();
  public int argumentCount();
  public StatementHost getContainer();
}
