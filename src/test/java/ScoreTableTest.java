/*
 * Fills the local table through ScoreSubmitForm directly. A tie goes below the earlier entry, a
 * higher score moves in above, and a 0 does not enter over the default zeros, though its name and
 * email are still kept.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoreTableTest {
  private static void submit(ScoreSubmitForm form, String name, int score) {
    form.setResult(false, score);
    form.nameField.setString(name);
    form.emailField.setString("e@x.org");
    form.commandAction(form.okCommand, form);
  }

  @Test
  public void higherScoresMoveInAboveTiesBelowAndTheTableIsStoredInItsMarkedForm() {
    Phone.start();
    ScoreSubmitForm form = new ScoreSubmitForm(Phone.midlet);
    submit(form, "Ann", 50);
    submit(form, "Bob", 50);
    submit(form, "Cid", 70);
    submit(form, "Dan", 0);
    assertArrayEquals(new int[] { 70, 50, 50, 0, 0 }, DoomsDay_N240_320.highScores);
    assertArrayEquals(new String[] { "Cid", "Ann", "Bob", "A", "B" }, DoomsDay_N240_320.highScoreNames);
    ScoreSubmitForm.loadScores();
    assertEquals("Cid@70/Ann*50~Bob^50(A)0!B#0%Dan&e@x.org$+", ScoreSubmitForm.scoreData);
  }
}
