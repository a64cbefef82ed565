/*
 * From main menu item 0, UP wraps the selection to the last item, and fire on it ends the MIDlet,
 * after which it has no context left.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
  @Test
  public void exitEndsTheMidlet() {
    Phone.toMenu();
    assertNotNull(MIDletBridge.getMIDletContext(Phone.midlet));
    Phone.press(Phone.UP, Phone.FIRE);
    assertNull(MIDletBridge.getMIDletContext(Phone.midlet));
  }
}
