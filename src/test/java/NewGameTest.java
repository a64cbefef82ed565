/*
 * Goes from the main menu through the story (state 3) to the slot screen (state 5). It checks that
 * a new run clears totalScore and that, with no saved city, only slot 0 starts a round.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {
  @Test
  public void storyThenSlotsWhereOnlyUnlockedSlotsStartTheirLevel() {
    Phone.toMenu();
    Phone.fire();
    assertEquals(3, MainCanvas.screenState);
    DoomsDay_N240_320.totalScore = 50;
    Phone.fire();
    assertEquals(5, MainCanvas.screenState);
    assertEquals("a new run starts from no score", 0, DoomsDay_N240_320.totalScore);
    assertEquals(0, MainCanvas.savedCount);

    Phone.press(Phone.RIGHT, Phone.FIRE);
    assertEquals("slot 1 is locked", 5, MainCanvas.screenState);
    Phone.press(Phone.LEFT, Phone.FIRE);
    assertEquals(11, MainCanvas.screenState);
    assertEquals(0, GameEngine.level);
    // Once the round clock has advanced, timeLeft must fall below the first level's full time.
    Phone.waitFor(() -> Phone.engine().elapsedMillis > 0);
    assertTrue(Phone.engine().timeLeft < GameEngine.levelTimes[0]);
  }
}
