package utils;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A one-line field for a whole number (0 or more). An insertion holding anything but the digits
 * 0-9, or one that would make the number too big for an int, is refused as a whole.
 */
public class WholeNumberField extends JTextField {

  public WholeNumberField(int value, int columns) {
    super(columns);
    // The document already exists here, so the value goes through the digit filter.
    setValue(value);
  }

  /**
   * The number shown, or 0 when the field is empty.
   */
  public int getValue() {
    String text = getText();
    // An empty field reads as 0, not as a parse error.
    if (text.equals(""))
      return 0;
    return Integer.parseInt(text);
  }

  /**
   * A negative value is not a whole number; it leaves the field empty.
   */
  public void setValue(int value) {
    setText(Integer.toString(value));
  }

  protected Document createDefaultModel() {
    return new WholeNumberDocument();
  }

  static class WholeNumberDocument extends PlainDocument {
    public void insertString(int offset, String text, AttributeSet attributes)
        throws BadLocationException {
      // An empty insertion leaves the text as it is.
      if (text == null || text.equals(""))
        return;
      for (int i = 0; i < text.length(); i++) {
        char c = text.charAt(i);
        // One character outside 0-9 refuses the whole insertion, so a paste of "12a" adds nothing.
        if (c < '0' || c > '9')
          return;
      }
      // The text as it would read afterwards. Inserting "47" at offset 1 of "21" gives "2471".
      String result = getText(0, offset) + text + getText(offset, getLength() - offset);
      try {
        // Fails above 2147483647, so typing a 0 after "214748365" is refused. Leading zeros parse
        // and are kept.
        Integer.parseInt(result);
      } catch (NumberFormatException tooBig) {
        return;
      }
      super.insertString(offset, text, attributes);
    }
  }
}
