package com.garnofen.sopaklingon;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.garnofen.sopaklingon.classes.Mapa;
import com.garnofen.sopaklingon.host.RecordsServer;
import com.garnofen.sopaklingon.host.ShadowDisplaySurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The start: the app in Robolectric, its host here. Starts the records stand-in, points the JVM's
 * proxy setting at it, builds MainActivity, waits for the dictionary and saves the main menu to
 * target/launch-menu.png, then taps Play and saves the ready board to target/launch-board.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
	@Test
	public void start() throws Exception
	{
		// Starts the server first, so the proxy properties point at a live port before the app
		// makes any request.
		startRecordsServer();
		// setup() runs the activity to resumed, but the dictionary is still loading, so Play may
		// not be visible yet.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View btnPlay = activity.findViewById(R.id.btnPlay);
		// Play is shown only once the dictionary has loaded, so the menu is captured after that.
		idleUntil(() -> btnPlay.getVisibility() == View.VISIBLE);
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap throws on a zero width or
		// height.
		Bitmap menu = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(menu));
		save(menu, "target/launch-menu.png");

		btnPlay.performClick();
		GameView gameView = gameView(activity);
		// The board can be read only after Play has added GameView, and it is complete only once
		// preparat is true.
		idleUntil(() -> board(activity, gameView).preparat);
		// One more tick of the clock redraws the finished board
		Thread.sleep(1100);
		// The board picture is taken from GameView's ShadowDisplaySurface, not from View.draw.
		save(((ShadowDisplaySurface) Shadow.extract(gameView)).getBitmap(), "target/launch-board.png");
	}

	/**
	 * Only plain HTTP requests go through the server, because https.proxyHost is not set. The
	 * properties are JVM-wide and are not reset when the server stops.
	 */
	public static RecordsServer startRecordsServer() throws IOException
	{
		RecordsServer server = new RecordsServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
		return server;
	}

	/**
	 * Runs the main looper, as the device would, until the condition holds (20 s at most).
	 */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException
	{
		// The 20 s limit is wall-clock time, not the looper's clock.
		long end = System.currentTimeMillis() + 20000;
		// Runs the tasks already due, so a condition that is already true costs no sleep.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// The real sleep gives background threads time to work; idleFor then advances the
			// paused looper 20 ms and runs whatever falls due.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	public static GameView gameView(MainActivity activity) throws InterruptedException
	{
		ViewGroup surface = (ViewGroup) activity.findViewById(R.id.surface);
		// After Play, the surface's first child becomes the GameView.
		idleUntil(() -> surface.getChildAt(0) instanceof GameView);
		return (GameView) surface.getChildAt(0);
	}

	/**
	 * The game's board as GameView saves it.
	 */
	public static Mapa board(MainActivity activity, GameView gameView)
	{
		String json = gameView.getJsonMapa();
		// Before GameView has saved a board, this returns a new Mapa rather than null, so callers
		// can read its fields.
		return (json == null) ? new Mapa() : activity.getJson().fromJson(json, Mapa.class);
	}

	private static void save(Bitmap bitmap, String path) throws IOException
	{
		// Creates target/ if it is missing. Every path used here has a parent directory.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path))
		{
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
