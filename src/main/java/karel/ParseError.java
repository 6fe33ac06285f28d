package karel;

/**
 * Thrown by the Parser and the Scanner when a source file does not read.
 */
class ParseError extends Exception
{
  ParseError()
    {
      super();
    }
  /**
   * The Scanner puts the line number and the text it found into this message.
   */
  ParseError(String s)
    {
      super(s);
    }
}
