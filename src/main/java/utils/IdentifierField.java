package utils;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A one-line field that keeps only characters that can stand in a Java identifier. Anything else,
 * typed or pasted, is dropped, so a name entered in a dialog reads back from the saved source.
 */
public class IdentifierField extends JTextField {

  public IdentifierField(int columns) {
    super(columns);
  }

  /**
   * The starting text is filtered like typed text.
   */
  public IdentifierField(String text, int columns) {
    super(text, columns);
  }

  protected Document createDefaultModel() {
    return new IdentifierDocument();
  }

  /**
   * Drops every inserted character that is not an identifier part (ignorable ones included).
   */
  static class IdentifierDocument extends PlainDocument {
    public void insertString(int offset, String text, AttributeSet attributes)
        throws BadLocationException {
      // A null insertion changes nothing.
      if (text == null)
        return;
      StringBuilder kept = new StringBuilder();
      for (int i = 0; i < text.length(); i++) {
        char c = text.charAt(i);
        // Ignorable characters count as identifier parts but do not show, so they are dropped too;
        // a pasted "my name!" keeps "myname".
        if (Character.isJavaIdentifierPart(c) && !Character.isIdentifierIgnorable(c))
          kept.append(c);
      }
      // When nothing is kept the empty string is passed on, and PlainDocument inserts nothing for
      // it.
      super.insertString(offset, kept.toString(), attributes);
    }
  }
}
