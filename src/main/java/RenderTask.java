import java.util.TimerTask;

/**
 * The canvas's frame timer: each run repaints whatever screen the canvas is on.
 */
public final class RenderTask extends TimerTask
{
  private MainCanvas canvas;

  public RenderTask(MainCanvas target)
  {
    canvas = target;
  }

  public final void run() {
    // repaint only asks for a paint; MIDP calls paint later on its own thread.
    canvas.repaint();
  }
}
