/*
 * Plays through the four stages of the first city by moving each round's clock to 10 ms before 90
 * seconds. It checks the time-out bonus, the stage and level counters, that city 1 is saved in
 * record 2, and that the slot screen then offers it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoundTest {
  /** Stands in for the wait of a 90-second round. */
  private static void endRound(GameEngine engine) {
    // Waits for a running round so the clock jump does not land on the previous round's game-over
    // screen.
    Phone.waitFor(() -> MainCanvas.screenState == 11 && !engine.gameOver);
    engine.elapsedMillis = 89990;
    Phone.waitFor(() -> engine.gameOver);
  }

  @Test
  public void timeOutAddsTheBonusAndFireMovesThroughTheStagesToTheNextCity() throws Exception {
    Phone.toMenu();
    GameEngine engine = Phone.play();
    Phone.waitFor(() -> Phone.fallingBomb(engine, 0) >= 0);
    Phone.press(48 + engine.slots[Phone.fallingBomb(engine, 0)][1]);
    Phone.waitFor(() -> engine.hitCount == 1);
    endRound(engine);
    assertTrue(DoomsDay_N240_320.levelScore > 0);
    assertEquals("one hit in one shot", DoomsDay_N240_320.levelScore, DoomsDay_N240_320.bonusPoints);
    // The bonus equals levelScore here, so the total is twice levelScore.
    assertEquals(2 * DoomsDay_N240_320.levelScore, DoomsDay_N240_320.totalScore);

    for (int stage = 1; stage < 4; stage++) {
      Phone.press(Phone.FIRE);
      assertEquals(stage, GameEngine.stage);
      assertEquals(0, GameEngine.level);
      endRound(engine);
    }
    // Fire after the fourth stage moves on to city 1, with the stage counter at 4.
    Phone.press(Phone.FIRE);
    assertEquals(1, GameEngine.level);
    assertEquals(4, GameEngine.stage);
    assertEquals("the city reached is saved", 1, SaveStore.readRecord("DoomsDay", 2));

    // Pause menu item 3 is New Game, which returns to the story; fire then reaches the slot screen
    // with one saved city.
    Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
    Phone.fire();
    assertEquals(5, MainCanvas.screenState);
    assertEquals(1, MainCanvas.savedCount);
    // Slot 1 is now unlocked and starts city 1.
    Phone.press(Phone.RIGHT, Phone.FIRE);
    assertEquals(11, MainCanvas.screenState);
    assertEquals(1, GameEngine.level);
  }
}
