/*
 * Builds a word-search grid indexed [column][row]: each word goes where it reuses the most letters
 * already placed, then empty cells get random letters. paraulaPosible scores a spot, colocaParaula
 * writes a word and returns a Paraula with its end cells, and the search methods pick the spot.
 * Afterwards setLine marks the cells reachable from a selection's start, and comprobaParaula
 * checks a finished selection against the list loaded by setParaules, which must be called first.
 */
package com.garnofen.sopaklingon.classes;

import android.graphics.Rect;

import cat.lib.math.RandomEx;

import com.google.gson.annotations.Expose;

import java.util.Iterator;
import java.util.Map;

public class Mapa
{
	@Expose
	public char[][]			mapa			= null;
	@Expose
	public Rect[][]			rect			= null;
	/**
	 * Cells on a straight or diagonal line from the current selection's start, as set by setLine;
	 * fillCelesBuides resets them all to false.
	 */
	@Expose
	public boolean[][]		valids			= null;
										
	@Expose
	public Paraula[]		paraules		= null;
										
	@Expose
	public int				cols		= 0;
	@Expose
	public int				lins		= 0;
	@Expose
	private MapLine			line		= null;
	@Expose
	public boolean			showAjuda	= true;
										
	@Expose
	public boolean			preparat	= false;
	@Expose
	public int				time		= 0;
	@Expose
	public int				numParaules	= 0;
	@Expose
	public int				totalParaules	= 0;
	
	
	
	public Mapa()
	{
	}

	public Mapa(int cols, int lins)
	{
		this.cols = cols;
		this.lins = lins;
		// Dimensions are [cols][lins], so the first index is the column.
		mapa = new char[cols][lins];
		rect = new Rect[cols][lins];
		valids = new boolean[cols][lins];

		for (int col = 0; col < cols; col++)
		{
			for (int lin = 0; lin < lins; lin++)
			{
				mapa[col][lin] = '\0';
				rect[col][lin] = null;
				valids[col][lin] = false;
			}
		}
		preparat = false;
	}

	private void copyMapa(char[][] mapaOrig, char[][] mapaDesti)
	{
		for (int col = 0; col < cols; col++)
		{
			for (int lin = 0; lin < lins; lin++)
				mapaDesti[col][lin] = mapaOrig[col][lin];
		}
	}

	public void clearMapa()
	{
		for (int col = 0; col < cols; col++)
		{
			for (int lin = 0; lin < lins; lin++)
				mapa[col][lin] = '\0';
		}
	}
	
	
	/**
	 * Scores the word laid from (x,y) in steps of (incrX,incrY). Any letter off the grid or on a
	 * different letter gives -1 and ends the loop; otherwise the score is the count of letters
	 * landing on an equal letter, and empty cells add nothing. Example: CAT crossing one existing
	 * A on an otherwise empty path scores 1.
	 */
	public int paraulaPosible(String paraula, int x, int y, int incrX, int incrY)
	{
		int			contactes		= 0;
		char		caract		= 0x00;
		
		for (int cont1 = 0; cont1 < paraula.length() && contactes >= 0; cont1++)
		{
			caract = paraula.charAt(cont1);
			if (x >= 0 && y >= 0 && x < cols && y < lins)
			{
				if (mapa[x][y] != 0x00)
				{
					if (mapa[x][y] == caract) 
						contactes++;
					else 
						contactes = -1;
				}
			}
			else 
				contactes = -1;
			x += incrX;
			y += incrY;
		}
		
		return contactes;
	}

	
	public Paraula colocaParaula(String paraula, int iniX, int iniY, int incrX, int incrY)
	{
		char		caract		= 0x00;
		int 		x			= iniX;
		int			y			= iniY;
		
		for (int cont1 = 0; cont1 < paraula.length(); cont1++)
		{
			caract = paraula.charAt(cont1);
			if (x >= 0 && y >= 0 && x < cols && y < lins)
			{
				// Off-grid cells and cells holding a different letter are skipped silently, so a
				// spot that paraulaPosible scored at 0 or more is written whole.
				if (mapa[x][y] == 0x00 || mapa[x][y] == caract)
					mapa[x][y] = caract;
			}
			x += incrX;
			y += incrY;
		}
		
		// The end is the last cell stepped on: ABC from (2,3) with step (1,0) leaves x at 5, so
		// the Paraula ends at (4,3).
		return new Paraula(paraula, iniX, iniY, x - incrX, y - incrY);
	}
	
