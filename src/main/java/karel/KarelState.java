package karel;

/**
 * We should be passed the current context and alter our state accordingly
 */
 
public interface KarelState{

    /**
     * A library, singular repository of constants
     */
     
    public static final int CLASS = 0;
    /**
     * Codes for the kind of code being edited; they are plain ints, so any int can be passed where
     * one is expected.
     */
    public static final int TASK = 1;
    public static final int ABSTRACT_CLASS = 2;
    public static final int INTERFACE = 3;
    
    /**
     * All we really care about is the top class
     */
     
    public void stateChanged(TopAST newState);
}
