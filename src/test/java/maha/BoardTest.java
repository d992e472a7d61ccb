/*
 * Checks how the board removes an area, collapses columns, ends the game and refills itself. Each
 * small board is written into the "maha" storage as board.board before Board is built to read it
 * back, and the emulator started before each test empties that store.
 */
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
    Board board = board("2.0.1",
                        "00031",
                        "13022");
    board.mark(2, 1);
    board.removeMarked();
    // Column 0 drops its 2 onto its 1, and columns 3 and 4 move left into the emptied column 2.
    assertEquals("...1. 2.31. 1322.", Emulator.rows(board, 0, 5));
    assertEquals(3, board.getRightmostColumn());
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
    board.mark(2, 1);
    board.removeMarked();
    assertTrue(board.isGameOver());
    // Removing the three 2s leaves no matching neighbours; a finished game offers no undo.
    assertFalse(board.canUndo());
  }

  @Test
  public void clearingTheBoardGivesTheBonusAndRefillsIt() {
    Board board = board("00",
                        "00");
    Score score = new Score();
    board.addBoardListener(score);
    board.mark(0, 0);
    board.removeMarked();
    // The four removed blocks score 4, and clearing the whole board adds 250.
    assertEquals(4 + 250, score.getScore());
    assertEquals(4, board.countBlocks());
  }

  private static Board board(String... rows) {
    int width = rows[0].length();
    PropertyStorage.getInstance("maha").setProperty("board.board",
        Emulator.cells(width, rows.length, rows));
    return new Board(width, rows.length);
  }
}
