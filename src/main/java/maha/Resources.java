package maha;

import javax.microedition.lcdui.Canvas;

/**
 * Represents resources required by the game such as
 * strings in multiple languages. The language is selected
 * based on platform locale as returned by <tt>getProperty()</tt>.
 * Resources is initiated using <tt>setCanvas()</tt> method. Canvas
 * is required for accessing localized key names since <tt>Canvas</tt>
 * has a non-static <tt>getKeyName()</tt> method.
 *
 */
public class Resources
{
	public static final int ID_NEW_GAME = 0;
	public static final int ID_PLAY_GAME = 1;
	public static final int ID_BACK = 2;
	public static final int ID_SCORES = 3;
	public static final int ID_RESET = 4;
	public static final int ID_ABOUT = 5;
	public static final int ID_HELP = 6;
	public static final int ID_EXIT = 7;
	public static final int ID_GAMEOVER = 8;
	public static final int ID_GAMES = 9;
	public static final int ID_HIGHEST = 10;
	public static final int ID_LOWEST = 11;
	public static final int ID_AVERAGE = 12;
	public static final int ID_SETTINGS = 13;
	public static final int ID_UNDO = 14;
	public static final int ID_BLOCKS_LEFT = 15;
	public static final int ID_CDISTRIB = 16;
	public static final int ID_EVEN = 17;
	public static final int ID_RANDOM = 18;
	public static final int ID_HELPTEXT = 19;

	private static final String DEFAULT_LOCALE = "en";

	private static Canvas canvas;
    /**
     * Index in this array is also the row index in strings, so both must keep the same order.
     */
    private static final String[] supportedLocales =
        { DEFAULT_LOCALE, "fi-FI" };

    /**
     * Every row must have an entry for each ID_ constant, indexed by its value.
     */
    private static String[][] strings =
        { // en
    	  { // menu item 0
    		"New",
    		// menu item 1
    		"Play",
    		// menu item 2
    		"Back",
    		// menu item 3
    		"Scores",
    		// menu item 4
    		"Reset",
    		// menu item 5
    		"About",
    		// menu item 6
    		"Help",
    		// menu item 7
    		"Exit",
    		// string 8 = game over
    		"Game over",
    		// string 9 = games
    		"Games",
    		// string 10 = highest
    		"Highest",
    		// string 11 = lowest
    		"Lowest",
    		// string 12 = average
    		"Average",
    		// string 13 = settings
    		"Settings",
    		// string 14 = undo
    		"Undo",
    		// string 15 = blocks left
    		"Blocks left",
		// string 16 = color distribution
		"Color distribution",
		// string 17 = even
		"Even",
		// string 18 = random
		"Random",
			    // string 19 = helptext
			    ""
		},
		// fi
		{ "Uusi",
		"Pelaa",
    		"Takaisin",
    		"Tulokset",
    		"Nollaa",
    		"Tietoja",
    		"Apua",
    		"Poistu",
		  "Peli loppui",
      		"Pelejä",
		  "Suurin", "Pienin", "Keskiarvo", "Asetukset",
		  "Peru siirto", "Paloja jäljellä", "Värijakauma", "Tasainen",
		  "Satunnainen",
		  ""
        } };


	// The help texts contain key names that are only available
	// from a Canvas object, so they are built at runtime once
	// setCanvas has been called.
	private static final void initHelpText () {
		String[] localeStrings = strings[0];
		// Key names depend on the device and are only available from a Canvas, so the help text
		// needs setCanvas first; until then it stays empty.
		localeStrings[ID_HELPTEXT]=
			"Move cursor using keys " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.LEFT)) + ", " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.RIGHT)) + ", " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.UP)) + " and " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.DOWN)) +
			". If two or more cells with " +
			"the same color form a continuous area they can be removed by " +
			"moving the cursor on top of one of the cells and pressing " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.FIRE)) + " (the " +
			"area is highlighted when the cursor is inside it). The more cells " +
			"you remove the more points you get. The game ends when there are " +
			"no more cells to remove. If you remove all cells you are awarded " +
			"250 extra points and the board is filled again. Press " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.GAME_A)) + ", " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.GAME_B)) + ", " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.GAME_C)) + " or " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.GAME_D)) + " to rotate the colors.";
		localeStrings = strings[1];
		// Finnish localization of help text
		localeStrings[ID_HELPTEXT]=
			"Liikuta kursoria näppäimillä " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.LEFT)) + ", " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.RIGHT)) + ", " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.UP)) + " ja " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.DOWN)) +
			". Jos kaksi tai useampi " +
			"samanvärinen ruutu muodostaa yhtenäisen alueen voit poistaa ne " +
			"viemällä kursorin kyseiselle alueelle ja painamalla " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.FIRE)) + "-näppäintä " +
			"(alue näkyy korostettuna kun kursori on alueella). Mitä enemmän " +
			"ruutuja poistat kerralla, sitä enemmän pisteitä saat. Peli loppuu, " +
			"kun et voi enää poistaa yhtään ruutua. Jos saat kaikki ruudut " +
			"poistettua saat 250 lisäpistettä, täyttyy ruutu uudelleen ja peli " +
			"jatkuu. Vaihda värejä näppäimillä " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.GAME_A)) + ", " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.GAME_B)) + ", " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.GAME_C)) + " tai " +
			canvas.getKeyName(canvas.getKeyCode(Canvas.GAME_D)) + ".";
	}

	/**
	 * Must be called before ID_HELPTEXT is read, or the help text is empty.
	 */
	public static final void setCanvas (Canvas c) {
		canvas = c;
		initHelpText();
	}

    public static final String getString (int id) {
    	String locale = System.getProperty("microedition.locale");

    	// default value
    	if (locale == null)
    		locale = DEFAULT_LOCALE;

    	int index = 0;

    	// Matching is exact, so a locale like "en-US" finds no match and gets the default row at
    	// index 0.
    	for (int i = 0; i < supportedLocales.length; i++) {
    	    if (supportedLocales[i].equals(locale))
    		index = i;
    	}

    	return strings[index][id];
    }
}
