package karel;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Turns the .r source into the token kinds of Token. nextToken() only peeks; match() and toss()
 * consume the peeked token and leave its text in Token.buffer. Reading a new token puts its text
 * in Token.oldBuffer, where the parser finds a comment's text.
 */
class Scanner {

    private BufferedReader in;
    /**
     * Counted by "\n" only. A lone "\r" does not advance the line.
     */
    private int line = 1;
    private int nextChar = -2;		/** one character of look-ahead; -2 when none is read */
    private int kind = -1;		/** the peeked token's kind; -1 when none is peeked */
    /**
     * The text of the peeked token, copied to Token.buffer when the token is consumed.
     */
    private String text = "";

    public Scanner(BufferedReader in) {
	this.in = in;
    }

    public int nextToken() throws ParseError {
	if (kind < 0) {
	    read();
	    // Set only when a token is freshly read. Peeking again leaves oldBuffer as it was.
	    Token.oldBuffer = text;
	}
	return kind;
    }

    public void match(int expected) throws ParseError {
	if (nextToken() != expected)
	    throw new SyntaxError("Expected " + Token.Label[expected] + " but found " + Token.Label[kind]
				  + " \"" + text + "\" at line " + line);
	toss();
    }

    public void toss() throws ParseError {
	nextToken();
	Token.buffer = text;
	kind = -1;
    }

    private int peekChar() throws ParseError {
	try {
	    // -2 differs from the -1 that read() returns at end of input. End of input stays cached,
	    // so repeated peeks never read past it.
	    if (nextChar == -2) nextChar = in.read();
	} catch (IOException e) {
	    throw new LexicalError(e.toString());
	}
	return nextChar;
    }

    private char takeChar() throws ParseError {
	// Callers check for -1 first, so end of input is never taken as a character.
	char c = (char)peekChar();
	nextChar = -2;
	if (c == '\n') line++;
	return c;
    }

    private void read() throws ParseError {
	while (peekChar() != -1 && Character.isWhitespace((char)peekChar()))
	    takeChar();
	if (peekChar() == -1) {
	    kind = Token.EofSym;
	    text = "";
	    return;
	}
	StringBuffer lexeme = new StringBuffer();
	char c = takeChar();
	lexeme.append(c);
	if (Character.isJavaIdentifierStart(c)) {
	    while (peekChar() != -1 && Character.isJavaIdentifierPart((char)peekChar()))
		lexeme.append(takeChar());
	    text = lexeme.toString();
	    kind = keyword(text);
	    return;
	}
	// A '-' directly before a digit starts a number: "-1" is one IntLiteral, while "- 1" throws at
	// the '-'.
	if (Character.isDigit(c) || (c == '-' && peekChar() != -1 && Character.isDigit((char)peekChar()))) {
	    while (peekChar() != -1 && Character.isDigit((char)peekChar()))
		lexeme.append(takeChar());
	    text = lexeme.toString();
	    kind = Token.IntLiteral;
	    return;
	}
	text = lexeme.toString();
	switch (c) {
	case ',': kind = Token.Comma; return;
	case ';': kind = Token.SemiColon; return;
	case ')': kind = Token.RParen; return;
	case '(': kind = Token.LParen; return;
	case '.': kind = Token.Period; return;
	case '}': kind = Token.RBrace; return;
	case '{': kind = Token.LBrace; return;
	case '=': kind = Token.Equals; return;
	case '!': kind = Token.NotSym; return;
	case '#': kind = Token.simpleClassToken; return;
	// A single '/' falls out of the switch to the error.
	case '/':
	    if (peekChar() == '/') {
		// The comment runs to the end of the line and keeps its "//".
		while (peekChar() != -1 && peekChar() != '\n' && peekChar() != '\r')
		    lexeme.append(takeChar());
		text = lexeme.toString();
		kind = Token.CommentSym;
		return;
	    }
	}
	throw new LexicalError("Unexpected character '" + c + "' at line " + line);
    }

    private static final String[] keywords = {
	"task", "new", "import", "if", "else", "loop", "while", "class", "extends", "void", "boolean",
	"return", "true", "false", "Color", "null", "abstract", "interface", "implements"};
    /**
     * Must line up index by index with keywords.
     */
    private static final int[] keywordKinds = {
	Token.TaskSym, Token.NewSym, Token.ImportSym, Token.IfSym, Token.ElseSym, Token.LoopSym,
	Token.WhileSym, Token.ClassSym, Token.ExtendsSym, Token.VoidSym, Token.BooleanSym,
	Token.ReturnSym, Token.TrueSym, Token.FalseSym, Token.ColorSym, Token.nullSym,
	Token.abstractSym, Token.interfaceSym, Token.implementsSym};

    /**
     * The kind of a word: a keyword's own kind, otherwise an identifier.
     */
    private static int keyword(String word) {
	// Matching is case sensitive, so "Task" is an identifier while "Color" is a keyword.
	for (int i = 0; i < keywords.length; i++) {
	    if (keywords[i].equals(word))
		return keywordKinds[i];
	}
	return Token.Id;
    }

} // Scanner
