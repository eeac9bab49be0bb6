package com.garnofen.sopaklingon.classes;

import android.graphics.Color;

import com.google.gson.annotations.Expose;

/**
 * A line on the grid from cell (x1, y1) to cell (x2, y2), drawn in color.
 */
public class MapLine
{
	@Expose
	public int			x1			= -1;
	@Expose
	public int			y1			= -1;
	@Expose
	public int			x2			= -1;
	@Expose
	public int			y2			= -1;
	/**
	 * Grey at alpha 85 of 255, a third opaque.
	 */
	@Expose
	public int			color		= Color.argb(85, 0x55, 0x55, 0x55);

	public MapLine(int x1, int y1, int x2, int y2)
	{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
