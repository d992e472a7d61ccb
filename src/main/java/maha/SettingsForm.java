/*
 * Lets the user choose how colors are distributed, even or random, with one exclusive choice
 * group. The constructor restores the saved index before it builds the group, so the stored option
 * starts out selected. destroy writes the live selection back under the same key.
 * getColorDistribution reads the control itself, not the restored field.
 */
package maha;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/** Settings form.
 * Displays various settings.
 */

public class SettingsForm extends Form implements CommandListener
{
  private int colorDistribution;

  private static final int LOW_LIMIT = 100;

  private boolean trueRandom = false;

  private ChoiceGroup cd;

  public SettingsForm()
  {
    super("Maha - "+ Resources.getString(Resources.ID_SETTINGS));

    // This must run first, because colorDistribution picks the initial selection.
    restore();

    // Create controls

    cd = new ChoiceGroup(Resources.getString(Resources.ID_CDISTRIB),
			 Choice.EXCLUSIVE,
			 new String[] { Resources.getString(Resources.ID_EVEN),
					Resources.getString(Resources.ID_RANDOM)},
			 null);

    // Add components to form

    cd.setSelectedIndex(colorDistribution, true);

    append(cd);
  }

  /** Get color distribution. */
  public int getColorDistribution()
  {
    // Returns 0 for even and 1 for random, following the order of the choice strings.
    return cd.getSelectedIndex();
  }

  public void commandAction(Command c, Displayable d)
  {
  }

  /** Save settings to properties */
  public void destroy()
  {
    try {
      PropertyStorage store = PropertyStorage.getInstance("maha");
      store.setProperty("settings.cd", cd.getSelectedIndex());
    } catch (Exception e) {}
  }

  /** Restore from loaded properties */
  public void restore()
  {
    try {
      PropertyStorage store = PropertyStorage.getInstance("maha");
      colorDistribution = store.getIntProperty("settings.cd");
    } catch (Exception e) {
      // If no value is saved or the read fails, random (index 1) is the default.
      colorDistribution = 1;
    }
  }
}
// end of maha.SettingsForm
