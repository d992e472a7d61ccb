package maha;

/**
 * Implemented by objects who are interested in receiving
 * game related event messages.
 * @see Score
 * @see Board
 */
public interface BoardListener {
	/**
	 * Gives notification that a new game has been started.
	 * @param sender  the object that caused the event
	 * @see Board#newGame
	 */
	public void newGameEvent (Object sender);


	/**
	 * Gives notification that some cells have been removed from board
	 * @param sender  the object that caused the event
	 * @param color  color of the removed cells
	 * @param numberOfCells  number of cells removed from board
	 * @see Board#removeMarked
	 */
	public void cellsRemovedEvent (Object sender, int color,
								   int numberOfCells);


	/**
	 * Gives notification that the game has ended.
	 * @param sender  the object that caused the event
	 */
	public void gameOverEvent (Object sender);
}
