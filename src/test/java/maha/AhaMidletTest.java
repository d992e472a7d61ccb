/*
 * Plays the game end to end in the emulator. Each test starts or restarts the MIDlet through
 * Emulator, often loading a few lowest rows and a cursor position. It then chooses commands or
 * presses game keys and checks the canvas, its board and score, or the text of the forms shown.
 * Emulator.start begins from an empty record store, so tests don't see each other's games, while
 * restart keeps the store so a test can check what was saved. The locale set by one test is
 * cleared after each test.
 */
package maha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;

/** Each feature of the game, played in the emulator through its commands and keys. */
public class AhaMidletTest {
  /**
   * Labels of the board screen's commands in the default locale; Exit is kept first so the Nokia
   * test can skip it by starting its loop at 1.
   */
  private static final String[] COMMANDS =
    { "Exit", "New", "Undo", "Scores", "Settings", "About", "Help" };

  @After
  public void defaultLocale() {
    // The Finnish test sets this property; clearing it keeps the English labels that every other
    // test looks up.
    System.clearProperty("microedition.locale");
  }

  @Test
  public void startShowsTheEmptyBoardWithItsCommands() throws Exception {
    Emulator emu = Emulator.start();
    assertTrue(emu.current() instanceof ColorBoardCanvas);
    for (int i = 0; i < COMMANDS.length; i++)
      assertTrue(COMMANDS[i], emu.hasCommand(COMMANDS[i]));
    // An empty record store leaves no saved game, so the board starts with no blocks and already
    // counts as over.
    assertEquals(0, emu.canvas().getBoard().countBlocks());
    assertTrue(emu.canvas().getBoard().isGameOver());
  }

  @Test
  public void exitIsLeftToTheSystemOnNokiaPhones() throws Exception {
    Emulator emu = Emulator.start("nokia.xml");
    // On the device described by nokia.xml the game adds no Exit command, while every other
    // command stays.
    assertFalse(emu.hasCommand("Exit"));
    for (int i = 1; i < COMMANDS.length; i++)
      assertTrue(COMMANDS[i], emu.hasCommand(COMMANDS[i]));
  }

  @Test
  public void newFillsTheBoardAndCentresTheCursor() throws Exception {
    Emulator emu = Emulator.start();
    emu.command("New");
    Board board = emu.canvas().getBoard();
    assertEquals(board.getWidth() * board.getHeight(), board.countBlocks());
    assertFalse(board.isGameOver());
    // The cursor goes to the integer halves of the board's width and height.
    assertEquals(board.getWidth() / 2, emu.canvas().cursorX);
    assertEquals(board.getHeight() / 2, emu.canvas().cursorY);
  }

  @Test
  public void evenChosenInSettingsAppliesToTheNextNew() throws Exception {
    Emulator emu = Emulator.start();
    emu.command("Settings");
    // The settings form's first item is the choice whose default is Random; selecting index 0
    // picks the even option named by the test.
    ChoiceGroup choice = (ChoiceGroup) ((Form) emu.current()).get(0);
    assertEquals("Random", choice.getString(choice.getSelectedIndex()));
    choice.setSelectedIndex(0, true);
    emu.command("Back");
    assertTrue(emu.current() instanceof BoardCanvas);
    emu.command("New");
    int[] counts = new int[Board.COLORS];
    Board board = emu.canvas().getBoard();
    for (int y = 0; y < board.getHeight(); y++)
      for (int x = 0; x < board.getWidth(); x++)
        counts[board.getColor(x, y)]++;
    java.util.Arrays.sort(counts);
    // After sorting, the most and least frequent colours differ by at most one block, so the
    // colours are spread as evenly as the cell count allows.
    assertTrue(counts[Board.COLORS - 1] - counts[0] <= 1);
  }

  @Test
  public void cursorKeysMoveWrapAndHighlight() throws Exception {
    // The loaded rows become rows 12 ("01") and 13 ("00"); with the cursor on (0,12) the three
    // connected 0 blocks are marked and the lone 1 is not.
    Emulator emu = Emulator.start().load(0, 12, "01", "00");
    BoardCanvas canvas = emu.canvas();
    Board board = canvas.getBoard();
    assertTrue(board.isMarked(0, 12) && board.isMarked(1, 13) && !board.isMarked(1, 12));
    emu.key(Canvas.RIGHT);
    assertEquals(1, canvas.cursorX);
    // A lone block under the cursor marks nothing, and moving off the 0 area clears its marks.
    assertFalse(board.isMarked(1, 12) || board.isMarked(0, 13));
    emu.key(Canvas.RIGHT);
    // A second RIGHT from column 1 comes back to column 0, and later DOWN from row 13 comes back
    // to row 12, so the cursor wraps around on these loaded blocks.
    assertEquals(0, canvas.cursorX);
    emu.key(Canvas.LEFT);
    assertEquals(1, canvas.cursorX);
    emu.key(Canvas.DOWN);
    assertEquals(13, canvas.cursorY);
    assertTrue(board.isMarked(1, 13) && board.isMarked(0, 12));
    emu.key(Canvas.DOWN);
    assertEquals(12, canvas.cursorY);
    emu.key(Canvas.UP);
    assertEquals(13, canvas.cursorY);
  }

