/*
 * Paints each cell as a gray square from a four-level palette. A highlighted cell gets a black
 * border, where other cells get a darker gray one.
 */
package maha;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Board canvas that draws cells as gray scale squares.
 * Highlighted cells get a black border.
 *
 */
class GrayscaleBoardCanvas extends BoardCanvas
{
	public GrayscaleBoardCanvas (Display display) {
		super(display);
	}


	public void paintCell (Graphics g, int i, int j, int type, boolean hilite) {
		g.setColor(colors[type]);
		g.fillRect(offsetX + i * CELL_SIZE, offsetY + j * CELL_SIZE, CELL_SIZE,
				   CELL_SIZE);

		if (hilite)
			g.setColor(0x000000);
		else
			g.setColor(darkColors[type]);

		// The border is one pixel smaller than the fill, so it stays inside the cell.
		g.drawRect(offsetX + i * CELL_SIZE, offsetY + j * CELL_SIZE,
				   CELL_SIZE - 1, CELL_SIZE - 1);
	}

	public void initColors () {
		colors[0] = 0x323232;
		colors[1] = 0x646464;
		colors[2] = 0x969696;
		colors[3] = 0xc8c8c8;

		darkColors[0] = 0x222222;
		darkColors[1] = 0x545454;
		darkColors[2] = 0x868686;
		darkColors[3] = 0xb8b8b8;
	}
}
