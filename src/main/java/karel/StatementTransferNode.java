package karel;

/**
 * this class is a dataStructure that encapsulates Statements.
 * 
 *  
 */
class StatementTransferNode extends KarelTransferNode {


}
