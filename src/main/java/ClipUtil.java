import javax.microedition.lcdui.Graphics;

/**
 * Clip rectangles as {x, y, w, h}.
 */
public final class ClipUtil
{
  /**
   * The part two boxes share; an empty one has zero width or height.
   */
  public static int[] intersect(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
    int left = Math.max(x, x2);
    int top = Math.max(y, y2);
    // Width is the nearer right edge minus left, floored at 0. For example, boxes at x 0 width 10
    // and x 5 width 15 share x 5, width 5.
    return new int[] { left, top, Math.max(0, Math.min(x + w, x2 + w2) - left), Math.max(0, Math.min(y + h, y2 + h2) - top) };
  }

  public static void setClip(Graphics g, int[] rect) {
    g.setClip(rect[0], rect[1], rect[2], rect[3]);
  }
}
