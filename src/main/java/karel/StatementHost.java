package karel;

/**
 * This is a marker interface for the statement list
 * 
 *  
 */
interface StatementHost {

}
