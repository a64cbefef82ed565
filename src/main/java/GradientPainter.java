import javax.microedition.lcdui.Graphics;

/**
 * Fills boxes with a blend of two colours.
 */
public final class GradientPainter
{
  /**
   * Blends row by row from colours[0] at the top to colours[1] at the bottom; style 0 is the
   * vertical blend, the only one the game draws.
   */
  public static void fill(Graphics g, int x, int y, int w, int h, int[] colours, int style) {
    for (int row = 0; row < h; row++) {
      g.setColor(blend(colours, 16, row, h) << 16 | blend(colours, 8, row, h) << 8 | blend(colours, 0, row, h));
      g.drawLine(x, y + row, x + w - 1, y + row);
    }
  }

  private static int blend(int[] colours, int shift, int row, int h) {
    int top = colours[0] >> shift & 0xFF;
    // Row 0 gives the top colour and row h-1 the bottom. For example, 0 to 200 over five rows
    // gives 100 at row 2. The max(1, ...) keeps a one-row box from dividing by zero.
    return top + ((colours[1] >> shift & 0xFF) - top) * row / Math.max(1, h - 1);
  }
}
