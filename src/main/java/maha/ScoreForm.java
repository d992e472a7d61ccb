/*
 * Shows the game statistics kept by a Score as one form. update clears the form and rebuilds it as
 * text lines: game count, then highest, lowest and average score, then highest and average blocks
 * left. Any value of -1 shows as N/A. Call update before each display so the figures are current.
 */
package maha;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/** Score form.
 * Displays current score record.
 */

public class ScoreForm extends Form implements CommandListener
{
  private Score score;

  public ScoreForm(Score s)
  {
    super("Maha - "+ Resources.getString(Resources.ID_SCORES));
    score = s;
    if (s == null)
      System.err.println("null");
  }

  /** Update data displayed on this form. */
  public void update()
  {
    // Clearing first keeps repeated update calls from stacking duplicate lines.
    deleteAll();
    append(Resources.getString(Resources.ID_GAMES)+": "+itos(score.getGameCount())+"\n");

    append("\n"+ Resources.getString(Resources.ID_SCORES)+"\n");
    append(Resources.getString(Resources.ID_HIGHEST)+": "+
	   itos(score.getHighScore())+"\n");
    append(Resources.getString(Resources.ID_LOWEST)+": "+
	   itos(score.getLowScore())+"\n");
    append(Resources.getString(Resources.ID_AVERAGE)+": "+
	   itos(score.getAverageScore())+"\n");

    append("\n"+ Resources.getString(Resources.ID_BLOCKS_LEFT)+"\n");
    append(Resources.getString(Resources.ID_HIGHEST)+": "+
	   itos(score.getHighBlocks())+"\n");
    append(Resources.getString(Resources.ID_AVERAGE)+": "+
	   itos(score.getAverageBlocks())+"\n");
  }

  public void commandAction(Command c, Displayable d)
  {
  }

  // Utilities

  public void deleteAll()
  {
    int n = size();

    // Post-decrement tests and then lowers n, so three items are deleted at indices 2, 1 and 0.
    // Going from the end keeps the remaining indices valid.
    while (n-- > 0)
      delete(n);
  }

  private String itos(int i)
  {
    // The Score getters return -1 when nothing is recorded yet.
    if (i == -1)
      return "N/A";

    return String.valueOf(i);
  }
}
// end of maha.ScoreForm
