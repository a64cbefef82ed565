import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode inside the test's JVM and presses its
 * keys the way the phone does.
 */
final class Phone {
  static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
  static DoomsDay_N240_320 midlet;
  static MainCanvas canvas;

  static void start() {
    // The system class loader makes the MIDlet use the test's classes, so the tests see its static
    // fields.
    Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "DoomsDay_N240_320" });
    waitFor(() -> current() instanceof MainCanvas);
    midlet = (DoomsDay_N240_320) MIDletBridge.getCurrentMIDlet();
    canvas = midlet.mainCanvas;
  }

  static Displayable current() {
    // Null before a MIDlet is current or after it has exited.
    return MIDletBridge.getCurrentMIDlet() == null ? null : Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
  }

  static void waitFor(BooleanSupplier condition) {
    // Polls every 20 ms for up to 15 s, then fails with "timed out".
    long deadline = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
      pause(20);
    }
    assertTrue("timed out", condition.getAsBoolean());
  }

  static void pause(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  static void press(int... keys) {
    for (int key : keys) {
      // Calls the canvas directly on the test thread, bypassing the event queue, so state has
      // changed by the time press returns.
      canvas.keyPressed(key);
    }
  }

  /** Presses fire once the menu slide has ended, as a player waits for it. */
  static void fire() {
    // A fire pressed while a slide runs is ignored.
    waitFor(() -> MainCanvas.transitionTimer == 0);
    press(FIRE);
  }

  /** From the start to the main menu. */
  static void toMenu() {
    start();
    // 7 is the splash screen; fire goes on to the main menu.
    waitFor(() -> MainCanvas.screenState == 7);
    press(FIRE);
  }

  /** From the main menu through the story and the slots into the first city. */
  static GameEngine play() {
    fire();
    fire();
    // Story, then the slots. Fire picks slot 0.
    waitFor(() -> MainCanvas.screenState == 5);
    press(FIRE);
    // Waits until floorsLeft is set, meaning the round has started.
    waitFor(() -> MainCanvas.screenState == 11 && engine().floorsLeft != null);
    return engine();
  }

  static GameEngine engine() {
    return (GameEngine) field(field(canvas, "renderer"), "gameLogic");
  }

  static Object field(Object owner, String name) {
    try {
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The index of a bomb falling high above the buildings with the given digit (0: any of 1 to 9),
   * or -1.
   */
  static int fallingBomb(GameEngine engine, int digit) {
    for (int k = 0; k < engine.slots.length; k++) {
      int bomb = engine.slots[k][0];
      int shown = engine.slots[k][1];
      // Low nibble 0 marks a falling bomb and a height under 100 means high up. Digit 0 excludes
      // the bonus bomb, which shows 10.
      if ((digit == 0 ? shown > 0 && shown < 10 : shown == digit) && (bomb & 0xF) == 0 && (bomb >> 8 & 0xFFF) < 100) {
        return k;
      }
    }
    return -1;
  }
}