	public Paraula colocaParaula(String paraula, boolean primeraParaula)
	{
		Paraula	res				= null;
		int 	iniX			= RandomEx.random(cols);
		int 	iniY			= RandomEx.random(lins);
		int 	iniDireccio		= RandomEx.random(8);			
		int 	direccio		= 0;			
		int 	x				= 0;
		int 	y				= 0;
		int 	numContactes	= 0;
		int 	incrX			= 0;
		int 	incrY			= 0;
		boolean primeraVolta	= true;
		int 	millorX			= -1;
		int 	millorY			= -1;
		int 	millorIncrX		= -1;
		int 	millorIncrY			= -1;
		int 	millorContactes	= -1; 
		
		if (primeraParaula) iniDireccio = 5;	//direccion por defecto para la primera palabra
		direccio = iniDireccio;
		x = iniX;
		y = iniY;
		// Tries every cell in each of the 8 directions. It starts at a random cell and direction,
		// wraps past the last row to the next direction, and stops on returning to the start. Ties
		// keep the first spot met after the random start.
		while (primeraVolta || x != iniX || y != iniY || direccio != iniDireccio)
		{
			// Direction 0, and any value no branch matches, uses the step (1,0).
			incrX = 1;
			incrY = 0;	
			if (direccio == 1)
			{
				incrX = 1;
				incrY = 1;
			}
			else if (direccio == 2)
			{
				incrX = 0;
				incrY = 1;
			}
			else if (direccio == 3)
			{
				incrX = -1;
				incrY = 1;
			}
			else if (direccio == 4)
			{
				incrX = -1;
				incrY = 0;
			}
			else if (direccio == 5)
			{
				incrX = -1;
				incrY = -1;
			}
			else if (direccio == 6)
			{
				incrX = 0;
				incrY = -1;
			}
			else if (direccio == 7)
			{
				incrX = 1;
				incrY = -1;
			}
			numContactes = paraulaPosible(paraula, x, y, incrX, incrY);
			// After an improvement the position does not advance; the next pass scores the same
			// spot again, finds no gain and moves on.
			if (numContactes > millorContactes){
				millorX = x;
				millorY = y;
				millorIncrX = incrX;
				millorIncrY = incrY;
				millorContactes = numContactes;
			}
			else
			{			
				primeraVolta = false;
				x++;
				if (x >= cols)
				{
					x = 0;
					y++;
					if (y >= lins)
					{
						direccio++;
						if (direccio >= 8) direccio = 0;
						x = 0;
						y = 0;
					}
				}
			}
		}
		// millorX stays -1 only when every spot scored -1, because -1 never beats the starting
		// best of -1; the result is then null.
		if (millorX != -1) res = colocaParaula(paraula, millorX, millorY, millorIncrX, millorIncrY);
			
		return res;
	}



	/**
	 * Single-direction variant: each axis step is RandomEx.random(3) - 1, and cells are scanned
	 * row by row from (0,0), or from a random start for the first word, so cells before the start
	 * are never tried. A zero step on both axes returns null at once.
	 */
	public Paraula colocaParaula2(String paraula, boolean primeraParaula)
	{
		Paraula	res				= null;
		int 	x				= 0;
		int 	y				= 0;
		int 	incrX			= RandomEx.random(3) - 1;
		int 	incrY			= RandomEx.random(3) - 1;
		int 	numContactes	= 0;
		int 	millorX			= -1;
		int 	millorY			= -1;
		int 	millorContactes	= -1; 
		boolean finalitza 		= false;
		boolean imposible 		= false;
		
		if (primeraParaula)
		{
			x = RandomEx.random(5); 
			y = RandomEx.random(5);		
		}
		if (incrX == 0 && incrY == 0) imposible = true;
		while (!finalitza && !imposible)
		{
			numContactes = paraulaPosible(paraula, x, y, incrX, incrY);
			if (numContactes > millorContactes){
				millorX = x;
				millorY = y;
				millorContactes = numContactes;
			}
			else
			{			
				x++;
				if (x >= cols)
				{
					x = 0;
					y++;
					if (y >= lins)
					{
						imposible = true;
					}
				}
			}
		}
		
		if (millorX != -1) res = colocaParaula(paraula, millorX, millorY, incrX, incrY);
		
		return res;
	}
	
	/**
	 * Leaves placed letters alone, gives each empty cell character code 65 plus
	 * RandomEx.random(26), and clears every rect and valids entry.
	 */
	public void fillCelesBuides()
	{
		int 	valor		= 0;
		
		for (int col = 0; col < cols; col++)
		{
			for (int lin = 0; lin < lins; lin++){
				if (mapa[col][lin] == 0x00)
				{
					valor = RandomEx.random(26) + 65;  
					mapa[col][lin] = (char)valor;
				}
				rect[col][lin] = null;
				valids[col][lin] = false;
			}
		}
	}

	public void setLine(MapLine line)
	{
		this.line = line;
		// A null line, or one with no start cell, leaves valids as they were. Otherwise a cell is
		// valid if it shares the start's column or row, or lies at equal column and row distance
		// from it: from (2,2), (5,5) is valid and (4,3) is not.
		if (line != null && line.x1 != -1 && line.y1 != -1)
		{
			for (int col = 0; col < cols; col++)
			{
				for (int lin = 0; lin < lins; lin++)
				{
					if (col == line.x1 || lin == line.y1 || Math.abs(col - line.x1) == Math.abs(lin - line.y1))
						valids[col][lin] = true;
					else
						valids[col][lin] = false;
				}
			}
		}
	}

	public MapLine getLine()
	{
		return line;
	}

	public Paraula comprobaParaula(MapLine line)
	{
		Paraula	paraula		= null;
		Paraula	trobat		= null;
		
		int 	index		= 0;
		while (trobat == null && index < paraules.length)
		{
			paraula = paraules[index];
			// Endpoints must match in order, so a selection dragged from the last letter to the
			// first matches no word.
			if (paraula.x1 == line.x1 && paraula.y1 == line.y1 && paraula.x2 == line.x2 && paraula.y2 == line.y2)
				trobat = paraula;
			index++;
		}
		return trobat;
	}

	public void setParaules(Map mapaParaules)
	{
		int 						index		= 0;
		Paraula						paraula		= null;
		Iterator 					it			= null;
		Map.Entry 					pair		= null;
		
		// Map keys are ignored; values are copied in the map's iteration order, and each must be a
		// Paraula or the cast throws.
		paraules = new Paraula[mapaParaules.size()];
		index = 0;
		it = mapaParaules.entrySet().iterator();
	    while (it.hasNext()) 
	    {
	        pair = (Map.Entry)it.next();
	        paraula = (Paraula)pair.getValue();
	        paraules[index] = paraula; 
	        index++;
	    }
	}
	

		
}
