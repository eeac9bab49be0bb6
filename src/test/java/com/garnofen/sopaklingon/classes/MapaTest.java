/*
 * Tests Mapa's grid logic without views: placing words, scoring a position, marking the cells a
 * line can reach from its start, and matching a drawn line against placed words. colocaParaula and
 * paraulaPosible take a start cell and a step (dx, dy) per letter.
 */
package com.garnofen.sopaklingon.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class MapaTest
{
	@Test
	public void paraulaPosibleCountsOverlapsAndRejectsClashesAndEdges()
	{
		Mapa mapa = new Mapa(4, 3);
		// An empty grid scores 0 overlaps. A letter shared with CO at (0,0) scores 1. SOL clashes
		// with O at (0,1), and CATS runs past x = 3, so both give -1, as does CAT stepping to
		// (-1,-1).
		assertEquals(0, mapa.paraulaPosible("CAT", 0, 0, 1, 0));
		mapa.colocaParaula("CO", 0, 0, 0, 1);
		assertEquals(1, mapa.paraulaPosible("CAT", 0, 0, 1, 0));
		assertEquals(-1, mapa.paraulaPosible("SOL", 0, 1, 1, 0));
		assertEquals(-1, mapa.paraulaPosible("CATS", 1, 0, 1, 0));
		assertEquals(-1, mapa.paraulaPosible("CAT", 1, 1, -1, -1));
	}

	@Test
	public void colocaParaulaEndsOnTheLastLetter()
	{
		Mapa mapa = new Mapa(5, 5);
		// Three steps of (-1, 1) from (4, 0) end at (1, 3).
		Paraula paraula = mapa.colocaParaula("LUNA", 4, 0, -1, 1);
		assertEquals(1, paraula.x2);
		assertEquals(3, paraula.y2);
		assertEquals('A', mapa.mapa[1][3]);
		// An eight-letter word fits no line of a 3 x 3 grid, so it gives null.
		assertNull(new Mapa(3, 3).colocaParaula("ESTRELLA", false));
		Mapa full = new Mapa(3, 1);
		Paraula sol = full.colocaParaula("SOL", true);
		// The only line is the single row, and reading from x1 through x2 gives SOL either way.
		assertEquals("SOL", "" + full.mapa[sol.x1][0] + full.mapa[1][0] + full.mapa[sol.x2][0]);
		// Wherever the scan starts, the word goes where it overlaps most: "OS" back over "SO".
		for (int cont1 = 0; cont1 < 20; cont1++)
		{
			Mapa overlap = new Mapa(4, 4);
			overlap.colocaParaula("SOL", 0, 0, 1, 0);
			// OS must start at (1,0) and end at (0,0), reusing both letters of SOL for an overlap
			// of 2.
			Paraula os = overlap.colocaParaula("OS", false);
			assertEquals(1, os.x1);
			assertEquals(0, os.x2);
		}
	}

	@Test
	public void setLineMarksTheCellsInLineWithTheStart()
	{
		Mapa mapa = new Mapa(4, 4);
		mapa.setLine(new MapLine(1, 1, 1, 1));
		String valids = "";
		for (int lin = 0; lin < 4; lin++)
			for (int col = 0; col < 4; col++)
				valids += mapa.valids[col][lin] ? "x" : ".";
		// Reading rows top to bottom, every cell on a row, column or diagonal through (1,1) is
		// valid; only (3,0), (3,2), (0,3) and (2,3) are not.
		assertEquals("xxx." + "xxxx" + "xxx." + ".x.x", valids);
	}

	@Test
	public void comprobaParaulaNeedsTheExactStartAndEnd()
	{
		Mapa mapa = new Mapa(5, 5);
		Map<Integer, Paraula> paraules = new HashMap<Integer, Paraula>();
		// GAT is placed diagonally from (0,0) to (2,2).
		paraules.put(0, mapa.colocaParaula("GAT", 0, 0, 1, 1));
		mapa.setParaules(paraules);
		// The match returns the same Paraula object held in paraules.
		assertSame(mapa.paraules[0], mapa.comprobaParaula(new MapLine(0, 0, 2, 2)));
		// The reversed line and a line stopping one cell short both find nothing.
		assertNull(mapa.comprobaParaula(new MapLine(2, 2, 0, 0)));
		assertNull(mapa.comprobaParaula(new MapLine(0, 0, 1, 1)));
	}
}
