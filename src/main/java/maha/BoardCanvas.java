/*
 * Draws and drives a cell-removal board game on a MIDP canvas, leaving the palette and the drawing
 * of single cells to subclasses through initColors and paintCell. Call init once the canvas size
 * is known and before any painting or key handling: it sizes the cells, builds the Board, attaches
 * the Score as a board listener, restores the cursor and creates an off-screen buffer when needed.
 * keyPressed and paint both lock on the board, so a repaint never sees a move that is only half
 * done. destroy hands shutdown to score and board and stores the cursor position under the keys
 * that restore reads.
 */
package maha;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Defines a canvas that paints a game board. This class is
 * drawing methods agnostic allowing for example colored or
 * gray scale color renderers. Game logic is common.
 *
 */
abstract class BoardCanvas extends Canvas
{
	public int CELL_SIZE = 10;


	protected int[] colors = new int[Board.COLORS];
	protected int[] darkColors = new int[Board.COLORS];

	protected int offsetX;
	protected int offsetY;
	protected int width;
	protected int height;
	protected int cursorX = 0;
	protected int cursorY = 0;

	private Display display;
	private Graphics offScreenGraphics = null;
	private Image offScreenImage;

	private int colorDistribution = 0;

	private int lastKeyCode = -1;
	private long lastKeyPressTime = 0L;

	private Board board;
	private Score score;


	public BoardCanvas (Display display) {
		this.display = display;
		this.score = new Score();

		// The colors arrays are already allocated here, because field initializers run before the
		// constructor body, so subclasses can fill them.
		initColors();
	}


	public void init () {
		// Aims for 14 columns inside a 2-pixel margin, but never uses cells smaller than 10
		// pixels. For example, a 176x208 screen gives 174 / 14 = 12 and a board of 14 by 206 / 12
		// = 17 cells.
		CELL_SIZE = (getWidth() - 2) / 14;

		if (CELL_SIZE < 10)
			CELL_SIZE = 10;

		this.board = new Board((getWidth() - 2) / CELL_SIZE,
							   (getHeight() - 2) / CELL_SIZE);

		this.width = board.getWidth() * CELL_SIZE;
		this.height = board.getHeight() * CELL_SIZE;

		board.addBoardListener(score);

		// Centres the board. With the example above, (176 - 168) / 2 = 4 pixels on each side
		// horizontally.
		this.offsetX = (getWidth() - board.getWidth() * CELL_SIZE) / 2;
		this.offsetY = (getHeight() - board.getHeight() * CELL_SIZE) / 2;

		// restore needs the board to exist, because its fallback position uses the board
		// dimensions.
		this.score.restore();
		restore();
		this.board.mark(cursorX, cursorY);

		// Without platform double buffering, paint draws into this image and copies it to the
		// screen in one step.
		if (!isDoubleBuffered()) {
			offScreenImage = Image.createImage(getWidth(), getHeight());
			offScreenGraphics = offScreenImage.getGraphics();
		}
	}

	public void newGame () {
		board.newGame(colorDistribution);
		cursorX = board.getWidth() / 2;
		cursorY = board.getHeight() / 2;
		board.mark(cursorX, cursorY);
	}

	public void undo () {
		if (board.canUndo()) {
			board.undo();
			score.undo();
			board.mark(cursorX, cursorY);
		}
	}

	public Board getBoard () {
		return board;
	}

	public void setColorDistribution (int value) {
		this.colorDistribution = value;
	}

	public Score getScore () {
		return score;
	}

	public void restore () {
		try {
			PropertyStorage storage = PropertyStorage.getInstance("maha");
			this.cursorX = storage.getIntProperty("canvas.cx");
			this.cursorY = storage.getIntProperty("canvas.cy");
		}
		catch (Exception e) {
			// getIntProperty throws when a key is missing, so a first run also ends up here and
			// falls back to the board centre.
			this.cursorX = -1;
			this.cursorY = -1;
		}

		if (cursorX == -1 || cursorY == -1) {
			cursorX = board.getWidth() / 2;
			cursorY = board.getHeight() / 2;
		}
	}

	public void destroy () {
		score.destroy();
		board.destroy();

		try {
			PropertyStorage storage = PropertyStorage.getInstance("maha");
			storage.setProperty("canvas.cx", cursorX);
			storage.setProperty("canvas.cy", cursorY);
		}
		catch (Exception e) { /* ignore */ }
	}

	public void keyRepeated (int key) {
		keyPressed(key);
	}

