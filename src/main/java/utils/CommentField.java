package utils;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * The comment dialog's one-line field. It starts with the given text, usually "// ", and its text
 * always begins with "//": a change, typed or pasted, that would remove or break that prefix is
 * refused as a whole, so the comment reads back from the saved source.
 */
public class CommentField extends JTextField {

  public CommentField(String text, int columns) {
    super(text, columns);
  }

  protected Document createDefaultModel() {
    PlainDocument document = new PlainDocument();
    document.setDocumentFilter(new CommentFilter());
    return document;
  }

  static class CommentFilter extends DocumentFilter {
    public void insertString(FilterBypass bypass, int offset, String text, AttributeSet attributes)
        throws BadLocationException {
      // Inserts and removals both go through replace, so one check guards every change.
      replace(bypass, offset, 0, text, attributes);
    }

    public void remove(FilterBypass bypass, int offset, int length) throws BadLocationException {
      replace(bypass, offset, length, "", null);
    }

    public void replace(FilterBypass bypass, int offset, int length, String text,
        AttributeSet attributes) throws BadLocationException {
      Document document = bypass.getDocument();
      // The text as it would read after the change. Deleting the first '/' of "// x" would give "/
      // x", so that change is refused.
      String result = document.getText(0, offset) + (text == null ? "" : text)
          + document.getText(offset + length, document.getLength() - offset - length);
      if (result.startsWith("//"))
        bypass.replace(offset, length, text, attributes);
    }
  }
}
