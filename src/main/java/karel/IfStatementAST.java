/*
 * Models an if statement as a test, an if-branch list and an optional else list, and prints it as
 * source text. The else branch exists only while elseStatementList is non-null: insert("else")
 * creates an empty list in the same container and delete("else") drops it. The part names "toggle
 * not", "true" and "false" adjust the test; any other string is ignored. Editing forwards to the
 * test's predicate once one is attached.
 */
package karel;

/** A node for the if statements for Karel's tree.
*/
class IfStatementAST extends StatementAST {
  //--------------------
  //- Constructor
  //--------------------
  public IfStatementAST (TestAST test, StatementListAST ifStatementList, StatementListAST elseStatementList) {
    this.test = test;
    this.ifStatementList = ifStatementList;
    this.elseStatementList = elseStatementList;
   }
  //--------------------
  //-- Accessing
  //--------------------
  // visitor pattern
   public void accept(Visitor vis) { if (crashed) return; vis.visit(this); }
   /**
    * Before a predicate has been dropped onto the test, editing does nothing.
    */
   public void edit() { if ((test != null) && (test.predicate() != null)) test.predicate().edit(); }
   //-------------------
   //-Inserting/Deleting a part of the if statement
   //-------------------
   public void insert(String part) { if (part.equals("else")) elseStatementList = new StatementListAST(getContainer());
                                     else if (part.equals("toggle not")) test.not(!test.not());
                                     else if (part.equals("true") || part.equals("false")) test.value(part);
                                     }
   /**
    * "toggle not" flips negation here just as insert does, so either call reverses the other.
    */
   public void delete(String part) { if (part.equals("else"))  elseStatementList = null;
                                     else if (part.equals("toggle not")) test.not(!test.not());
                                    }
   public void insert(TestAST test) { this.test = test;}
   //to string
     public String toString() { String testString;
                                String predicateString;
                                // Without a test or predicate the condition is left empty and
                                // prints as "if ()".
                                if ((test != null) &&( test.predicate() != null)){     PredicateCallAST  predicate = test.predicate();
                                      testString = test.not() ? "!" : "";
                                      // With negation, receiver "karel" and method "frontIsClear",
                                      // the condition reads "!karel.frontIsClear() ".
                                      predicateString = predicate.messageReceiver() + "." +  predicate.method() + "() ";
                                  }
                               else {  testString = "";  predicateString = ""; }
                               // The else block is appended only when an else list exists; the
                               // first if-branch statement follows the brace after five spaces.
                               return "if (" + testString + predicateString + ")\r\n" +
                                      "{\r\n     "+ ifStatementList   + "}\r\n" +
                                      ((elseStatementList == null) ? "" : "else\r\n{\r\n" + elseStatementList + "}\r\n");
                             }
   //--------------------
   //- Accessing parts
   //--------------------
   public TestAST            test() { return test; }
   public StatementListAST      ifStatementList() {return ifStatementList; }
   public StatementListAST     elseStatementList() {return elseStatementList; }
   //--------------------
   //- Private Instance Variables
   //--------------------
  private TestAST         test;
  private StatementListAST   ifStatementList;
  private StatementListAST   elseStatementList;

}
