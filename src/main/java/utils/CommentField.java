package utils;

import javax.swing.JTextField;

/**
 * The comment dialog's one-line field. It starts with the given text, usually "// ".
 */
public class CommentField extends JTextField {

  public CommentField(String text, int columns) {
    super(text, columns);
  }
}
