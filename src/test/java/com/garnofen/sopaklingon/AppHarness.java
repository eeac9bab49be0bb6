package com.garnofen.sopaklingon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.garnofen.sopaklingon.classes.Mapa;
import com.garnofen.sopaklingon.classes.Paraula;
import com.garnofen.sopaklingon.host.RecordsServer;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app as the start does (records stand-in, proxy setting, MainActivity in Robolectric)
 * and works it through its real views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHarness
{
	protected RecordsServer	server;
	protected MainActivity	activity;
	protected GameView		gameView;

	@Before
	public void startServer() throws Exception
	{
		server = Launch.startRecordsServer();
	}

	@After
	public void stopServer()
	{
		server.stop();
		// gameView is set only by play, so tests that never open a board leave it null here.
		if (gameView != null) gameView.stop();
	}

	protected MainActivity start() throws InterruptedException
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Launch.idleUntil(() -> view(R.id.btnPlay).getVisibility() == View.VISIBLE);
		return activity;
	}

	protected SharedPreferences settings()
	{
		// The tests read and write this file under the app's own keys, such as SETTING_PARTIDA and
		// SETTING_PLAYER_NAME.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id)
	{
		return (T) activity.findViewById(id);
	}

	/**
	 * Taps the view and returns the activity it started, if any.
	 */
	protected Intent click(int id) throws InterruptedException
	{
		view(id).performClick();
		// With an always-true condition, idleUntil runs the main looper once and returns, so work
		// the tap posted has run before the started activity is looked up.
		Launch.idleUntil(() -> true);
		// This is null when the tap started nothing, which is how a test checks that no screen
		// opened.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Presses the device's Back key.
	 */
	protected void back()
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Taps a chooser's field and picks the entry, as ComboActivity answers.
	 */
	protected void choose(int id, int index) throws InterruptedException
	{
		// The index goes back as the result code with no data Intent, just as ComboActivity
		// answers with setResult(index).
		shadowOf(activity).receiveResult(click(id), index, null);
	}

	protected Mapa play(int id) throws InterruptedException
	{
		click(id);
		gameView = Launch.gameView(activity);
		// board() reparses GameView's JSON on each call, so each poll and the returned Mapa are
		// fresh snapshots.
		Launch.idleUntil(() -> board().preparat);
		return board();
	}

	protected Mapa board()
	{
		return Launch.board(activity, gameView);
	}

	/**
	 * Drags a finger over the board from one cell to another.
	 */
	protected void drag(int x1, int y1, int x2, int y2)
	{
		Mapa mapa = board();
		// Worked example: with a 480 x 700 view, getPixels(50) of 100 and a 6 x 6 board, cells are
		// 80 x 100, so cell (2, 3) is touched at (200, 350).
		float cellWidth = gameView.getWidth() / mapa.cols;
		float cellHeight = (gameView.getHeight() - activity.getPixels(50)) / mapa.lins;
		long now = SystemClock.uptimeMillis();
		// Only DOWN and then MOVE are sent, with no UP, at the centre of each end cell; callers
		// read the board straight after the MOVE.
		gameView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (x1 + 0.5f) * cellWidth, (y1 + 0.5f) * cellHeight, 0));
		gameView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, (x2 + 0.5f) * cellWidth, (y2 + 0.5f) * cellHeight, 0));
	}

	protected void find(Paraula paraula)
	{
		drag(paraula.x1, paraula.y1, paraula.x2, paraula.y2);
	}

	/**
	 * A saved game of four words, the fewest for a record, on a 6 x 6 board, for Continue.
	 */
	protected Mapa saveGame()
	{
		// Words are placed by hand, with a start cell and a step per letter. GAT and SOL run
		// across rows 0 and 5, and MAR runs down column 4. ÇÑ· runs down column 5 from row 3, so
		// Ç, Ñ and · sit at (5,3), (5,4) and (5,5).
		Mapa mapa = new Mapa(6, 6);
		Map<Integer, Paraula> paraules = new HashMap<Integer, Paraula>();
		paraules.put(0, mapa.colocaParaula("GAT", 0, 0, 1, 0));
		paraules.put(1, mapa.colocaParaula("ÇÑ·", 5, 3, 0, 1));
		paraules.put(2, mapa.colocaParaula("SOL", 0, 5, 1, 0));
		paraules.put(3, mapa.colocaParaula("MAR", 4, 0, 0, 1));
		mapa.setParaules(paraules);
		mapa.fillCelesBuides();
		// Nothing is found yet, so the remaining count equals the total.
		mapa.numParaules = mapa.totalParaules = 4;
		mapa.preparat = true;
		// Only @Expose fields are written. commit() writes synchronously, so the save is in place
		// before start() reads it for Continue.
		settings().edit().putString(MainActivity.SETTING_PARTIDA,
				new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(mapa)).commit();
		return mapa;
	}
}
