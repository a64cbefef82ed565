/*
 * Checks that the main menu selection wraps at both ends of items 0 to 6. It also checks that fire
 * on an info page or on the menu is ignored until transitionTimer has run out.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {
  /**
   * Reads the canvas's private menu index by reflection.
   */
  private static int selected() {
    return (Integer) Phone.field(Phone.canvas, "mainMenuIndex");
  }

  @Test
  public void menuWrapsAndInfoPagesOpenOnceTheSlideHasEnded() {
    Phone.toMenu();
    Phone.press(Phone.UP);
    assertEquals(6, selected());
    Phone.press(Phone.DOWN);
    assertEquals(0, selected());

    Phone.press(Phone.DOWN);
    Phone.fire();
    assertEquals(101, MainCanvas.screenState);
    Phone.press(Phone.FIRE);
    assertEquals("fire is ignored while the page slides in", 101, MainCanvas.screenState);
    Phone.fire();
    assertEquals(0, MainCanvas.screenState);

    // Item 5 opens state 105, just as item 1 opened 101.
    Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
    Phone.press(Phone.FIRE);
    assertEquals("fire is ignored while the menu slides back", 0, MainCanvas.screenState);
    Phone.fire();
    assertEquals(105, MainCanvas.screenState);
    Phone.fire();
    assertEquals(0, MainCanvas.screenState);
  }
}
