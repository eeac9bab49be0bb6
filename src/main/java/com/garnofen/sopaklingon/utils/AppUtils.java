package com.garnofen.sopaklingon.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.Locale;

public class AppUtils
{
	/**
	 * Time in 10 ms ticks as mm:ss, with the hundredths (mm:ss.cc) when centesimes is true.
	 */
	public static String tempsAsString(int ticks, boolean centesimes)
	{
		// Worked example: 6543 ticks are 65 s, which gives "01:05", and ".43" when centesimes is
		// true.
		int segons = ticks / 100;
		// Locale.ROOT keeps ASCII digits whatever the device locale. Minutes are not capped, so
		// 6000 s prints "100:00".
		String res = String.format(Locale.ROOT, "%02d:%02d", segons / 60, segons % 60);
		if (centesimes) res += String.format(Locale.ROOT, ".%02d", ticks % 100);
		return res;
	}

	/**
	 * Offers the message to the apps that share text.
	 */
	public static void shareToSocialApps(Activity activity, String title, String message)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		// Wrapping in a chooser titled title makes the picker show even when a default app is set.
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
