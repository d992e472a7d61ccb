/*
 * Shows a fixed title with one block of text as a single form item. commandAction does nothing
 * with any command.
 */
package maha;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/** Text form.
 * Simple text-only form.
 */

public class TextForm extends Form implements CommandListener
{
  public TextForm(String title, String text)
  {
    super(title);
    append(text);
  }

  public void commandAction(Command c, Displayable d)
  {
  }
}
// end of maha.TextForm
