/*
 * Placed word with its first cell (x1,y1) and its last cell (x2,y2) on the grid; -1 marks a
 * coordinate that was never set.
 */
package com.garnofen.sopaklingon.classes;

import com.google.gson.annotations.Expose;

public class Paraula
{
	@Expose
	public String 		paraula		= null;

	@Expose
	public int			x1			= -1;
	@Expose
	public int			y1			= -1;
	@Expose
	public int			x2			= -1;
	@Expose
	public int			y2			= -1;
	@Expose
	public boolean 		trobada		= false;
	
	@Expose
	public MapLine		line		= null;
	
	public Paraula()
	{
	}

	public Paraula(String paraula, int x1, int y1, int x2, int y2)
	{
		this.paraula = paraula;
		this.x1 = x1; 
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}



}
