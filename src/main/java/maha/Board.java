/*
 * Holds a same-colour block-removal puzzle as a row-major byte grid in which -1 is an empty cell
 * and 0 to COLORS-1 are colours, with row height-1 at the bottom. A caller marks a connected group
 * with mark, then removeMarked clears it, lets blocks fall, shifts columns left, and recomputes
 * bounds and the game-over flag; undo restores the single snapshot taken before the last removal.
 * Registered listeners receive new-game, cells-removed and game-over events. The grid and started
 * flag are saved to and loaded from the "maha" property store, and the constructor loads before
 * checking for game over.
 */
package maha;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

public class Board {
  public static final int COLORS = 4;
  private int width = -1;
  private int height = -1;
  private int rightmostColumn = -1;
  private int topRow = -1;
  private Random rand = new Random();
  private byte[] board;
  private byte[] previousBoard;
  private IntSet marked = new IntSet();
  private boolean isStarted = false;
  /**
   * Starts true so updateGameOverStatus does nothing until restore or newGame clears it.
   */
  private boolean gameOver = true;
  private Vector listeners = new Vector();
  
  public Board(int width, int height) {
    this.width = width;
    this.height = height;
    board = new byte[width * height];
    restore();
    updateGameOverStatus();
  }
                                
  public void addBoardListener(BoardListener l) {
    listeners.addElement(l);
  }
  
  public void newGame(int method) {
    // Starting over during a running game ends the current one first, so listeners see its
    // game-over event.
    if (!gameOver)
      fireGameOverEvent();
    gameOver = false;   
    rightmostColumn = width - 1;
    topRow = 0;
    marked.clear();
    isStarted = false;
    previousBoard = null;
    // 1 selects a fully random fill; any other value selects the even fill.
    if (method == 1)
      randomFill();
    else
      evenFill();
    fireNewGameEvent();    
    updateGameOverStatus();
  }
  
  public void randomFill() {
    for (int i = 0; i < board.length; i++) {
      board[i] = (byte)rand.nextInt(COLORS);
    }
  }

  /**
   * Gives each colour an equal share, give or take one, then shuffles: 10 cells start as
   * 0,1,2,3,0,1,2,3,0,1 before the shuffle.
   */
  public void evenFill() {
    for (int i = 0; i < board.length; i++) {
      board[i] = (byte)(i % COLORS);
    }
    // Fisher-Yates shuffle: each pass swaps cell i-1 with a random cell j in 0..i-1, down to i =
    // 2.
    for (int i = board.length; i>1; i--) {
      int j = rand.nextInt(i);
      byte t = board[i-1];
      board[i-1] = board[j];
      board[j] = t;
    }
  }
  
  public boolean isStarted() {
    return isStarted;
  }
  
  public boolean isGameOver() {
    return gameOver;
  }
  
  public boolean isEmpty() {
    // Only the bottom-left cell is checked, because collapseDown and collapseLeft pack blocks down
    // and left, so that cell is empty only when the whole grid is.
    return board[(height - 1) * width] == -1;
  }
    
  public int getColor(int x, int y) {
    // Out-of-range cells read as -1, like empty ones, so neighbour checks need no bounds tests.
    if (x < 0 || x >= width || y < 0 || y >= height)
      return -1;
    else
      return board[x + y * width];
  }
  
  public int countBlocks() {
    int count = 0;
    for (int i = 0; i < board.length; i++) {
      if (board[i] != -1)
        count++;
    }
    return count;
  }
  
  public void rotateColors() {
    for (int i = 0; i < board.length; i++) {
      byte c = board[i];
      // Empty cells stay -1; colour 3 wraps to 0.
      if (c != -1)
        board[i] = (byte)((c + 1) % COLORS);
    }
  }
  
  public int getWidth() {
    return width;
  }
  
  public int getHeight() {
    return height;
  }
  
  public int getRightmostColumn() {
    return rightmostColumn;
  }
  
  public int getTopRow() {
    return topRow;
  }
  
  public boolean isMarked(int x, int y) {
    return marked.contains(x + y * width);
  }
  
  public void undo() {
    // One level only: the snapshot is dropped after use, so a second undo does nothing.
    if (previousBoard != null) {
      System.arraycopy(previousBoard, 0, board, 0, board.length);
      findRightmostColumn();
      findTopRow();
      previousBoard = null;
    }
  }
  
  public boolean canUndo() {
    return previousBoard != null;
  }
  
  // Flood fill from the given cell; only cells with a same-coloured
  // neighbour get marked.
  public void mark(int x, int y) {    
    // Any earlier selection is dropped, even when the chosen cell turns out empty.
    marked.clear();
    int color = getColor(x, y);
    if (color == -1)      
      return;
    IntSet visited = new IntSet();
    IntSet stack = new IntSet();
    stack.add(x + y * width);
    // Depth-first search with an explicit stack; a lone block with no same-coloured neighbour
    // marks nothing, leaving the selection empty.
    while(stack.size() > 0) {
      int pos = stack.removeLast();
      if (visited.contains(pos))
        continue;
      visited.add(pos);
      boolean match = false;
      // Decodes the flat index, for example pos 13 with width 5 is x 3, y 2.
      int cx = pos % width;
      int cy = pos / width;
      if (getColor(cx + 1, cy) == color) {
        match = true;
        stack.add((cx + 1) + cy * width);        
      }
      if (getColor(cx - 1, cy) == color) {
        match = true;
        stack.add((cx - 1) + cy * width);        
      }
      if (getColor(cx, cy + 1) == color) {
        match = true;
        stack.add(cx + (cy + 1) * width);
      }
      if (getColor(cx, cy - 1) == color) {
        match = true;
        stack.add(cx + (cy - 1) * width);
      }
      if (match)
        marked.add(pos);
    }
  }
  
