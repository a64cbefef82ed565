/*
 * Drives the pause menu during a round and checks, through the game thread, that the engine stops
 * and starts with it. Continue resumes play, right soft pauses and resumes in place, New Game ends
 * the thread and returns to the story, and Save Game And Exit opens the submit prompt.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {
  /**
   * The engine runs on the renderer's gameThread; a null or finished thread counts as stopped.
   */
  private static boolean engineRunning() {
    Thread thread = (Thread) Phone.field(Phone.field(Phone.canvas, "renderer"), "gameThread");
    return thread != null && thread.isAlive();
  }

  @Test
  public void pauseMenuContinuesRestartsAndSavesAndSoftKeyPausesInPlace() {
    Phone.toMenu();
    Phone.play();
    Phone.waitFor(() -> engineRunning());
    Phone.press(Phone.LEFT_SOFT);
    assertEquals(12, MainCanvas.screenState);
    assertTrue(DoomsDay_N240_320.paused);
    // The pause menu keeps its selection between openings. DOWN reaches item 1, Continue; two more
    // DOWN presses later reach item 3, and three UP presses bring it back to item 0.
    Phone.press(Phone.DOWN, Phone.FIRE);
    assertEquals(11, MainCanvas.screenState);
    assertFalse(DoomsDay_N240_320.paused);

    Phone.press(Phone.RIGHT_SOFT);
    assertTrue(DoomsDay_N240_320.paused);
    assertEquals(11, MainCanvas.screenState);
    Phone.press(Phone.RIGHT_SOFT);
    assertFalse(DoomsDay_N240_320.paused);

    Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
    assertEquals("New Game returns to the story", 3, MainCanvas.screenState);
    Phone.waitFor(() -> !engineRunning());
    // Fire through the story, then on the slot screen, starts a new round on a new thread.
    Phone.fire();
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> engineRunning());

    Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.UP, Phone.UP, Phone.FIRE);
    assertEquals("Save Game And Exit opens the submit prompt", 9, MainCanvas.screenState);
    Phone.waitFor(() -> !engineRunning());
  }
}
