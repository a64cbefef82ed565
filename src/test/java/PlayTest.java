/*
 * Plays the first city in real time. Pressing a falling bomb's digit turns it into a blast scored
 * at 10 per blast, the 0 key on the bonus bomb clears every live bomb, and landed bombs take
 * floors so that floorsLeft sums to remainingHits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

public class PlayTest {
  /**
   * Counts slots whose low four bits are 4, the blast state, or, when blasts is false, slots still
   * showing a digit.
   */
  private static int count(GameEngine engine, boolean blasts) {
    int n = 0;
    for (int k = 0; k < engine.slots.length; k++) {
      if (blasts ? (engine.slots[k][0] & 0xF) == 4 : engine.slots[k][1] != 0) {
        n++;
      }
    }
    return n;
  }

  /** Presses a key while the game is paused and runs the one update that takes it. */
  private static void pressAndUpdate(GameEngine engine, int key) throws Exception {
    // The right soft press pauses the game so no frame runs between the key and the update; each
    // caller presses right soft again afterwards to resume.
    Phone.press(Phone.RIGHT_SOFT, key);
    Method update = GameEngine.class.getDeclaredMethod("updateGame");
    update.setAccessible(true);
    update.invoke(engine);
  }

  @Test
  public void digitKeysDestroyBombsAndLandingBombsTakeFloors() throws Exception {
    Phone.toMenu();
    GameEngine engine = Phone.play();
    Phone.waitFor(() -> Phone.fallingBomb(engine, 0) >= 0);
    int bomb = Phone.fallingBomb(engine, 0);
    pressAndUpdate(engine, 48 + engine.slots[bomb][1]);
    assertEquals(0, engine.slots[bomb][1]);
    assertEquals(4, engine.slots[bomb][0] & 0xF);
    assertEquals(10 * count(engine, true), DoomsDay_N240_320.levelScore);
    assertEquals(1, engine.hitCount);
    Phone.press(Phone.RIGHT_SOFT);

    // Jumping the clock to 14950 ms, then waiting for the blasts to clear and a bomb showing 10 to
    // fall, brings on the bonus bomb.
    engine.elapsedMillis = 14950;
    Phone.waitFor(() -> count(engine, true) == 0 && Phone.fallingBomb(engine, 10) >= 0);
    int before = DoomsDay_N240_320.levelScore;
    int live = count(engine, false);
    pressAndUpdate(engine, 48);
    assertEquals("the bonus bomb's 0 clears every bomb", 0, count(engine, false));
    assertTrue(count(engine, true) >= live);
    assertEquals(before + 10 * count(engine, true), DoomsDay_N240_320.levelScore);
    Phone.press(Phone.RIGHT_SOFT);

    // Waits until a landed bomb has taken a floor.
    Phone.waitFor(() -> engine.remainingHits < GameEngine.totalFloors[0]);
    int floors = 0;
    for (int j = 0; j < engine.floorsLeft.length; j++) {
      floors += engine.floorsLeft[j];
    }
    assertEquals(engine.remainingHits, floors);
  }
}
