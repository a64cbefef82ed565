import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Drives one game session on its own thread: a 40 ms sleep loop that advances play at most once
 * every 80 ms and only while not paused.
 */
public final class GameEngine
  implements Runnable
{
  private long lastTick;
  public static final int[][][] buildingRects = { { { 0, 256, 13, 13 }, { 13, 253, 12, 12 }, { 25, 246, 14, 15 }, { 39, 244, 14, 14 }, { 53, 240, 14, 14 }, { 67, 240, 14, 14 }, { 81, 238, 14, 12 }, { 95, 238, 15, 12 }, { 113, 233, 13, 14 }, { 126, 233, 13, 14 }, { 139, 233, 13, 14 }, { 158, 231, 17, 15 }, { 178, 230, 19, 13 }, { 199, 229, 14, 14 }, { 213, 229, 13, 14 }, { 226, 229, 13, 14 } }, { { 4, 249, 14, 13 }, { 18, 248, 11, 13 }, { 29, 248, 12, 13 }, { 44, 248, 9, 14 }, { 53, 246, 15, 14 }, { 68, 248, 10, 14 }, { 78, 240, 16, 20 }, { 94, 245, 9, 15 }, { 103, 240, 17, 20 }, { 122, 245, 12, 15 }, { 134, 245, 13, 15 }, { 147, 246, 12, 13 }, { 159, 246, 12, 13 }, { 172, 246, 18, 14 }, { 190, 245, 16, 14 }, { 206, 245, 15, 14 }, { 221, 247, 16, 15 } }, { { 4, 231, 15, 15 }, { 22, 233, 13, 14 }, { 35, 233, 13, 14 }, { 49, 229, 11, 12 }, { 60, 229, 10, 12 }, { 72, 229, 14, 14 }, { 86, 229, 14, 14 }, { 101, 232, 12, 14 }, { 113, 232, 13, 14 }, { 127, 235, 15, 15 }, { 142, 235, 14, 15 }, { 156, 240, 14, 12 }, { 170, 235, 15, 15 }, { 185, 236, 13, 14 }, { 198, 236, 13, 13 }, { 213, 236, 13, 13 }, { 226, 236, 13, 13 } }, { { 3, 254, 13, 13 }, { 16, 254, 13, 13 }, { 29, 256, 14, 13 }, { 43, 252, 14, 12 }, { 57, 252, 14, 12 }, { 66, 251, 16, 14 }, { 75, 250, 14, 13 }, { 89, 250, 14, 13 }, { 103, 250, 13, 13 }, { 116, 253, 15, 14 }, { 131, 253, 15, 14 }, { 146, 255, 14, 12 }, { 161, 252, 17, 14 }, { 178, 252, 17, 14 }, { 199, 253, 13, 13 }, { 212, 251, 13, 13 }, { 225, 249, 12, 13 } } };
  public static final int[][] buildingFloors = { { 4, 4, 3, 3, 2, 2, 4, 4, 4, 4, 4, 3, 3, 4, 4, 4 }, { 6, 5, 5, 4, 5, 4, 2, 8, 2, 4, 4, 4, 4, 7, 4, 4, 5 }, { 5, 6, 6, 3, 3, 5, 5, 4, 4, 2, 2, 3, 2, 4, 4, 3, 3 }, { 4, 4, 5, 5, 5, 10, 3, 3, 3, 6, 6, 4, 4, 4, 8, 8, 8 } };
  public static final int[] totalFloors = { 56, 77, 64, 90 };
  public static final int[] thresholds = { 188, 144, 163, 126 };
  // A round's length per level, in ms.
  public static final int[] levelTimes = { 90000, 90000, 90000, 90000 };
  public int[] floorsLeft;
  public int[][] activeRects;
  public boolean gameOver;
  public boolean levelCleared;
  public int remainingHits; 
  public static int level, stage;
  private int spawnCooldown;
  private int[] spawnDelays = { 5, 5, 5, 5 };
  public long elapsedMillis;
  public int timeLeft;
  private int lastBonusStep;
  private int pendingKey;
  // per slot: [0] packs x (bits 20+), y (bits 8-19), speed (bits 4-7) and a hit counter (bits 0-3);
  // [1] is the digit to press, 10 clears every slot
  int[][] slots;
  private Random random = new Random();
  private Player impactPlayer;
  public int shotCount;
  public int hitCount;
 
  public final void run() {
    impactPlayer = MainCanvas.loadPlayer("/sound/black.mid");
    while (!DoomsDay_N240_320.stopped)
    {
      try
      {
        Thread.sleep(40L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      // The 80 ms gate measures from the end of the previous update, so a slow update pushes the
      // next one back instead of queueing extra steps.
      if (System.currentTimeMillis() - lastTick > 80L) {
        if (!DoomsDay_N240_320.paused) {
          updateGame();
        }
        lastTick = System.currentTimeMillis();
      }
    }
    if (impactPlayer != null) {
      impactPlayer.close();
      impactPlayer = null;
    }
  }

  public final void stopGame() {
    DoomsDay_N240_320.stopped = true;
    DoomsDay_N240_320.paused = false;
    wakeThread();
  }

  private synchronized void updateGame() {
    // Adds the wall time since the last update, so elapsedMillis keeps growing while paused only
    // by the one gap before resuming.
    elapsedMillis += System.currentTimeMillis() - lastTick;
    timeLeft = Math.max(0, levelTimes[level] - (int) elapsedMillis);

    // The level's time, ninety seconds, ends the round unless it was cleared or it is stage 15;
    // the bonus is levelScore scaled by hits per shot.
    if ((elapsedMillis > levelTimes[level]) && (!levelCleared) && (stage != 15)) {
      gameOver = true;
      DoomsDay_N240_320.bonusPoints = 0;
      try
      {
        // With no shots fired the division throws and the whole addition is skipped, leaving
        // totalScore unchanged.
        DoomsDay_N240_320.bonusPoints = hitCount * DoomsDay_N240_320.levelScore / shotCount;
        DoomsDay_N240_320.totalScore += DoomsDay_N240_320.levelScore + DoomsDay_N240_320.bonusPoints;
      }
      catch (ArithmeticException ignored) {
      }
      stopGame();
      return;
    }
    // hitCounted lets one key press count as at most one hit per update, and soundPlayed caps the
    // hit sound at one per update.
    int hitCounted = 0; int soundPlayed = 0; for (int k = 0; k < slots.length; k++) {
      if ((pendingKey != 0) && (pendingKey == slots[k][1])) {
        if (hitCounted == 0) {
          hitCounted = 1;
          hitCount += 1;
        }

        // The 10 digit (key '0') clears every live slot at 10 points each and ends the scan for
        // this update.
        if (slots[k][1] == 10) {
          for (int other = 0; other < slots.length; other++) {
            if (slots[other][1] != 0) {
              // Adding 4 sets the low hit counter to nonzero, so the bits 0-3 test below skips the
              // slot until it is cleared.
              slots[other][0] += 4;
              slots[other][1] = 0;

              DoomsDay_N240_320.levelScore += 10;
            }
          }
          break;
        }

        slots[k][0] += 4;
        slots[k][1] = 0;

        DoomsDay_N240_320.levelScore += 10;
      }

      // Only slots whose hit counter is zero move or respawn; a slot with a digit moves, an empty
      // slot may spawn.
      if ((slots[k][0] & 0xF) == 0) {
        if (slots[k][1] != 0) {
          // Moves y down by speed and keeps x, speed and counter: with y 100 and speed 3 the new y
          // is 103.
          slots[k][0] = (((slots[k][0] >> 8 & 0xFFF) + (slots[k][0] >> 4 & 0xF) << 8) + (slots[k][0] & ~0xFFF00));

          // Collision is checked only once y passes the level's threshold, then against each
          // target rectangle widened 6 pixels in x.
          if ((slots[k][0] >> 8 & 0xFFF) > thresholds[level])
            for (int j = 0; j < floorsLeft.length; j++)
              if ((activeRects[j][0] + activeRects[j][2] >= (slots[k][0] >> 20 & 0xFFF)) && (activeRects[j][0] <= (slots[k][0] >> 20 & 0xFFF) + 6) && (activeRects[j][1] - (floorsLeft[j] - 1) * activeRects[j][3] < (slots[k][0] >> 8 & 0xFFF)))
              {
                if ((DoomsDay_N240_320.soundEnabled) && (soundPlayed == 0)) {
                  // A started player is stopped first, so the sound restarts from its beginning.
                  if (impactPlayer.getState() == Player.STARTED)
                    try {
                      impactPlayer.stop();
                    } catch (MediaException e) {
                      e.printStackTrace();
                    }
                  try {
                    impactPlayer.start();
                  } catch (MediaException e) {
                    e.printStackTrace();
                  }
                  soundPlayed = 1;
                }
                // Hit slot is zeroed entirely, making it free for the next spawn.
                slots[k][1] = 0;
                slots[k][0] = 0;
                // A building with no floors left can still absorb a slot without lowering
                // remainingHits.
                if (floorsLeft[j] > 0) {
                  floorsLeft[j]--;
                  if (remainingHits > 0) {
                    remainingHits--;
                  }
                }
                // The city's score is added once, on the hit that clears it; later hits add nothing.
                if (remainingHits == 0 && !levelCleared) {
                  levelCleared = true;
                  DoomsDay_N240_320.totalScore += DoomsDay_N240_320.levelScore;
                }
                break;
              }
        }
        else if (spawnCooldown <= 0) {
          // Only one spawn happens per cooldown; the countdown is the level's delay, decremented
          // once per update.
          spawnCooldown = spawnDelays[level];
          // A key-0 slot appears once per 15-second step, when the whole second is a multiple of
          // 15 and that step has not yet produced one.
          if ((elapsedMillis / 1000L % 15L == 0L) && (lastBonusStep != elapsedMillis / 15000L)) {
            slots[k][1] = 10;
            lastBonusStep = ((int)(elapsedMillis / 15000L));
          } else {
            // Masking the sign bit keeps the remainder non-negative, giving digits 1 to 9.
            slots[k][1] = ((random.nextInt() & 0x7FFFFFFF) % 9 + 1);
          }
          // x in 0..233 at bit 20; speed 1..(4+level) at bit 4 with y and counter starting at
          // zero.
          slots[k][0] = ((random.nextInt() & 0x7FFFFFFF) % 234 << 20);
          slots[k][0] += ((random.nextInt() & 0x7FFFFFFF) % (4 + level) + 1 << 4);
        }
      }
    }
    // Clears the key each update so a press is consumed once whether or not it matched.
    pendingKey = 0;
    spawnCooldown -= 1;
  }

  private void wakeThread() {
    synchronized (this) {
      notify();
    }
  }

  public final synchronized void onKeyPressed(int c) {
    // Ignores presses while one is still waiting, so shotCount counts at most one press per
    // update. Synchronized with updateGame, so a press never lands between its scan and its clear.
    if ((pendingKey == 0) && (!levelCleared) && (!gameOver)) {
      shotCount += 1;
      pendingKey = keyToDigit(c);
    }
  }

  /**
   * Maps key codes '0'-'9' to 10 and 1-9; any other key becomes 11, which no slot holds, so it
   * counts as a miss.
   */
  private static int keyToDigit(int c) {
    switch (c) {
    case Canvas.KEY_NUM0:
      return 10;
    case Canvas.KEY_NUM1:
      return 1;
    case Canvas.KEY_NUM2:
      return 2;
    case Canvas.KEY_NUM3:
      return 3;
    case Canvas.KEY_NUM4:
      return 4;
    case Canvas.KEY_NUM5:
      return 5;
    case Canvas.KEY_NUM6:
      return 6;
    case Canvas.KEY_NUM7:
      return 7;
    case Canvas.KEY_NUM8:
      return 8;
    case Canvas.KEY_NUM9:
      return 9;
    }
    return 11;
  }

  /**
   * Call before the engine thread runs: reset() clears state, then the buildings are loaded with
   * their own copy of the floor counts.
   */
  public final void startLevel(int lvl) {
    reset();
    remainingHits = totalFloors[lvl]; 
    floorsLeft = new int[buildingFloors[lvl].length];
    System.arraycopy(buildingFloors[lvl], 0, floorsLeft, 0, buildingFloors[lvl].length);
    activeRects = buildingRects[lvl];

    level = lvl;
    // reset() has already incremented stage, so it is overwritten here with lvl times 4.
    stage = lvl << 2;
  }

  public final void reset() {
    slots = new int[15][2];

    lastTick = System.currentTimeMillis();
    gameOver = false;
    DoomsDay_N240_320.paused = false;
    DoomsDay_N240_320.stopped = false;
    DoomsDay_N240_320.levelScore = 0;
    levelCleared = false;
    elapsedMillis = 0L;
    hitCount = 0;
    lastBonusStep = 0;
    shotCount = 0;
    stage++;
  }
}
