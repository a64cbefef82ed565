import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text from the bitmap fonts in /text/: each font image is one row of equal-width glyphs for
 * the printable characters 32 to 126.
 */
public final class TextRenderer
{
  private String title = "";
  private String[] lines = new String[0];

  // The screen the text is drawn on; the callers place every line themselves.
  public TextRenderer(int screenWidth, int screenHeight)
  {
  }

  /**
   * Keeps the title and wraps the text at spaces into lines of at most lineLength characters.
   */
  public final void setText(String heading, String text, int lineLength) {
    title = heading;
    Vector wrapped = new Vector();
    int start = 0;
    // Empty text gives no lines.
    while (start < text.length()) {
      int end = Math.min(start + lineLength, text.length());
      // The search starts at end itself, so a space exactly at the limit still counts as a break.
      int space = text.lastIndexOf(' ', end);
      // Break at a space only while text remains and the space lies past start. A word longer than
      // lineLength is cut at lineLength.
      if (end < text.length() && space > start) {
        end = space;
      }
      wrapped.addElement(text.substring(start, end));
      start = end;
      // Drop the spaces at the break, so no line starts with one.
      while (start < text.length() && text.charAt(start) == ' ') {
        start++;
      }
    }
    lines = new String[wrapped.size()];
    wrapped.copyInto(lines);
  }

  /**
   * The title line at y, then the wrapped lines one lineHeight apart below it, all from x.
   */
  public final void draw(Graphics g, int y, int x, int lineHeight, Image titleFont, Image textFont) {
    drawString(g, title, x, y, titleFont);
    for (int i = 0; i < lines.length; i++) {
      drawString(g, lines[i], x, y + (i + 1) * lineHeight, textFont);
    }
  }

  public static void drawTitle(Graphics g, String s, int x, int y, Image font) {
    drawCentered(g, s, x, y, font);
  }

  public static void drawText(Graphics g, String s, int x, int y, Image font) {
    drawCentered(g, s, x, y, font);
  }

  // Centres s on x with its top at y.
  public static void drawCentered(Graphics g, String s, int x, int y, Image font) {
    // Shift left by half the string's pixel width. With 8-pixel glyphs, ten characters start 40
    // pixels left of x.
    drawString(g, s, x - s.length() * (font.getWidth() / 95) / 2, y, font);
  }

  private static void drawString(Graphics g, String s, int x, int y, Image font) {
    // 95 glyphs for 32 to 126. Integer division drops any width left over from 95.
    int width = font.getWidth() / 95;
    for (int i = 0; i < s.length(); i++) {
      int c = s.charAt(i);
      // The space glyph is blank, so only the advance is taken.
      if (c > 32 && c < 127) {
        // Glyph c sits at (c - 32) * width, so 'A' (65) is at 33 * width. Characters outside 32 to
        // 126 draw nothing but still advance.
        g.drawRegion(font, (c - 32) * width, 0, width, font.getHeight(), 0, x + i * width, y, Graphics.TOP | Graphics.LEFT);
      }
    }
  }
}