	public void keyPressed (int key) {
		// skip key handling if game is over
		if (board.isGameOver())
			return;

		// Holding the board lock means paint cannot run between the cursor change and the
		// re-marking below.
		synchronized (board) {
			// left
			if (getGameAction(key) == LEFT)
				moveHorizontally(-1);
			// right
			else if (getGameAction(key) == RIGHT)
				moveHorizontally(1);
			// down
			else if (getGameAction(key) == DOWN)
				moveVertically(1);
			// up
			else if (getGameAction(key) == UP)
				moveVertically(-1);
			// remove marked
			else if (getGameAction(key) == FIRE
					 && board.isMarked(cursorX, cursorY)) {
				doRemove();
				fixCursorLocation();
			}
			// game a | b | c | d
			else if (getGameAction(key) == GAME_A
					 || getGameAction(key) == GAME_B
					 || getGameAction(key) == GAME_C
					 || getGameAction(key) == GAME_D) {
				// Returning for any other key skips the repaint.
				board.rotateColors();
			}
			else
				return;

			// Re-marks from the new cursor cell, so the highlighted area follows the cursor.
			if (!board.isMarked(cursorX, cursorY))
				board.mark(cursorX, cursorY);

			repaint();
		}
	}

	public abstract void initColors();

	public abstract void paintCell (Graphics g, int i, int j, int type,
									boolean hilite);


	public void paint (Graphics screen) {
		Graphics g = screen;

		if (!isDoubleBuffered())
			g = offScreenGraphics;

		synchronized (board) {
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());

			for (int i = 0; i < board.getHeight(); i++) {
				for (int j = 0; j < board.getWidth(); j++) {
					int type = board.getColor(j, i);

					// -1 marks an empty cell
					if (type != -1)
						paintCell(g, j, i, type, board.isMarked(j, i));
				}
			}

			// Draws the text twice, gray one pixel down and right of white, to give it a shadow.
			if (score.getScore() > 0) {
				String scoreString = String.valueOf(score.getScore());
				g.setColor(0x808080);
				g.drawString(scoreString, offsetX + 2, offsetY + 2,
							 Graphics.TOP | Graphics.LEFT);
				g.setColor(0xffffff);
				g.drawString(scoreString, offsetX + 1, offsetY + 1,
							 Graphics.TOP | Graphics.LEFT);
			}

			if (board.isGameOver()) {
				String gameOverString = Resources.getString(Resources.ID_GAMEOVER);
				g.setColor(0x808080);
				g.drawString(gameOverString, getWidth() / 2 + 1,
							 getHeight() / 2 + 1, Graphics.BASELINE |
							 Graphics.HCENTER);
				g.setColor(0xffffff);
				g.drawString(gameOverString, getWidth() / 2, getHeight() / 2,
							 Graphics.BASELINE | Graphics.HCENTER);
			}
			else {
				g.setColor(0xffffff);
				// The cursor frame is one pixel wider than the cell on each side, trimmed where it
				// would cross the board edge. For example, at cursorX 0, x becomes -1 and is then
				// moved to 0 with a width of CELL_SIZE.
				int w2 = CELL_SIZE + 1;
				int h2 = CELL_SIZE + 1;
				int x = cursorX * CELL_SIZE - 1;

				if (x < 0) {
					x++;
					w2--;
				}

				int y = cursorY * CELL_SIZE - 1;

				if (y < 0) {
					y++;
					h2--;
				}

				if (x + w2 >= width)
					w2--;

				if (y + h2 >= height)
					h2--;

				g.drawRect(offsetX + x, offsetY + y, w2, h2);
			}
		}

		if (!isDoubleBuffered())
			screen.drawImage(offScreenImage, 0, 0,
				Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Wraps the cursor: moving left of column 0 goes to the rightmost column, and moving past it
	 * goes back to 0. Vertically, it wraps between board.getTopRow() and the bottom row.
	 */
	private final void fixCursorLocation () {
		if (cursorX < 0)
			cursorX = board.getRightmostColumn();

		if (cursorX > board.getRightmostColumn())
			cursorX = 0;

		if (cursorY < board.getTopRow())
			cursorY = board.getHeight() - 1;

		if (cursorY >= board.getHeight())
			cursorY = board.getTopRow();
	}

	private final void moveVertically (int direction) {
		cursorY += direction;

		fixCursorLocation();
	}

	private final void moveHorizontally (int direction) {
		cursorX += direction;

		fixCursorLocation();
	}

	/**
	 * After the marked cells go, the cursor may sit in emptied space. It therefore steps left over
	 * fully empty columns, stopping at column 0, and then down over fully empty rows, stopping at
	 * the last row.
	 */
	private void doRemove () {
		board.removeMarked();

		// make sure cursor fits on the board
		boolean removeColumn = true;

		while (removeColumn && cursorX > 0) {
			for (int i = 0; i < board.getHeight(); i++) {
				if (board.getColor(cursorX, i) != -1)
					removeColumn = false;
			}

			if (removeColumn)
				cursorX--;
		}

		boolean removeRow = true;

		while (removeRow && cursorY < board.getHeight() - 1) {
			for (int i = 0; i < board.getWidth(); i++) {
				if (board.getColor(i, cursorY) != -1)
					removeRow = false;
			}

			if (removeRow)
				cursorY++;
		}
	}
}
