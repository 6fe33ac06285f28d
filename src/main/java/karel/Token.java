package karel;

class Token {

    public static final String[] Label = {
	"Identifier", "Integer Literal", "Comma", "SemiColon",
	"Right Paren", "Left Paren", "Period", "\"task\"", "\"new\"",
	"\"import\"", "End of File", "Right Brace", "Left Brace",
	"Equals", "\"if\"", "\"else\"", "\"loop\"", "\"while\"",
	"Not", "class", "extends", "void", "boolean", "return",
	"true", "false", "Comment", "Color", "null", "abstract", "interface", "implements", "Simple Class"};


    /**
     * Codes index Label directly: Label[Id] is "Identifier" and Label[simpleClassToken], index 32,
     * is "Simple Class"; the 33 labels cover codes 0 to 32.
     */
    public static final int
	 Id             =  0,
	 IntLiteral     =  1,
	 Comma          =  2,
	 SemiColon      =  3,
	 RParen         =  4,
	 LParen         =  5,
	 Period         =  6,
	 TaskSym        =  7,
	 NewSym         =  8,
	 ImportSym      =  9,
	 EofSym         =  10,
	 RBrace         =  11,
	 LBrace         =  12,
	 Equals         =  13,
	 IfSym          =  14,
	 ElseSym        =  15,
	 LoopSym        =  16,
	 WhileSym       =  17,
	 NotSym         =  18,
	 ClassSym       =  19,
	 ExtendsSym     =  20,
	 VoidSym        =  21,
	 BooleanSym     =  22,
	 ReturnSym      =  23,
	 TrueSym        =  24,
	 FalseSym       =  25,
	 CommentSym     =  26,
	 ColorSym       =  27,
	 nullSym        =  28,
	 abstractSym    =  29,
	 interfaceSym   =  30,
	 implementsSym  =  31,
	 simpleClassToken = 32;

    /**
     * Static, so the text is shared by every user of Token, not held per token.
     */
    public static String buffer = "";
    static String oldBuffer = "";

} // Token
