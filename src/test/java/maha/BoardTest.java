package maha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules of the board, on small boards restored from the "maha" storage. */
public class BoardTest {
  @Before
  public void emptyStorage() throws Exception {
    Emulator.start();
  }

  @Test
  public void removalCollapsesDownThenLeft() {
    Board board = board("120.",
                        "200.",
                        "3001");
    board.mark(1, 1);
    board.removeMarked();
    assertEquals("1...\n" +
                 "2...\n" +
                 "321.\n", rows(board));
    assertEquals(2, board.getRightmostColumn());
    assertEquals(0, board.getTopRow());
  }

  @Test
  public void gameIsOverWhenNoNeighboursShareAColour() {
    assertTrue(board("01",
                     "10").isGameOver());
    assertFalse(board("01",
                      "00").isGameOver());
    assertFalse(board("01",
                      "21").isGameOver());
    Board board = board("012",
                        "322");
    Score score = new Score();
    board.addBoardListener(score);
    board.mark(2, 1);
    board.removeMarked();
    assertTrue(board.isGameOver());
    assertFalse(board.canUndo());
    assertEquals(1, score.getHighScore());
    assertEquals(3, score.getHighBlocks());
  }

  @Test
  public void clearingTheBoardGivesTheBonusAndRefillsIt() {
    Board board = board("00",
                        "00");
    Score score = new Score();
    board.addBoardListener(score);
    board.mark(0, 0);
    board.removeMarked();
    assertEquals(4 + 250, score.getScore());
    assertEquals(4, board.countBlocks());
  }

  private static Board board(String... rows) {
    int width = rows[0].length();
    byte[] cells = new byte[width * rows.length];
    for (int i = 0; i < cells.length; i++) {
      char c = rows[i / width].charAt(i % width);
      cells[i] = (byte) (c == '.' ? -1 : c - '0');
    }
    PropertyStorage.getInstance("maha").setProperty("board.board", cells);
    return new Board(width, rows.length);
  }

  private static String rows(Board board) {
    StringBuilder rows = new StringBuilder();
    for (int y = 0; y < board.getHeight(); y++) {
      for (int x = 0; x < board.getWidth(); x++) {
        int color = board.getColor(x, y);
        rows.append(color == -1 ? '.' : (char) ('0' + color));
      }
      rows.append('\n');
    }
    return rows.toString();
  }
}
