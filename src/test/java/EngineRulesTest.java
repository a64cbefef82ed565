/*
 * Tests engine rules directly instead of through the menus. keyToDigit and updateGame are private,
 * so they are called by reflection. The stage test drives GameScreen.enterStage and reads the
 * engine's static stage and level counters and its floor tables.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

public class EngineRulesTest {
  @Test
  public void digitKeysMapToBombDigitsAndZeroToTheBonus() throws Exception {
    Method keyToDigit = GameEngine.class.getDeclaredMethod("keyToDigit", int.class);
    keyToDigit.setAccessible(true);
    // Key code 48 is the 0 key, and it maps to 10. PlayTest's bonus step looks for a falling bomb
    // showing 10 and presses 48.
    assertEquals(10, keyToDigit.invoke(null, 48));
    for (int digit = 1; digit <= 9; digit++) {
      assertEquals(digit, keyToDigit.invoke(null, 48 + digit));
    }
    // Key code 35 is the # key, so pressing it matches no bomb.
    assertEquals("no bomb holds 11", 11, keyToDigit.invoke(null, 35));
  }

  @Test
  public void onlyDigitKeysShootAndOnePressCountsPerUpdate() {
    GameScreen screen = new GameScreen();
    GameEngine engine = (GameEngine) Phone.field(screen, "gameLogic");
    screen.keyPressed(35);
    assertEquals(0, engine.shotCount);
    // Two digit presses arrive with no update between them, and only the first is counted.
    screen.keyPressed(49);
    screen.keyPressed(50);
    assertEquals(1, engine.shotCount);
  }

  @Test
  public void aDestroyedCityAddsItsScoreOnceThoughBombsKeepLanding() throws Exception {
    GameEngine engine = new GameEngine();
    engine.startLevel(0);
    engine.remainingHits = 1;
    DoomsDay_N240_320.levelScore = 40;
    DoomsDay_N240_320.totalScore = 0;
    Method update = GameEngine.class.getDeclaredMethod("updateGame");
    update.setAccessible(true);
    for (int bomb = 0; bomb < 2; bomb++) {
      // Each pass puts a fresh bomb in slot 0, with 280 in the bits Phone.fallingBomb reads as
      // height and 5 as its digit, then runs one update. With remainingHits at 1 the first pass
      // clears the city, and the second pass must not add the 40 again.
      engine.slots[0] = new int[] { 280 << 8 | 1 << 4, 5 };
      update.invoke(engine);
    }
    assertTrue(engine.levelCleared);
    assertEquals(40, DoomsDay_N240_320.totalScore);
  }

  @Test
  public void stageCounterRunsFourStagesACityAndEachCityHoldsItsFloors() {
    GameScreen screen = new GameScreen();
    GameEngine engine = (GameEngine) Phone.field(screen, "gameLogic");
    screen.enterStage(0);
    // Stages 1 to 3 keep level 0. The step to stage 4 moves level to 1, so a city lasts four
    // stages.
    for (int stage = 1; stage < 4; stage++) {
      screen.enterStage(GameEngine.stage + 1);
      assertEquals(stage, GameEngine.stage);
      assertEquals(0, GameEngine.level);
    }
    screen.enterStage(GameEngine.stage + 1);
    assertEquals(4, GameEngine.stage);
    assertEquals(1, GameEngine.level);
    // Level is 1 here, so floorsLeft was taken from buildingFloors[1]; taking a floor from it must
    // leave that table's first entry at 6.
    engine.floorsLeft[0]--;
    assertEquals("each round gets its own copy", 6, GameEngine.buildingFloors[1][0]);
    // For each of the four cities, totalFloors must equal the sum of that city's building heights.
    for (int city = 0; city < 4; city++) {
      int floors = 0;
      for (int j = 0; j < GameEngine.buildingFloors[city].length; j++) {
        floors += GameEngine.buildingFloors[city][j];
      }
      assertEquals(GameEngine.totalFloors[city], floors);
    }
  }
}
