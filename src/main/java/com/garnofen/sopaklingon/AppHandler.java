package com.garnofen.sopaklingon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the messages sent from background threads to the activity, on the main thread.
 */
public class AppHandler extends Handler
{
	private AppActivity 			activity			= null;

	public AppHandler(AppActivity activity)
	{
		// Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message)
	{
		// Only the message's Bundle reaches the activity; what and the arg fields are dropped.
		activity.refresh(message.getData());
	}
}
