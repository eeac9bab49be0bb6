/*
 * Plays real boards through AppHarness, either new games from Play or the fixed 6 x 6 game from
 * saveGame resumed with Continue. After each step a test reads the board as GameView serialises
 * it, so the checks see the game's own state. Touches go through drag, which aims at cell centres.
 * Later tests follow the saved game's round trip through SharedPreferences and the drawing of the
 * three special letters.
 */
package com.garnofen.sopaklingon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.garnofen.sopaklingon.classes.MapLine;
import com.garnofen.sopaklingon.classes.Mapa;
import com.garnofen.sopaklingon.classes.Paraula;
import com.garnofen.sopaklingon.host.ShadowDisplaySurface;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

public class GameTest extends AppHarness
{
	@Test
	public void playBuildsAFilledBoardAndRunsTheClock() throws Exception
	{
		start();
		Mapa mapa = play(R.id.btnPlay);
		// The word count must beat both 4 and a tenth of the cells; for example, a 10 x 15 board
		// needs at least 16 words.
		assertTrue(mapa.totalParaules > Math.max(4, mapa.cols * mapa.lins / 10));
		for (char[] col : mapa.mapa)
			for (char lletra : col)
				assertNotEquals(0, lletra);
		for (Paraula paraula : mapa.paraules)
			assertEquals(paraula.paraula.charAt(paraula.paraula.length() - 1), mapa.mapa[paraula.x2][paraula.y2]);
		// time counts 10 ms ticks, so a value over 100 means the clock has run past one second.
		Launch.idleUntil(() -> board().time > 100);
	}

	@Test
	public void findingAWordMarksItAndLowersTheCount() throws Exception
	{
		start();
		Mapa mapa = play(R.id.btnPlay);
		find(mapa.paraules[0]);
		Mapa after = board();
		assertTrue(after.paraules[0].trobada);
		assertEquals(mapa.numParaules - 1, after.numParaules);
		// Finding a word clears the selection line.
		assertEquals(null, after.getLine());
		find(mapa.paraules[0]);
		// A second find of the same word leaves the count unchanged.
		assertEquals(mapa.numParaules - 1, board().numParaules);
	}

	@Test
	public void aMoveOffTheLinesSnapsToTheNearestValidCell() throws Exception
	{
		saveGame();
		start();
		play(R.id.btnContinue);
		// DOWN lands at (1,1) and MOVE at (2,3), which is on no row, column or diagonal from
		// (1,1); the result is read back through getLine.
		drag(1, 1, 2, 3);
		MapLine line = board().getLine();
		// (1, 3), (2, 2) and (3, 3) are one cell away: the first column wins
		assertEquals(1, line.x2);
		assertEquals(3, line.y2);
		// Backwards does not find the word
		drag(2, 0, 0, 0);
		// All four words stay unfound, because GAT starts at (0,0) and this drag runs from its end
		// back to its start.
		assertEquals(4, board().numParaules);
	}

	@Test
	public void theLastWordEndsTheGameAndOpensTheScore() throws Exception
	{
		Mapa saved = saveGame();
		start();
		play(R.id.btnContinue);
		// Finds every saved word in turn, each with its exact start and end.
		for (Paraula paraula : saved.paraules)
			find(paraula);
		assertTrue(gameView.isGameOver());
		// Ending the game started the score screen, whose TIME extra holds the clock at the end.
		Intent score = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameScoreActivity.class.getName(), score.getComponent().getClassName());
		// The clock has stopped: 30 ticks would have passed
		int time = score.getIntExtra("TIME", -1);
		Thread.sleep(300);
		// The two values may differ by at most one tick after the 300 ms wait.
		assertTrue(Math.abs(time - gameView.getTime()) <= 1);
		// Ending the game removes the saved game from the settings.
		assertEquals(null, settings().getString(MainActivity.SETTING_PARTIDA, null));
	}

	@Test
	public void backSavesTheGameAndContinueRestoresIt() throws Exception
	{
		start();
		Mapa mapa = play(R.id.btnPlay);
		find(mapa.paraules[0]);
		back();
		Launch.idleUntil(() -> true);
		// Back from the board returns to the menu, where Continue now shows because a game was
		// saved.
		assertEquals(View.VISIBLE, view(R.id.btnContinue).getVisibility());
		// The save as stored: the old board's clock may tick once more before it stops
		Mapa saved = activity.getJson().fromJson(settings().getString(MainActivity.SETTING_PARTIDA, null), Mapa.class);
		Mapa restored = play(R.id.btnContinue);
		// Only the first column of the grid is compared as text; the found flag and its line must
		// also come back.
		assertEquals(new String(saved.mapa[0]), new String(restored.mapa[0]));
		assertTrue(restored.paraules[0].trobada);
		assertNotNull(restored.paraules[0].line);
		assertEquals(saved.numParaules, restored.numParaules);
		// The restored clock is never below the saved time.
		assertTrue(restored.time >= saved.time);
	}

	@Test
	public void aSavedGameThatFailsToParseStartsANewBoard() throws Exception
	{
		// This is truncated JSON that cannot parse.
		settings().edit().putString(MainActivity.SETTING_PARTIDA, "{\"mapa\": 3").commit();
		start();
		// Continue still ends in a ready board with words placed.
		Mapa mapa = play(R.id.btnContinue);
		assertTrue(mapa.totalParaules > 0);
	}

	@Test
	public void cedillaEneAndMiddleDotDrawTheirGlyphs() throws Exception
	{
		saveGame();
		start();
		play(R.id.btnContinue);
		// Waits past one more clock tick so the surface is redrawn with the finished board.
		Thread.sleep(1100);
		Bitmap screen = ((ShadowDisplaySurface) Shadow.extract(gameView)).getBitmap();
		// Uses the same geometry as drag: six columns over the width, and six rows over the height
		// less getPixels(50).
		int cellWidth = gameView.getWidth() / 6;
		int cellHeight = (gameView.getHeight() - activity.getPixels(50)) / 6;
		int[] glyphs = { R.drawable.letter_c_trencada, R.drawable.letter_ene, R.drawable.letter_ageminada };
		for (int cont1 = 0; cont1 < glyphs.length; cont1++)
		{
			Bitmap glyph = BitmapFactory.decodeResource(activity.getResources(), glyphs[cont1]);
			// The centre pixel of each glyph drawable must equal the centre pixel of its cell,
			// going down column 5 from row 3.
			assertEquals(glyph.getPixel(glyph.getWidth() / 2, glyph.getHeight() / 2),
					screen.getPixel(5 * cellWidth + cellWidth / 2, (3 + cont1) * cellHeight + cellHeight / 2));
		}
		// Grave, acute, diaeresis and circumflex accents are dropped from vowels of both cases,
		// while Ç, Ñ and the middle dot stay.
		assertEquals("AEIOU aeiou ÇÑ·", GameView.senseAccents("ÀÉÏÔÚ áèîöù ÇÑ·"));
	}
}
