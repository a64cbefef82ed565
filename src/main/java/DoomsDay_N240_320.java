import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The start class the phone calls. Holds the state the screens share: the run flags, the scores,
 * the player's details and the local top five.
 */
public final class DoomsDay_N240_320 extends MIDlet
{
  public static boolean stopped;
  public static boolean paused;
  public static boolean soundEnabled;
  public static int totalScore;
  public static int levelScore;
  public static int bonusPoints;
  public static String country;
  public static String playerName;
  public static String playerEmail;
  public static int[] highScores = new int[5];
  public static String[] highScoreNames = new String[5];
  MainCanvas mainCanvas;

  protected final void startApp() throws MIDletStateChangeException {
    // Only the first start loads the scores and builds the canvas. A later startApp just shows the
    // same canvas again.
    if (mainCanvas == null) {
      ScoreSubmitForm.loadScores();
      readScores(ScoreSubmitForm.scoreData);
      mainCanvas = new MainCanvas(this);
    }
    Display.getDisplay(this).setCurrent(mainCanvas);
  }

  /**
   * Reads the stored form that ScoreSubmitForm writes: thirteen parts, each ended by its own
   * marker, five name/score pairs, then name, email and country.
   */
  static void readScores(String data) {
    String[] parts = new String[13];
    int start = 0;
    for (int i = 0; i < parts.length; i++) {
      // Part i ends at the i-th character of the marker string. If that marker is absent, indexOf
      // gives -1 and substring throws.
      int end = data.indexOf("@/*~^()!#%&$+".charAt(i), start);
      parts[i] = data.substring(start, end);
      start = end + 1;
    }
    for (int i = 0; i < 5; i++) {
      highScoreNames[i] = parts[2 * i];
      // A score part that is not a decimal int makes parseInt throw.
      highScores[i] = Integer.parseInt(parts[2 * i + 1]);
    }
    playerName = parts[10];
    playerEmail = parts[11];
    country = parts[12];
  }

  protected final void pauseApp() {
  }

  protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    notifyDestroyed();
  }

  /**
   * Called by the forms right before they hand the display back to the canvas: the canvas
   * returns to the main menu.
   */
  public final void returnToMenu() {
    // This only sets the state. The canvas acts on it when it next reads screenState.
    MainCanvas.screenState = 0;
  }
}
