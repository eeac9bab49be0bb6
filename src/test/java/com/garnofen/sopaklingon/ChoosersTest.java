/*
 * Runs the two small result screens on their own, with hand-built intents, and checks the result
 * code each leaves. ComboActivity gets three entries with a null in the middle, and
 * GameScoreActivity gets a time and a name.
 */
package com.garnofen.sopaklingon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChoosersTest
{
	@Test
	public void aTapAnswersTheEntrysIndexPastTheHolesAndBackAnswersNone()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComboActivity.class)
			.putExtra("CAPTION", "Theme").putExtra("STRINGS", new String[] { "Animals", null, "Cities" });
		ComboActivity combo = Robolectric.buildActivity(ComboActivity.class, intent).setup().get();
		LinearLayout llista = (LinearLayout) combo.findViewById(R.id.llista);
		// The null entry adds no row, so two rows show and the second row is "Cities".
		assertEquals(2, llista.getChildCount());
		assertEquals("Cities", ((TextView) llista.getChildAt(1)).getText().toString());
		llista.getChildAt(1).performClick();
		// The tapped row answers its index in STRINGS, 2, not its row position, 1.
		assertEquals(2, shadowOf(combo).getResultCode());

		combo = Robolectric.buildActivity(ComboActivity.class, intent).setup().get();
		// This is a fresh activity, so Back leaves the RETURN_NONE that onCreate set.
		combo.onBackPressed();
		assertEquals(MainActivity.RETURN_NONE, shadowOf(combo).getResultCode());
	}

	@Test
	public void scoreScreenLeftWithBackIsNotSaved()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameScoreActivity.class).putExtra("TIME", 6543).putExtra("NAME", "Anna");
		GameScoreActivity score = Robolectric.buildActivity(GameScoreActivity.class, intent).setup().get();
		// 6543 ticks of 10 ms make 65 whole seconds, shown as 01:05, and the remaining 43
		// hundredths give .43.
		assertEquals("Time: 01:05.43", ((TextView) score.findViewById(R.id.tTemps)).getText().toString());
		score.onBackPressed();
		// Back keeps the RECORD_DONT_SAVE set in onCreate, whatever NAME holds.
		assertEquals(MainActivity.RECORD_DONT_SAVE, shadowOf(score).getResultCode());
	}
}
