package maha;

/** Game score class.
 * Keeps track of score.
 */

public class Score implements BoardListener
{
  /** Current score */
  private int currentScore = 0;

  /** Previous score (for undo feature) */
  private int previousScore = 0;

  /** Highest score */
  private int highScore = -1;

  /** Lowest score */
  private int lowScore = -1;

  /** Games played */
  private int gameCount = -1;

  /** Cumulative score (for average) */
  private int cumulativeScore = 0;

  /** High blocks */
  private int highBlocks = -1;

  /** Cumulative blocks (for average) */
  private int cumulativeBlocks = 0;

  /** Get current score */
  public int getScore()
  {
    return currentScore;
  }

  /** Get high score.
   * @return -1 if no high score is set
   */
  public int getHighScore()
  {
    return highScore;
  }

  /** Get low score.
   * @return -1 if no low score is set
   */
  public int getLowScore()
  {
    return lowScore;
  }

  /** Get games cumulatively played. */
  public int getGameCount()
  {
    return gameCount;
  }

  /** Get cumulative score */
  public int getCumulativeScore()
  {
    return cumulativeScore;
  }

  /** Get average score.
   * @return -1 if no scores are recorded
   */
  public int getAverageScore()
  {
    // Guards the division; restore and reset set the count to 0, while a fresh instance starts at
    // -1.
    if (gameCount == 0)
      return -1;

    return cumulativeScore / gameCount;
  }

  /** Get high blocks */
  public int getHighBlocks()
  {
    return highBlocks;
  }

  /** Get average blocks.
   * @return -1 if no scores are known
   */
  public int getAverageBlocks()
  {
    if (gameCount == 0)
      return -1;

    return cumulativeBlocks / gameCount;
  }

  // Implementation of BoardListener

  public void newGameEvent(Object source)
  {
    currentScore = 0;
  }

  public void cellsRemovedEvent(Object source,
				int color, int removed)
  {
    Board board = (Board) source;

    // Only one step back is kept; a second undo restores the same value.
    previousScore = currentScore;

    /* This formula guaranteees that the score for a swipe
     * of N blocks will be greater than the score for
     * two swipes of N/2 blocks each.
     */
    currentScore += (removed-2) * (removed-2);

    // Bonus for clearing board
    if (board.isEmpty())
      currentScore += 250;
  }

  public void undo()
  {
    currentScore = previousScore;
  }

  public void gameOverEvent(Object source)
  {
    Board board = (Board) source;

    // Minus one marks an unset record, so the first finished game always sets both high and low.
    if (highScore == -1 || currentScore > highScore)
      highScore = currentScore;

    if (lowScore == -1 || currentScore < lowScore)
      lowScore = currentScore;

    int blocks = board.countBlocks();

    // A cleared board leaves zero blocks, which never raises the high-blocks record.
    if (blocks > 0)
    {
      if (blocks > highBlocks)
	highBlocks = blocks;
    }

    cumulativeBlocks += blocks;
    cumulativeScore += currentScore;

    // Counted last, after both sums are added, so the averages divide by every recorded game.
    gameCount++;
  }

  /** Reset score records */
  public void reset()
  {
    highScore = -1;
    lowScore = -1;
    gameCount = 0;
    cumulativeScore = 0;
    highBlocks = -1;
    cumulativeBlocks = 0;
  }

  /** Save score records to properties */
  public void destroy()
  {
    // Save failures are ignored, so an error here loses the records silently.
    try {
      PropertyStorage store = PropertyStorage.getInstance("maha");
      store.setProperty("score.curr", currentScore);
      store.setProperty("score.high", highScore);
      store.setProperty("score.low", lowScore);
      store.setProperty("score.count", gameCount);
      store.setProperty("score.cumul", cumulativeScore);
      store.setProperty("score.bcumul", cumulativeBlocks);
      store.setProperty("score.bhigh", highBlocks);
    } catch (Exception e) {}
  }

  /** Restore from loaded properties. */
  public void restore()
  {
    try {
      PropertyStorage store = PropertyStorage.getInstance("maha");
      currentScore = store.getIntProperty("score.curr");
      highScore = store.getIntProperty("score.high");
      lowScore = store.getIntProperty("score.low");
      gameCount = store.getIntProperty("score.count");
      cumulativeScore = store.getIntProperty("score.cumul");
      highBlocks = store.getIntProperty("score.bhigh");
      cumulativeBlocks = store.getIntProperty("score.bcumul");
    } catch (Exception e) {
      currentScore = 0;
      highScore = -1;
      lowScore = -1;
      gameCount = 0;
      cumulativeScore = 0;
      highBlocks = -1;
      cumulativeBlocks = 0;
    }
  }
}
// end of maha.Score