  @Test
  public void selectRemovesTheAreaAndUndoPutsItBack() throws Exception {
    // The cursor is on (1,13), a 0 whose area is (1,13), (2,13), (3,13), (1,12) and (1,11): five
    // blocks, which score 9.
    Emulator emu = Emulator.start().load(1, 13,
        ".2....",
        ".0....",
        ".0....",
        "100033");
    Board board = emu.canvas().getBoard();
    String before = Emulator.rows(board, 0, board.getWidth());
    emu.key(Canvas.FIRE);
    assertEquals(9, emu.canvas().getScore().getScore());
    assertEquals(4, board.countBlocks());
    // The 2 falls from row 10 to row 13 in column 1, and the 33 slide left over the emptied
    // columns 2 and 3, leaving 1233 and a rightmost column of 3.
    assertEquals("1233", Emulator.rows(board, 13, 4));
    assertEquals(3, board.getRightmostColumn());

    // Undo restores both the cells and the score.
    emu.command("Undo");
    assertEquals(before, Emulator.rows(board, 0, board.getWidth()));
    assertEquals(0, emu.canvas().getScore().getScore());

    // LEFT puts the cursor on the lone 1 at (0,13); selecting a single block changes neither the
    // board nor the score.
    emu.key(Canvas.LEFT);
    emu.key(Canvas.FIRE);
    assertEquals(before, Emulator.rows(board, 0, board.getWidth()));
    assertEquals(0, emu.canvas().getScore().getScore());
  }

  @Test
  public void gameKeysRotateTheColours() throws Exception {
    Emulator emu = Emulator.start().load(0, 13, "0123", "3300");
    int[] keys = { Canvas.GAME_A, Canvas.GAME_B, Canvas.GAME_C, Canvas.GAME_D };
    // Each key adds one to every colour, 3 wrapping to 0: after GAME_A the row 0123 reads 1230 and
    // 3300 reads 0011, and the fourth key brings the board back.
    String[] rows = { "1230 0011", "2301 1122", "3012 2233", "0123 3300" };
    for (int i = 0; i < keys.length; i++) {
      emu.key(keys[i]);
      assertEquals(rows[i], Emulator.rows(emu.canvas().getBoard(), 12, 4));
    }
  }

  @Test
  public void gameOverIgnoresKeysAndIsCountedOnce() throws Exception {
    // Removing the three 0s leaves 1 and 2 side by side with no same-coloured neighbour, so the
    // game ends with two blocks left.
    Emulator emu = Emulator.start().load(1, 13, "10002");
    emu.key(Canvas.FIRE);
    Board board = emu.canvas().getBoard();
    assertTrue(board.isGameOver());
    Score score = emu.canvas().getScore();
    assertEquals(1, score.getGameCount());
    assertEquals(2, score.getHighBlocks());
    // Once the game is over the cursor keys are ignored, and New does not count the finished game
    // a second time.
    emu.key(Canvas.RIGHT);
    assertEquals(1, emu.canvas().cursorX);
    emu.command("New");
    assertEquals(1, score.getGameCount());
  }

  @Test
  public void anAbandonedGameIsCounted() throws Exception {
    // Removing the 00 leaves 122, which can still be played; New counts that game with its three
    // blocks left, an average of 3 over one game.
    Emulator emu = Emulator.start().load(0, 13, "00122");
    emu.key(Canvas.FIRE);
    emu.command("New");
    assertEquals(1, emu.canvas().getScore().getGameCount());
    assertEquals(3, emu.canvas().getScore().getAverageBlocks());
  }

  @Test
  public void scoresShowTheRecordsAndResetClearsThem() throws Exception {
    Emulator emu = Emulator.start();
    // Exit comes first so that the game's own save on leaving happens before these values are
    // written and cannot overwrite them.
    emu.command("Exit");
    PropertyStorage storage = PropertyStorage.getInstance("maha");
    String[] names = { "curr", "high", "low", "count", "cumul", "bhigh", "bcumul" };
    int[] values = { 0, 20, 10, 2, 30, 5, 6 };
    for (int i = 0; i < names.length; i++)
      storage.setProperty("score." + names[i], values[i]);
    storage.save();
    emu = emu.restart();
    emu.command("Scores");
    // Averages are cumulative totals divided by the game count: 30 / 2 = 15 points and 6 / 2 = 3
    // blocks.
    assertEquals("Games: 2\n\nScores\nHighest: 20\nLowest: 10\nAverage: 15\n"
                 + "\nBlocks left\nHighest: 5\nAverage: 3\n", text((Form) emu.current()));
    emu.command("Reset");
    // With no games counted, every record shows N/A instead of a number.
    assertEquals("Games: 0\n\nScores\nHighest: N/A\nLowest: N/A\nAverage: N/A\n"
                 + "\nBlocks left\nHighest: N/A\nAverage: N/A\n", text((Form) emu.current()));
    emu.command("Back");
    assertTrue(emu.current() instanceof BoardCanvas);
  }

