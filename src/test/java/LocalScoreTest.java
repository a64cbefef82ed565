/*
 * Saves and exits a round, declines the online submission and fills the local form. It checks that
 * an empty name or email is refused, that the score enters the top five, that menu item 3 opens,
 * and that the stored table reads back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LocalScoreTest {
  @Test
  public void declinedSubmitSavesTheScoreLocallyAndTopScoreShowsIt() {
    Phone.toMenu();
    Phone.play();
    // Left soft opens the pause menu, and fire on its item 0, Save Game And Exit, reaches state 9.
    Phone.press(Phone.LEFT_SOFT, Phone.FIRE);
    assertEquals(9, MainCanvas.screenState);
    DoomsDay_N240_320.totalScore = 120;
    // Right soft declines the online submission and brings up the local ScoreSubmitForm.
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitFor(() -> Phone.current() instanceof ScoreSubmitForm);
    ScoreSubmitForm form = (ScoreSubmitForm) Phone.current();

    form.nameField.setString("");
    form.emailField.setString("t@x.org");
    form.commandAction(form.okCommand, form);
    // The refused entry stores nothing, so slot 0 keeps the empty table's 0.
    assertEquals("an empty name is refused", 0, DoomsDay_N240_320.highScores[0]);
    form.nameField.setString("Tester");
    form.emailField.setString("");
    form.commandAction(form.okCommand, form);
    assertEquals("an empty email is refused", 9, MainCanvas.screenState);

    form.emailField.setString("t@x.org");
    form.commandAction(form.okCommand, form);
    assertEquals(0, MainCanvas.screenState);
    // The 120 goes in at the top; the other rows stay at the empty table's zeros and its default
    // names A to D.
    assertArrayEquals(new int[] { 120, 0, 0, 0, 0 }, DoomsDay_N240_320.highScores);
    assertArrayEquals(new String[] { "Tester", "A", "B", "C", "D" }, DoomsDay_N240_320.highScoreNames);
    // DOWN three times from item 0 selects item 3, which opens state 103.
    Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN);
    Phone.fire();
    assertEquals(103, MainCanvas.screenState);

    // Clearing the shared fields first shows that the values come back from the record store
    // through loadScores and readScores.
    DoomsDay_N240_320.highScores = new int[5];
    DoomsDay_N240_320.highScoreNames = new String[5];
    DoomsDay_N240_320.playerName = DoomsDay_N240_320.playerEmail = null;
    ScoreSubmitForm.loadScores();
    DoomsDay_N240_320.readScores(ScoreSubmitForm.scoreData);
    assertArrayEquals(new int[] { 120, 0, 0, 0, 0 }, DoomsDay_N240_320.highScores);
    assertArrayEquals(new String[] { "Tester", "A", "B", "C", "D" }, DoomsDay_N240_320.highScoreNames);
    assertEquals("Tester", DoomsDay_N240_320.playerName);
    assertEquals("t@x.org", DoomsDay_N240_320.playerEmail);
  }
}
