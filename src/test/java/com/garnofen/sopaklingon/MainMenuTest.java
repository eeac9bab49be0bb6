/*
 * Checks the main menu as a player would use it. A test taps a field, reads the intent it started,
 * feeds an answer back with receiveResult, then checks the label and the next board. Word checks
 * load the dictionary properties file beside MainActivity's class and compare each placed word,
 * upper-cased and stripped of accents, with the list under a theme key. Other tests cover sharing,
 * the link buttons, the ad info button, the rating prompt by play count, and settings kept across
 * a restart.
 */
package com.garnofen.sopaklingon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnofen.sopaklingon.classes.Mapa;
import com.garnofen.sopaklingon.classes.Paraula;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class MainMenuTest extends AppHarness
{
	private String text(int id)
	{
		return ((TextView) view(id)).getText().toString();
	}

	private List<String> words(String key) throws Exception
	{
		Properties diccionari = new Properties();
		// The file is read as UTF-8 because Properties.load(InputStream) assumes ISO-8859-1, which
		// would misread accented words.
		diccionari.load(new InputStreamReader(MainActivity.class.getResourceAsStream("diccionari/diccionari.properties"), StandardCharsets.UTF_8));
		// Each value is a comma-separated list, upper-cased and stripped of accents so it compares
		// with placed words.
		return Arrays.asList(GameView.senseAccents(diccionari.getProperty(key).toUpperCase()).split(","));
	}

	private void assertWordsFrom(Mapa mapa, String key) throws Exception
	{
		for (Paraula paraula : mapa.paraules)
			assertTrue(paraula.paraula, words(key).contains(paraula.paraula));
	}

	@Test
	public void startShowsTheMenuOnceTheDictionaryHasLoaded() throws Exception
	{
		start();
		// The progress surface is gone, and Continue is hidden because this fresh test saved no
		// game.
		assertEquals(View.GONE, view(R.id.progressSurface).getVisibility());
		assertEquals(View.GONE, view(R.id.btnContinue).getVisibility());
		assertEquals("Animals", text(R.id.eTema));
		assertEquals("Easy", text(R.id.eDificultat));
	}

	@Test
	public void themeChooserListsTheThemesAndThePickIsPlayed() throws Exception
	{
		start();
		Intent intent = click(R.id.eTema);
		assertEquals(ComboActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Theme", intent.getStringExtra("CAPTION"));
		// Index 6 of STRINGS is the Brands theme, and that index is the answer fed back.
		assertEquals("Brands", intent.getStringArrayExtra("STRINGS")[6]);
		shadowOf(activity).receiveResult(intent, 6, null);
		assertEquals("Brands", text(R.id.eTema));
		// Every word on the new board must come from the English brands list.
		assertWordsFrom(play(R.id.btnPlay), "tema_marques_en");
	}

	@Test
	public void difficultySetsTheCellSize() throws Exception
	{
		start();
		choose(R.id.eDificultat, MainActivity.DIFICULTAT_ALTA);
		assertEquals("Hard", text(R.id.eDificultat));
		Mapa mapa = play(R.id.btnPlay);
		// Hard gives cells of getPixels(32); for example, if that is 64, a 480-pixel view gives
		// 480 / 64 = 7 columns.
		assertEquals(gameView.getWidth() / activity.getPixels(32), mapa.cols);
	}

	@Test
	public void helpOffHidesTheHelpLetters() throws Exception
	{
		start();
		choose(R.id.eAjuda, MainActivity.AJUDA_DESACTIVADA);
		assertEquals("Help off", text(R.id.eAjuda));
		assertFalse(play(R.id.btnPlay).showAjuda);
	}

	@Test
	public void asManyWordsAsFitPlacesMoreThanTheLimit() throws Exception
	{
		start();
		choose(R.id.eParaules, MainActivity.PARAULES_MAXIM);
		Mapa mapa = play(R.id.btnPlay);
		// The count must exceed cells / 10 + 1; for example, 150 cells need at least 17 words.
		assertTrue(mapa.totalParaules > mapa.cols * mapa.lins / 10 + 1);
	}

	@Test
	public void languageChangesFlagStringsAndWords() throws Exception
	{
		start();
		Intent intent = click(R.id.btnLanguage);
		assertEquals("Español", intent.getStringArrayExtra("STRINGS")[MainActivity.IDIOMA_ESPANYOL]);
		shadowOf(activity).receiveResult(intent, MainActivity.IDIOMA_ESPANYOL, null);
		assertEquals("Animales", text(R.id.eTema));
		// The flag must be drawn from the Spanish drawable.
		assertEquals(R.drawable.idioma_es, shadowOf(((ImageView) view(R.id.btnLanguage)).getDrawable()).getCreatedFromResId());
		Mapa mapa = play(R.id.btnPlay);
		assertWordsFrom(mapa, "tema_animals_es");
		// Spanish boards still hold only A to Z and the three kept characters, with no accented
		// letters.
		for (char[] col : mapa.mapa)
			for (char lletra : col)
				assertTrue("" + lletra, (lletra >= 'A' && lletra <= 'Z') || "ÇÑ·".indexOf(lletra) >= 0);
	}

	@Test
	public void shareOffersTheTextWithLinkAndName() throws Exception
	{
		start();
		Intent chooser = click(R.id.btnShare);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text must hold the store link and the app's name, and no # at all.
		assertTrue(text, text.contains(MainActivity.GOOGLE_PLAY) && text.contains("Klingon word search") && !text.contains("#"));
	}

	@Test
	public void facebookAndAppsOpenTheirPages() throws Exception
	{
		start();
		assertEquals(MainActivity.NOTYX_FACEBOOK, click(R.id.btnFacebook).getDataString());
		Intent apps = click(R.id.btnApps);
		assertEquals(Intent.ACTION_VIEW, apps.getAction());
		assertTrue(apps.getDataString().startsWith("market://"));
		// Without the other app installed, the ad info button stays hidden.
		assertEquals(View.GONE, view(R.id.btnPubliInfo).getVisibility());
	}

	@Test
	public void adInfoShowsOnlyWithThePubliAppInstalled() throws Exception
	{
		ComponentName publi = new ComponentName("com.qcervol.publi", "com.qcervol.publi.Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(publi);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering a launcher activity for this component is what makes the ad info button
		// show.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(publi, filter);
		start();
		assertEquals(View.VISIBLE, view(R.id.btnPubliInfo).getVisibility());
		click(R.id.btnPubliInfo);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void ratingPromptOnTheFifthPlayUntilVoted() throws Exception
	{
		// With four plays already counted, the next Play is the fifth and opens the rating prompt.
		settings().edit().putInt(MainActivity.SETTING_CONTADOR_PARTIDES, 4).commit();
		start();
		Intent prompt = click(R.id.btnPlay);
		assertEquals(GooglePlayVoteActivity.class.getName(), prompt.getComponent().getClassName());
		// The answer fed back says the player has already voted.
		shadowOf(activity).receiveResult(prompt, MainActivity.GOOGLE_PLAY_JA_HE_VOTAT, null);
		back();
		back();
		// Two Back presses, then the activity must finish before it is started again.
		Launch.idleUntil(() -> activity.isFinishing());
		settings().edit().putInt(MainActivity.SETTING_CONTADOR_PARTIDES, 14).commit();
		start();
		// Once the vote is stored, Play at a later count starts no other activity.
		assertNull(click(R.id.btnPlay));
	}

	@Test
	public void ratingPromptButtonsAnswerTheirResults() throws Exception
	{
		int[] ids = { R.id.btnGotoGoogle, R.id.btnAnotherDay, R.id.btnAlreadyVoted };
		for (int cont1 = 0; cont1 < ids.length; cont1++)
		{
			// A fresh prompt is built per button; each button finishes it, and the three answer 1,
			// 2 and 3 in order.
			GooglePlayVoteActivity vote = Robolectric.buildActivity(GooglePlayVoteActivity.class).setup().get();
			vote.findViewById(ids[cont1]).performClick();
			assertTrue(vote.isFinishing());
			assertEquals(cont1 + 1, shadowOf(vote).getResultCode());
		}
	}

	@Test
	public void backOnTheMenuClosesTheAppAndSettingsPersist() throws Exception
	{
		start();
		choose(R.id.eDificultat, MainActivity.DIFICULTAT_MITJANA);
		choose(R.id.eAjuda, MainActivity.AJUDA_DESACTIVADA);
		choose(R.id.eParaules, MainActivity.PARAULES_MAXIM);
		// Theme 6 is Brands, which reads Marche once the language is Italian.
		choose(R.id.eTema, 6);
		// The language is chosen last, so every label read back after the restart is in Italian.
		choose(R.id.btnLanguage, MainActivity.IDIOMA_ITALIA);
		back();
		Launch.idleUntil(() -> activity.isFinishing());
		// A new activity reading the same preferences shows each choice as it was left.
		start();
		assertEquals("Media", text(R.id.eDificultat));
		assertEquals("Aiuto disattivo", text(R.id.eAjuda));
		assertEquals("Quante ne stanno", text(R.id.eParaules));
		assertEquals("Marche", text(R.id.eTema));
	}
}
