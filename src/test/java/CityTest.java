/*
 * Plays into the first city with one hit left, so the next landing clears the level rather than
 * ending the game. It then checks that the level score reaches totalScore, that digit keys stop
 * counting, and that fire opens state 9 and sets stopped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CityTest {
  @Test
  public void lastFloorGoneEndsTheRoundAndFireOpensTheSubmitPrompt() {
    Phone.toMenu();
    GameEngine engine = Phone.play();
    engine.remainingHits = 1;
    Phone.waitFor(() -> engine.levelCleared);
    assertFalse(engine.gameOver);
    assertEquals(DoomsDay_N240_320.levelScore, DoomsDay_N240_320.totalScore);
    Phone.press(49);
    assertEquals("keys no longer count", 0, engine.shotCount);
    Phone.press(Phone.FIRE);
    assertEquals(9, MainCanvas.screenState);
    assertTrue(DoomsDay_N240_320.stopped);
  }
}
