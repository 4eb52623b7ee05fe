package com.wellelia.freeflow;

import android.graphics.Point;

/**
 * One grid cell: its colour, whether it is the tail of its path, its own position and the links to
 * the next (pack) and previous (allPack) cell of the path.
 */
public class BoardState
{
	public int packIndex = -1;
	public boolean completed = false;
	public Point hintPack = new Point();
	public Point pack = new Point();
	/**
	 * Starts at (-1, -1), outside any grid, until a previous cell is linked.
	 */
	public Point allPack = new Point(-1, -1);
}
