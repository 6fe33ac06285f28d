package karel;

/**
 * A ParseError for syntax errors, with or without a message.
 */
class SyntaxError extends ParseError {
    
    SyntaxError() { super(); }
    SyntaxError(String s) { super(s); }
    
} // SyntaxError
