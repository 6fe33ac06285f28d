/*
 * A ParseError subtype, built with or without a message string.
 */
package karel;

class LexicalError extends ParseError
{
  LexicalError()
    {
      super();
    }
  LexicalError(String s)
    {
      super(s);
    }
}
