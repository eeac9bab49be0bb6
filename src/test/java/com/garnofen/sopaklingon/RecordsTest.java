package com.garnofen.sopaklingon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnofen.sopaklingon.classes.Paraula;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecordsTest extends AppHarness
{
	/**
	 * Plays a game to its end and answers the score screen with the name.
	 */
	private void playAndSave(String name) throws Exception
	{
		for (Paraula paraula : play(R.id.btnPlay).paraules)
			find(paraula);
		Intent score = shadowOf(activity).getNextStartedActivity();
		// Built from the intent the game started, the score screen gets the same TIME extra.
		GameScoreActivity scoreActivity = Robolectric.buildActivity(GameScoreActivity.class, score).setup().get();
		((EditText) scoreActivity.findViewById(R.id.eNom)).setText(name);
		scoreActivity.findViewById(R.id.btnGuardar).performClick();
		assertEquals(MainActivity.RECORD_SAVE, shadowOf(scoreActivity).getResultCode());
		// Its result code and data are delivered to the main activity by hand.
		shadowOf(activity).receiveResult(score, MainActivity.RECORD_SAVE, shadowOf(scoreActivity).getResultIntent());
		Launch.idleUntil(() -> rows().getChildCount() > 0);
	}

	private LinearLayout rows()
	{
		LinearLayout rows = view(R.id.recordSurface);
		// A missing or hidden table reads as an empty layout with no rows.
		return (rows == null || rows.getVisibility() != View.VISIBLE) ? new LinearLayout(activity) : rows;
	}

	private String cell(int row, int col)
	{
		// Each row holds its cells in order: position, name, time.
		return ((TextView) ((LinearLayout) rows().getChildAt(row)).getChildAt(col)).getText().toString();
	}

	@Test
	public void aSavedScoreReachesTheServerAndIsHighlighted() throws Exception
	{
		start();
		playAndSave("Anna");
		assertEquals("#1", cell(0, 0));
		assertEquals("Anna", cell(0, 1));
		assertTrue(cell(0, 2).matches("\\d\\d:\\d\\d\\.\\d\\d"));
		// The player's own row is tinted with this translucent red.
		assertEquals(Color.argb(34, 191, 0, 0), ((ColorDrawable) rows().getChildAt(0).getBackground()).getColor());
		// The name is kept for next time, and the player's record is stored under a key ending in
		// the record code.
		assertEquals("Anna", settings().getString(MainActivity.SETTING_PLAYER_NAME, null));
		assertNotNull(settings().getString(MainActivity.SETTING_MY_RECORD + "_" + activity.getCodiRecord(), null));
	}

	@Test
	public void twoScoresComeBackInOrderAndAnEmptyNameIsNoname() throws Exception
	{
		start();
		playAndSave("Bernat");
		click(R.id.btnBack);
		playAndSave(" ");
		// A blank name is trimmed to empty and comes back as noname.
		assertEquals(2, rows().getChildCount());
		// mm:ss.cc strings sort like times, so rows must be in ascending time.
		assertTrue(cell(0, 2).compareTo(cell(1, 2)) <= 0);
		// Either order of names is accepted, since either game may be faster.
		assertTrue(cell(0, 1) + cell(1, 1), (cell(0, 1) + cell(1, 1)).matches("Bernatnoname|nonameBernat"));
	}

	@Test
	public void recordsPageListsTheRecordsAndGoesBack() throws Exception
	{
		start();
		playAndSave("Carla");
		click(R.id.btnBack);
		assertNotNull(view(R.id.btnPlay));
		click(R.id.btnRecords);
		Launch.idleUntil(() -> rows().getChildCount() == 1);
		assertEquals("Carla", cell(0, 1));
		back();
		// Back from the records page returns to the menu.
		assertNotNull(view(R.id.btnPlay));
	}

	@Test
	public void recordsPageShowsListEmptyWithTheServerDown() throws Exception
	{
		// With the server stopped before start, the records page shows a single placeholder row.
		server.stop();
		start();
		click(R.id.btnRecords);
		Launch.idleUntil(() -> rows().getChildCount() == 1);
		assertEquals("No records yet", cell(0, 1));
	}
}
