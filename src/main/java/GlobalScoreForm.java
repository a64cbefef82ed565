/*
 * Fetches a top-ten list over HTTP, parses it and shows it on this form. fetchScores shows a wait
 * line, reads the whole response body into rawData and rejects any status but OK. parseScores then
 * splits the body into name and score pairs and replaces the form's items with ten numbered lines.
 * On any failure the midlet returns to its menu, an error alert is shown over mainCanvas and the
 * form is emptied. The Back command, added only after parsing, does the same return and clearing,
 * so each fetch starts from an empty form.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class GlobalScoreForm extends Form
  implements CommandListener
{
  private String[][] scores;
  private String rawData;
  private Command backCommand;
  private Alert errorAlert;
  HttpConnection connection;
  DoomsDay_N240_320 game;

  public GlobalScoreForm(DoomsDay_N240_320 midlet)
  {
    super("Global Scorecard");
    game = midlet;
    backCommand = new Command("Back", Command.BACK, 1);
    errorAlert = new Alert("Connection Error");
    errorAlert.setString("Couldn't retrieve data from the server.");
    errorAlert.setType(AlertType.ERROR);
    errorAlert.setTimeout(3000);
    setCommandListener(this);
  }

  public final void fetchScores()
  {
    append("Please wait while retrieving online scores...");
    InputStream inStream = null;
    try
    {
      // Eleven rows of name and score; each cell stays null until the parser reaches it.
      scores = new String[11][2];
      rawData = "";
      connection = (HttpConnection)Connector.open("http://www.scores.example/backend/globalhighscore.asp?game=DoomsDay&series=N240_320&country=southafrica&top=10");

      
      inStream = connection.openInputStream();
      int length = (int)connection.getLength();
      // Any status but OK is a failure, so an error page is never listed as scores.
      if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
        throw new IOException("HTTP " + connection.getResponseCode());
      }

      // With a known length, at most that many bytes are read, stopping early at end of stream; an
      // unknown length (-1) reads to end of stream. Each byte becomes one char, so multi-byte text
      // is not decoded.
      if (length > 0) {
        int ch;
        for (int i = 0; i < length && (ch = inStream.read()) != -1; i++)
          rawData += (char)ch;
      }
      else
      {
        int ch;
        while ((ch = inStream.read()) != -1) {
          rawData += (char)ch;
        }
      }

      parseScores();
    }
    catch (Exception e) {
      // Any exception lands here, including the status check above and parse setup, so the user
      // always leaves the form.
      game.returnToMenu();
      Display.getDisplay(game).setCurrent(errorAlert, game.mainCanvas);
      while (size() > 0) {
        delete(size() - 1);
      }
      e.printStackTrace();
    } finally {
      try {
        if (inStream != null) {
          inStream.close();
        }
        connection.close();
        connection = null;
        System.gc();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void parseScores()
  {
    try {
      int row = 0;
      int col = 0;
      // Removes the wait message appended by fetchScores.
      delete(0);
      scores[0][0] = "";
      // fields are separated by "~~", alternating name and score
      for (int i = 0; i < rawData.length(); i++) {
        // Example: "Ann~~120~~Bob~~90" gives scores[0] = {"Ann","120"} and scores[1] =
        // {"Bob","90"}; each separator starts the next cell as "" and skips its second '~'.
        if ((rawData.charAt(i) == '~') && (rawData.charAt(i + 1) == '~')) {
          if (col == 1) {
            row++;
            col = 0;
          } else {
            col++;
          }
          scores[row][col] = "";
          i++;
        } else {
          scores[row][col] += rawData.charAt(i);
        }
      }
      while (size() > 0)
        delete(size() - 1);
      append("Top 10 scores\n");
      // Always appends ten lines, one per rank, whether or not the answer had that many rows.
      for (int i = 0; i < 10; i++) {
        // Empty names, the literal "null" and rows the answer never reached are unfilled rows.
        if ((scores[i][0] != null) && (scores[i][0].length() != 0) && (!scores[i][0].equals("null"))) {
          append((i + 1) + ". " + scores[i][0] + " - " + scores[i][1] + "\n");
        } else {
          append("No player played");
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Outside the try, so Back is offered even when parsing failed.
    addCommand(backCommand);
  }

  public final void commandAction(Command comm, Displayable disp) {
    if (comm == backCommand) {
      try {
        System.gc();
      } catch (Exception e) {
        e.printStackTrace();
      }
      game.returnToMenu();

      Display.getDisplay(game).setCurrent(game.mainCanvas);

      // Emptying the form here lets the next fetchScores start with only its wait message, which
      // parseScores deletes as item 0.
      while (size() > 0) {
        delete(size() - 1);
      }
      removeCommand(backCommand);
    }
  }
}
