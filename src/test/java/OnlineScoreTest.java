/*
 * Runs ScoreServer on a free port and sets it as the HTTP proxy, so the game's score requests
 * reach it. Two submissions check the country picker's wrapping and the server's highest-first
 * list. Stopping the server checks the connection error path. A socket that hangs up after three
 * seconds checks that OK returns at once, that the failure is shown, and that a retry stores the
 * score locally only once.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class OnlineScoreTest {
  /** Plays, saves and exits, says Yes to the submit prompt, picks a country and fills the form. */
  private static ScoreSubmitForm submit(String name, int score, int... countryKeys) {
    Phone.toMenu();
    Phone.play();
    Phone.press(Phone.LEFT_SOFT, Phone.FIRE);
    DoomsDay_N240_320.totalScore = score;
    // Left soft answers Yes and opens the country picker, state 10.
    Phone.press(Phone.LEFT_SOFT);
    assertEquals(10, MainCanvas.screenState);
    Phone.press(countryKeys);
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> Phone.current() instanceof ScoreSubmitForm);
    ScoreSubmitForm form = (ScoreSubmitForm) Phone.current();
    form.nameField.setString(name);
    form.emailField.setString(name + "@x.org");
    form.commandAction(form.okCommand, form);
    return form;
  }

  /**
   * Reads the text of one StringItem on the global score form.
   */
  private static String text(GlobalScoreForm form, int item) {
    return ((StringItem) form.get(item)).getText();
  }

  @Test
  public void submittedScoresAreListedHighestFirstAndFailuresAreShown() throws Exception {
    HttpServer server = ScoreServer.start(0);
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

    submit("Ann", 120, Phone.LEFT, Phone.RIGHT, Phone.LEFT, Phone.UP, Phone.DOWN, Phone.DOWN);
    assertEquals("groups and rows wrap", "Zimbabwe", DoomsDay_N240_320.country);
    Phone.waitFor(() -> MainCanvas.screenState == 0);
    // The selection is on item 0, so UP wraps to the last item and fire ends the MIDlet, as in
    // ExitTest; submit then starts a fresh one.
    Phone.press(Phone.UP, Phone.FIRE);
    // With no picker keys, the first entry, Algeria, is sent.
    submit("Bob", 300);
    assertEquals("Algeria", DoomsDay_N240_320.country);
    Phone.waitFor(() -> MainCanvas.screenState == 0);

    // Item 4 opens the global score page, and left soft there fills the canvas's scoreScreen form
    // from the server.
    Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
    Phone.fire();
    Phone.press(Phone.LEFT_SOFT);
    GlobalScoreForm scores = (GlobalScoreForm) Phone.field(Phone.canvas, "scoreScreen");
    // Items 1 to 3 are the ranked rows. The server sends null for rows nobody has filled, and the
    // form shows them as No player played.
    assertEquals("1. Bob - 300\n", text(scores, 1));
    assertEquals("2. Ann - 120\n", text(scores, 2));
    assertEquals("No player played", text(scores, 3));
    scores.commandAction((Command) Phone.field(scores, "backCommand"), scores);
    assertEquals(0, MainCanvas.screenState);

    // With the server gone, the fetch fails, the canvas returns to the menu and the form is left
    // with no items.
    server.stop(0);
    Phone.fire();
    Phone.press(Phone.LEFT_SOFT);
    assertEquals("Connection Error returns to the menu", 0, MainCanvas.screenState);
    assertEquals(0, scores.size());
    // The selection is still on item 4, so two DOWN presses reach the last item and fire ends the
    // MIDlet before the next submit.
    Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
    // A server that takes three seconds and then hangs up.
    ServerSocket slow = new ServerSocket(0);
    System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
    // Each connection is held for three seconds and then closed, so the request fails well after
    // OK has returned.
    new Thread(() -> {
      try {
        while (true) {
          Socket socket = slow.accept();
          Phone.pause(3000);
          socket.close();
        }
      } catch (IOException e) {
        // closed at the end of the test
      }
    }).start();
    ScoreSubmitForm form = submit("Cid", 50);
    assertSame("OK does not wait for the server", form.nameField, form.get(0));
    // The first pass waits for the failure of the request OK already started; the second pass
    // presses OK again to retry.
    for (int attempt = 0; attempt < 2; attempt++) {
      if (attempt == 1) {
        form.commandAction(form.okCommand, form);
      }
      Phone.waitFor(() -> form.size() == 1 && "Connection Failed\n".equals(((StringItem) form.get(0)).getText()));
      synchronized (form) {
        // waits for the submission's thread to end
      }
    }
    // Closing the socket makes accept throw, which ends the loop thread.
    slow.close();
    assertArrayEquals("a retry does not add the score again", new int[] { 50, 0, 0, 0, 0 }, DoomsDay_N240_320.highScores);
  }
}