  @Test
  public void aboutAndHelpShowTheVersion() throws Exception {
    Emulator emu = Emulator.start();
    emu.command("About");
    String about = text((Form) emu.current());
    // About and Help open with the same version heading; Back returns from About to the board,
    // where Help can then be chosen.
    assertTrue(about.startsWith("Maha 1.5 (1.5.2)"));
    assertTrue(about.contains("Redistribution and use in source and binary forms"));
    emu.command("Back");
    emu.command("Help");
    String help = text((Form) emu.current());
    assertTrue(help.startsWith("Maha 1.5 (1.5.2)\n\nMove cursor using keys LEFT, RIGHT, UP and DOWN."));
    assertTrue(help.contains("pressing SELECT"));
    assertTrue(help.contains("Press 1, 3, 7 or 9 to rotate the colors."));
  }

  @Test
  public void exitSavesTheGameForTheNextStart() throws Exception {
    Emulator emu = Emulator.start().load(1, 13, "10002");
    emu.command("Settings");
    ((ChoiceGroup) ((Form) emu.current()).get(0)).setSelectedIndex(0, true);
    emu.command("Back");
    // FIRE removes the three 0s of 10002 for a score of 1 and ends the game with two blocks left.
    emu.key(Canvas.FIRE);
    Board board = emu.canvas().getBoard();
    String rows = Emulator.rows(board, 0, board.getWidth());
    // Exit saves the board, cursor, score and setting, which restart reads back from the record
    // store.
    emu.command("Exit");

    emu = emu.restart();
    assertEquals(rows, Emulator.rows(emu.canvas().getBoard(), 0, board.getWidth()));
    assertTrue(emu.canvas().getBoard().isGameOver());
    assertEquals(1, emu.canvas().cursorX);
    assertEquals(13, emu.canvas().cursorY);
    Score score = emu.canvas().getScore();
    assertEquals(1, score.getScore());
    assertEquals(1, score.getGameCount());
    assertEquals(1, score.getHighScore());
    assertEquals(2, score.getHighBlocks());
    emu.command("Settings");
    // The setting chosen before Exit comes back as well.
    assertEquals(0, ((ChoiceGroup) ((Form) emu.current()).get(0)).getSelectedIndex());
  }

  @Test
  public void finnishLocaleGivesFinnishStrings() throws Exception {
    // The locale is set before start, so the commands are already labelled in Finnish.
    System.setProperty("microedition.locale", "fi-FI");
    Emulator emu = Emulator.start();
    assertTrue(emu.hasCommand("Uusi"));
    emu.command("Apua");
    assertTrue(text((Form) emu.current()).contains("Liikuta kursoria näppäimillä LEFT"));
  }

  @Test
  public void aDisplayWithoutColourGetsTheGrayscaleCanvas() throws Exception {
    // grayscale.xml describes a device without colour; with 00 at the bottom and the cursor on
    // (0,13), the cell beside it at column 1 is marked.
    Emulator emu = Emulator.start("grayscale.xml").load(0, 13, "00");
    BoardCanvas canvas = emu.canvas();
    assertTrue(canvas instanceof GrayscaleBoardCanvas);
    Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
    canvas.paint(image.getGraphics());
    // the highlighted cell beside the cursor: a gray fill inside a black border
    int size = canvas.CELL_SIZE;
    int y = canvas.offsetY + 13 * size + size / 2;
    int fill = rgb(image, canvas.offsetX + size + size / 2, y);
    // A gray has equal red, green and blue bytes, so it equals its low byte times 0x10101, e.g.
    // 0x80 * 0x10101 = 0x808080; zero, pure black, is ruled out.
    assertTrue(fill != 0 && fill == (fill & 0xff) * 0x10101);
    // offsetX + 2 * size - 1 is the last pixel column of cell 1, where the border is black.
    assertEquals(0, rgb(image, canvas.offsetX + 2 * size - 1, y));
  }

  /**
   * Reads one pixel of the image and drops its alpha byte, leaving 0xRRGGBB.
   */
  private static int rgb(Image image, int x, int y) {
    int[] pixel = new int[1];
    image.getRGB(pixel, 0, 1, x, y, 1, 1);
    return pixel[0] & 0xffffff;
  }

  /**
   * Joins the text of every item on the form; each item must be a StringItem or the cast fails.
   */
  private static String text(Form form) {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < form.size(); i++)
      text.append(((StringItem) form.get(i)).getText());
    return text.toString();
  }
}
