package maha;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Board canvas that draws cells as colored squares.
 *
 */
class ColorBoardCanvas extends BoardCanvas
{
	public ColorBoardCanvas (Display display) {
		super(display);
	}


	/**
	 * Highlighted cells are filled with the dark shade; every cell keeps a one-pixel dark border.
	 */
	public void paintCell (Graphics g, int i, int j, int type, boolean hilite) {
		// render the cell in either dark or normal color based
		// on highlight status
		if (hilite)
			g.setColor(darkColors[type]);
		else
			g.setColor(colors[type]);

		g.fillRect(offsetX + i * CELL_SIZE, offsetY + j * CELL_SIZE, CELL_SIZE,
				   CELL_SIZE);
		g.setColor(darkColors[type]);
		g.drawRect(offsetX + i * CELL_SIZE, offsetY + j * CELL_SIZE,
				   CELL_SIZE - 1, CELL_SIZE - 1);
	}

	/**
	 * The type index from the board picks the entry, so both arrays need one entry for every type,
	 * 0 to 3.
	 */
	public void initColors () {
		this.colors[0] = 0xe00000; // red
		this.colors[1] = 0x00e000; // green
		this.colors[2] = 0x0000e0; // blue
		this.colors[3] = 0xe063e0; // purple

		this.darkColors[0] = 0xc00000; // darkRed
		this.darkColors[1] = 0x00c000; // darkGreen
		this.darkColors[2] = 0x0000c0; // darkBlue
		this.darkColors[3] = 0xc043c0; // darkPurple
	}
}
