/*
 * Checks that item 2 of the main menu flips soundEnabled and its label, which names the state the
 * next press would set. It also checks that item 2 of the pause menu does the same during a round.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest {
  /**
   * Reads entry 2 of the named private menu array.
   */
  private static String label(String menu) {
    return ((String[]) Phone.field(Phone.canvas, menu))[2];
  }

  @Test
  public void soundItemFlipsLabelAndFlagInMainAndPauseMenu() {
    Phone.toMenu();
    assertTrue(DoomsDay_N240_320.soundEnabled);
    Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
    assertFalse(DoomsDay_N240_320.soundEnabled);
    assertEquals("sound ON", label("mainMenu"));
    Phone.press(Phone.FIRE);
    assertTrue(DoomsDay_N240_320.soundEnabled);
    assertEquals("sound OFF", label("mainMenu"));

    // Two UP presses move the selection back to item 0, so play starts a new game.
    Phone.press(Phone.UP, Phone.UP);
    Phone.play();
    Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
    assertEquals(12, MainCanvas.screenState);
    assertFalse(DoomsDay_N240_320.soundEnabled);
    assertEquals("sound ON", label("pauseMenu"));
  }
}
