package maha;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the real AhaMidlet in MicroEmulator without a display, with an in-memory record store,
 * and drives it through its commands and keys as the emulator hands them on.
 */
class Emulator {
  private AhaMidlet midlet;
  private Display display;
  private BoardCanvas canvas;

  /** A new emulator of the default device, with an empty record store. */
  static Emulator start() throws Exception {
    return start("device.xml");
  }

  /**
   * A new emulator with an empty record store, of a device described in the default device's
   * folder; the emulator keeps the last device unless it is named.
   */
  static Emulator start(String device) throws Exception {
    // The game left running saves when it is destroyed; it does so into its own store first.
    if (MIDletBridge.getCurrentMIDlet() instanceof AhaMidlet) {
      MIDletBridge.getMIDletAccess().destroyApp(true);
      MIDletBridge.notifyDestroyed();
    }
    // PropertyStorage caches its instances in a static table. Clearing it makes getInstance read
    // the record store again instead of keeping values from the last run.
    forgetStorages();
    // With the system class loader the MIDlet shares the test's classes, so the casts to AhaMidlet
    // and BoardCanvas work and the static storage table is the same one.
    Headless.main(new String[] { "--quiet", "--device", "org/microemu/device/default/" + device,
                                 "--appclassloader", "system", "maha.AhaMidlet" });
    return new Emulator().attach();
  }

  /**
   * Starts the MIDlet anew in the same emulator, which keeps its record store; as on a phone,
   * nothing of the last run is left in memory.
   */
  Emulator restart() throws Exception {
    forgetStorages();
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    return new Emulator().attach();
  }

  /**
   * Exits, saves a game whose lowest rows are given, top first ('.' is empty), with the cursor
   * at (cx, cy), then restarts so that the game comes back from the record store.
   */
  Emulator load(int cx, int cy, String... rows) throws Exception {
    // Exit first, so the game's own save on exit comes before these properties are written and
    // cannot overwrite them.
    command("Exit");
    Board board = canvas.getBoard();
    PropertyStorage storage = PropertyStorage.getInstance("maha");
    storage.setProperty("board.board", cells(board.getWidth(), board.getHeight(), rows));
    storage.setProperty("canvas.cx", cx);
    storage.setProperty("canvas.cy", cy);
    storage.save();
    return restart();
  }

  /** The cells of a board whose lowest rows are given, top first; '.' is an empty cell. */
  static byte[] cells(int width, int height, String... rows) {
    byte[] cells = new byte[width * height];
    Arrays.fill(cells, (byte) -1);
    // Given rows are aligned to the bottom: with height 14 and two rows, they fill rows 12 and 13.
    int top = height - rows.length;
    for (int y = 0; y < rows.length; y++)
      for (int x = 0; x < rows[y].length(); x++)
        if (rows[y].charAt(x) != '.')
          cells[x + (top + y) * width] = (byte) (rows[y].charAt(x) - '0');
    return cells;
  }

  /** The board's rows from y down, as far as width, in the form that cells reads. */
  static String rows(Board board, int y, int width) {
    StringBuilder rows = new StringBuilder();
    // For example, rows(board, 12, 4) on a board 14 high gives "0123 3300". Rows are separated by
    // one space, and trim drops the trailing one.
    for (; y < board.getHeight(); y++) {
      for (int x = 0; x < width; x++) {
        int color = board.getColor(x, y);
        rows.append(color == -1 ? '.' : (char) ('0' + color));
      }
      rows.append(' ');
    }
    return rows.toString().trim();
  }

  BoardCanvas canvas() {
    return canvas;
  }

  Displayable current() {
    return display.getCurrent();
  }

  boolean hasCommand(String label) throws Exception {
    return command(current(), label) != null;
  }

  /** Chooses the command with this label on the screen shown. */
  void command(String label) throws Exception {
    Displayable shown = current();
    Command command = command(shown, label);
    if (command == null)
      throw new AssertionError("no " + label + " on " + shown);
    MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, shown);
    // After Exit this MIDlet no longer runs, so there are no events left to wait for.
    if (MIDletBridge.getCurrentMIDlet() == midlet)
      sync();
  }

  /** Presses the key of a game action, e.g. Canvas.LEFT. */
  void key(int gameAction) throws Exception {
    // The canvas maps the game action to its own key code, so no device key codes are hard-coded.
    MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(
        canvas.getKeyCode(gameAction));
    sync();
  }

  /** Waits until the events before this call are handled. */
  private void sync() throws Exception {
    final Object done = new Object();
    // The lock is held before callSerially, so the notify cannot fire before wait starts. A
    // timeout after 5 s returns without an error.
    synchronized (done) {
      display.callSerially(new Runnable() {
        public void run() {
          synchronized (done) {
            done.notify();
          }
        }
      });
      done.wait(5000);
    }
  }

  private Emulator attach() throws Exception {
    midlet = (AhaMidlet) MIDletBridge.getCurrentMIDlet();
    display = Display.getDisplay(midlet);
    // Waits at most 250 × 20 ms = 5 s for the board to be shown; after that the cast takes
    // whatever is current.
    for (int i = 0; i < 250 && !(display.getCurrent() instanceof BoardCanvas); i++)
      Thread.sleep(20);
    canvas = (BoardCanvas) display.getCurrent();
    return this;
  }

  private static Command command(Displayable shown, String label) throws Exception {
    // getCommands is not public on Displayable, so it is reached by reflection.
    Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
    getCommands.setAccessible(true);
    Vector commands = (Vector) getCommands.invoke(shown);
    for (int i = 0; i < commands.size(); i++) {
      Command command = (Command) commands.elementAt(i);
      // The first command with exactly this label wins.
      if (command.getLabel().equals(label))
        return command;
    }
    return null;
  }

  private static void forgetStorages() throws Exception {
    Field storages = PropertyStorage.class.getDeclaredField("storages");
    storages.setAccessible(true);
    ((Hashtable) storages.get(null)).clear();
  }
}
