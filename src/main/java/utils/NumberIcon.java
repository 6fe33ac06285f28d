package utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A line number drawn as an icon: grey, right-aligned in a fixed width, in the font of the
 * component it is painted on.
 */
public class NumberIcon implements Icon {

  private static final int width = 28;
  private static final int height = 14;
  private final String number;

  public NumberIcon(int n) {
    number = String.valueOf(n);
  }

  /**
   * Draws on a copy of the graphics, so the label's colour and font are left as they were.
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    Graphics g2 = g.create();
    if (c != null)
      g2.setFont(c.getFont());
    FontMetrics metrics = g2.getFontMetrics();
    g2.setColor(Color.gray);
    // A gap of 2 pixels on the right keeps the number off the line's text.
    int left = x + width - 2 - metrics.stringWidth(number);
    // Centres the glyph box in the 14 pixels. With ascent 11 and descent 3: y + (14 + 11 - 3) / 2
    // = y + 11.
    int baseline = y + (height + metrics.getAscent() - metrics.getDescent()) / 2;
    g2.drawString(number, left, baseline);
    // Frees only the copy; g stays as the caller gave it.
    g2.dispose();
  }

  public int getIconWidth() {
    return width;
  }

  public int getIconHeight() {
    return height;
  }
}