  public void removeMarked() {
    // The snapshot is taken before the empty check, so calling this with nothing marked still
    // makes canUndo true with a copy of the unchanged board.
    previousBoard = new byte[board.length];
    System.arraycopy(board, 0, previousBoard, 0, previousBoard.length);
    int count = marked.size();
    if (count == 0)
      return;
    isStarted = true;
    // The group's colour is read before its cells are cleared to -1.
    byte color = board[marked.get(0)];
    while (marked.size() > 0) {
      int pos = marked.removeLast();
      board[pos] = -1;
    }
    collapseDown();                           
    collapseLeft();
    fireCellsRemovedEvent(color, count);
    // Clearing the whole grid refills it at random, so play continues.
    if (isEmpty())
      randomFill();
    findRightmostColumn();
    findTopRow();
    updateGameOverStatus();
    if (gameOver)
      fireGameOverEvent();
  }
  
  // Lets blocks fall down into the empty cells below them.
  private void collapseDown() {
    // Each pass finds, per column, the lowest block lying directly above an empty cell and swaps
    // it to the bottom of that gap; passes repeat until nothing moves. Column top-to-bottom
    // A,-1,-1,B gives last 0, the scan stops at B on row 3, y becomes 2, and the swap yields
    // -1,-1,A,B.
    boolean collapsed;
    do {
      collapsed = false;
      for (int x = 0; x < width; x++) {
        int last = -1;
        for (int y = 0; y < height - 1; y++) {
          int current = board[x + y * width];
          int lower = board[x + (y + 1) * width];
          if (current != -1 && lower == -1) {
            last = y;
          }
        }
        if (last == -1)
          continue;
        collapsed = true;
        int y;
        for (y = last + 1; y < height; y++) {
          if (board[x + y * width] != -1)
            break;
        }
        y--;
        swap(board, x + last * width, x + y * width);
      }
    } while(collapsed);
  }
  
  // Shifts non-empty columns to the left over empty ones.
  private void collapseLeft() {    
    // x is the next destination column; pos is the bottom row's start, and after collapseDown a
    // column is empty exactly when its bottom cell is.
    int x = 0;
    int pos = (height - 1) * width;
    for (int i = 0; i < width; i++) {
      if (i != x && board[i + pos] != -1) {
        for (int y = 0; y < height; y++) {
          int ox = i + y*width;
          int nx = x + y*width;
          // Equal cells are left alone, which also skips swapping pairs of empty cells.
          if (board[ox] != board[nx])
            swap(board, ox, nx);
        }
      }      
      // The destination advances only once it holds a block, so runs of empty columns are filled
      // in order.
      if (board[x + pos] != -1)
        x++;      
    }
  }
  
  private void findTopRow() {
    int pos = 0;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        if (board[pos++] != -1) {
          topRow = y;
          return;
        }
      }
    }
    // An empty grid reports row 0.
    topRow = 0;
  }

  private void findRightmostColumn() {
    for (int x = width - 1; x >= 0; x--) {
      if (getColor(x, height - 1) != -1) {
        rightmostColumn = x;
        return;
      }
    }
    rightmostColumn = 0;
  }

  private void updateGameOverStatus() {
    // A finished game stays finished until newGame clears the flag.
    if (gameOver)
      return;
    for (int x = 0; x < width; x++) {
      int y = height;
      while (--y >= 0) {
        byte c = board[x + y * width];
        if (c == -1)
          continue;
        else if (getColor(x, y + 1) == c || getColor(x, y - 1) == c ||
                 getColor(x + 1, y) == c || getColor(x - 1, y) == c) {
          return;
        }
      }
    }
    // A finished game offers no undo.
    previousBoard = null;
    gameOver = true;
  }
  
  private void swap(byte[] m, int a, int b) {
    byte t = m[a];
    m[a] = m[b];
    m[b] = t;
  }
  
  private void fireGameOverEvent() {
    for (Enumeration e = listeners.elements(); e.hasMoreElements();)
      ((BoardListener) e.nextElement()).gameOverEvent(this);
  }
  
  private void fireNewGameEvent() {
    for (Enumeration e = listeners.elements(); e.hasMoreElements();)
      ((BoardListener) e.nextElement()).newGameEvent(this);
  }
  
  private void fireCellsRemovedEvent(int color, int count) {
    for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
      ((BoardListener) e.nextElement()).cellsRemovedEvent(this, color, count);
    }
  }
  
  /**
   * Save failures are ignored, so shutdown is never interrupted.
   */
  public void destroy() {
    try {
      PropertyStorage ps = PropertyStorage.getInstance("maha");
      ps.setProperty("board.board", board);
      ps.setProperty("board.started", isStarted);
    } catch (Exception e) {
    }
  }
  
  public void restore() {
    try {
      PropertyStorage ps = PropertyStorage.getInstance("maha");
      board = ps.getProperty("board.board");
      isStarted = ps.getBooleanProperty("board.started");
    } catch (Exception e) {
      // Any failure is treated the same as having no saved board.
      board = null;
      isStarted = false;
    }
    if (board == null) {
      gameOver = true;
      board = new byte[width * height];
      for (int i = 0; i < board.length; i++)
        board[i] = -1;
    } else {
      // A loaded board counts as a running game; the constructor's updateGameOverStatus call then
      // checks whether any move remains.
      gameOver = false;
    }                                            
    previousBoard = null;
    findTopRow();
    findRightmostColumn();
  }
}
