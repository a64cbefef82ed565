/*
 * Collects a player's name and email, keeps the score in a local top-five table in a record store,
 * and can also submit it to an online server. setResult must be called before the form is shown,
 * to choose online or local and reset saved. OK checks the fields, copies them into the midlet's
 * static playerName and playerEmail, then either saves locally and returns to the menu, or starts
 * run on a new thread that submits and then saves. The static store and scoreData are shared:
 * loadScores fills scoreData from record 1, creating a default record in an empty store, and
 * saveScores rebuilds the table and overwrites record 1.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreSubmitForm extends Form
  implements CommandListener, Runnable
{
  DoomsDay_N240_320 game;
  boolean submitOnline;
  int score;
  // Set once this score is in the local table, so a retried submission does not add it again.
  boolean saved;
  HttpConnection connection;
  static RecordStore store;
  public static String scoreData;
  TextField nameField;
  TextField emailField;
  Command cancelCommand;
  Command okCommand;

  public ScoreSubmitForm(DoomsDay_N240_320 midlet)
  {
    super("Submit Your Score");
    game = midlet;
    okCommand = new Command("OK", Command.SCREEN, 1);
    cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    // Names are capped at 15 characters and emails at 30.
    nameField = new TextField("Your name:", "", 15, TextField.ANY);
    emailField = new TextField("Email:", "", 30, TextField.ANY);

    nameField.setString(DoomsDay_N240_320.playerName);
    emailField.setString(DoomsDay_N240_320.playerEmail);
    addCommand(okCommand);
    addCommand(cancelCommand);
    append(nameField);
    append(emailField);

    setCommandListener(this);
  }

  /**
   * Sets up one submission; clearing saved lets the new score be stored once.
   */
  final void setResult(boolean online, int total)
  {
    submitOnline = online;
    score = total;
    saved = false;
  }

  public final void commandAction(Command c, Displayable disp) {
    if (c == okCommand) {
      // An empty field keeps the player on this form; the alert returns to it after its timeout.
      if (nameField.getString().length() == 0 || emailField.getString().length() == 0) {
        Alert alert = new Alert("ERROR");
        alert.setString("Name and email can not be null");
        alert.setType(AlertType.ERROR);
        alert.setTimeout(3000);
        Display.getDisplay(game).setCurrent(alert);
        return; }
      DoomsDay_N240_320.playerName = nameField.getString();
      DoomsDay_N240_320.playerEmail = emailField.getString();

      // A score the player chose not to submit is only saved locally; one to submit is first sent
      // and then saved inside submitScore, on its own thread so the network call never blocks the
      // event thread.
      if (!submitOnline) {
        saveScores();
        game.returnToMenu();
        Display.getDisplay(game).setCurrent(game.mainCanvas);
      }
      else {
        // Appended as a summary each time OK is pressed for an online submission.
        append("Name:" + DoomsDay_N240_320.playerName + "\nEmail: " + DoomsDay_N240_320.playerEmail + "\nContrystr: " + DoomsDay_N240_320.country + "\nScore: " + score + "\n");
        new Thread(this).start();
      }
    }
    else if (c == cancelCommand) {
      game.returnToMenu();
      Display.getDisplay(game).setCurrent(game.mainCanvas);
    }
  }

  /**
   * Synchronized on the form, so threads started by repeated OK presses submit one after another
   * rather than sharing connection.
   */
  public final synchronized void run() {
    submitScore();
  }

  /**
   * Walks the five ranks until the new entry beats one; from there each pair shifts a rank lower,
   * ties included, and the fifth drops out.
   */
  private boolean insertScore()
  {
    // Example: highScores {500,400,300,200,100} and score 350 pass ranks 0 and 1, take rank 2,
    // push 300 and 200 down one and drop 100; a score equal to an existing one lands below it, and
    // 50 leaves the table unchanged and returns false.
    boolean placed = false;
    int carriedScore = score;
    String carriedName = DoomsDay_N240_320.playerName;
    for (int i = 0; i < 5; i++) {
      if (placed || DoomsDay_N240_320.highScores[i] < carriedScore) {
        placed = true;
        int temp = DoomsDay_N240_320.highScores[i];
        DoomsDay_N240_320.highScores[i] = carriedScore;
        carriedScore = temp;
        String tempName = DoomsDay_N240_320.highScoreNames[i];
        DoomsDay_N240_320.highScoreNames[i] = carriedName;
        carriedName = tempName;
      }
    }
    // five name/score pairs followed by player name, email and country, each part ended by its own marker
    scoreData = DoomsDay_N240_320.highScoreNames[0] + "@" + DoomsDay_N240_320.highScores[0] + "/" + DoomsDay_N240_320.highScoreNames[1] + "*" + DoomsDay_N240_320.highScores[1] + "~" + DoomsDay_N240_320.highScoreNames[2] + "^" + DoomsDay_N240_320.highScores[2] + "(" + DoomsDay_N240_320.highScoreNames[3] + ")" + DoomsDay_N240_320.highScores[3] + "!" + DoomsDay_N240_320.highScoreNames[4] + "#" + DoomsDay_N240_320.highScores[4] + "%" + DoomsDay_N240_320.playerName + "&" + DoomsDay_N240_320.playerEmail + "$" + DoomsDay_N240_320.country + "+";

    return placed;
  }

  private void saveScores()
  {
    try {
      byte[] b = null;
      // Updates highScores and highScoreNames in memory and rebuilds scoreData before it is
      // serialised with writeUTF's length prefix.
      insertScore();
      try
      {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        DataOutputStream ds = new DataOutputStream(bs);
        ds.writeUTF(scoreData);
        b = bs.toByteArray();
        ds.close();
      } catch (IOException e) {
        throw new RecordStoreException();
      }

      store = RecordStore.openRecordStore("DoomsDay", true);
      // Overwrites record 1, so loadScores must have run first to create it; a missing record
      // raises a RecordStoreException, handled below.
      store.setRecord(1, b, 0, b.length);

      closeStore();
    } catch (RecordStoreException e) {
      closeStore();
      System.out.println("xxxxxxxxx");
    }
  }

  private void submitScore()
  {
    append("Please wait while retrieving online scores...");
    try {
      // Spaces in the name become underscores; the other values go into the query as they are.
      connection = (HttpConnection)Connector.open("http://www.scores.example/backend/scoresubmission.asp?game=DoomsDay&name=" + DoomsDay_N240_320.playerName.replace(' ', '_') + "&score=" + score + "&series=" + "N240_320" + "&email=" + DoomsDay_N240_320.playerEmail + "&country=" + DoomsDay_N240_320.country);

      
      // Only an OK answer counts as submitted; any other status shows the error like a failed
      // connection.
      if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
        throw new IOException("HTTP " + connection.getResponseCode());
      }

      // On success the form is emptied and OK removed, so the same score is not sent again.
      while (size() > 0) {
        delete(size() - 1);
      }
      removeCommand(okCommand);

      game.returnToMenu();
      Display.getDisplay(game).setCurrent(game.mainCanvas);
    }
    catch (Exception e) {
      e.printStackTrace();
      // On failure only "Connection Failed" remains; OK stays, and the text fields, though removed
      // from the form, keep their values, so pressing OK retries the submission.
      while (size() >= 1) {
        delete(size() - 1);
      }
      append("Connection Failed\n");
    }
    finally {
      try {
        if (connection != null) {
          connection.close();
          connection = null;
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // The score is stored locally once, whether or not the submission reached the server; OK
    // after a failure only sends it again.
    if (!saved) {
      saveScores();
      saved = true;
    }
  }

  /**
   * Writes a placeholder table of five names with zero scores and empty player fields. It runs
   * only from loadScores while store is open and empty, so the record gets ID 1, the one
   * saveScores overwrites.
   */
  private static void addDefaultRecord()
  {
    ByteArrayOutputStream bs = new ByteArrayOutputStream();
    DataOutputStream ds = new DataOutputStream(bs);
    try
    {
      byte[] b = null;
      try {
        scoreData = "A@0/B*0~C^0(D)0!E#0%&$+";
        ds.writeUTF(scoreData);
        b = bs.toByteArray();
        ds.close();
      } catch (IOException e) {
        System.out.println(e);
        throw new RecordStoreException();
      }
      store.addRecord(b, 0, b.length);
    } catch (RecordStoreException e) {
      closeStore();
      System.out.println(e);
    }
  }

  /**
   * Call before saving, so record 1 exists. If the stored record cannot be decoded, scoreData
   * keeps its previous value.
   */
  public static void loadScores()
  {
    try {
      store = RecordStore.openRecordStore("DoomsDay", true);
      if (store.getNumRecords() == 0)
        addDefaultRecord();
      else {
        byte[] b;
        if ((b = store.getRecord(1)) != null) {
          try
          {
            ByteArrayInputStream in = new ByteArrayInputStream(b);
            DataInputStream ds = new DataInputStream(in);
            scoreData = ds.readUTF();

            ds.close();
            // An empty stored string is replaced by the same placeholder table addDefaultRecord
            // writes.
            if (scoreData.equals("")) {
              scoreData = "A@0/B*0~C^0(D)0!E#0%&$+";
            }
          }
          catch (IOException e)
          {
          }
        }
      }
    } catch (RecordStoreException e) {
      System.out.println(e);
    }
    closeStore();
  }

  /**
   * Setting store to null makes repeated calls do nothing, since both success and failure paths
   * may reach it.
   */
  private static void closeStore() {
    if (store != null) {
      try {
        store.closeRecordStore();
      }
      catch (RecordStoreException rms)
      {
      }
      store = null;
    }
  }
}
