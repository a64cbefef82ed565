/*
 * Right after start, fire finds the canvas in state 8. The loading bar then runs out to the
 * splash, state 7, with no slide pending, and fire reaches the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
  @Test
  public void loadingBarRunsOutToTheSplashAndFireReachesTheMainMenu() {
    Phone.start();
    Phone.press(Phone.FIRE);
    assertEquals(8, MainCanvas.screenState);
    Phone.waitFor(() -> MainCanvas.screenState == 7);
    assertEquals(0, MainCanvas.transitionTimer);
    Phone.press(Phone.FIRE);
    assertEquals(0, MainCanvas.screenState);
  }
}
