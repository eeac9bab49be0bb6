package com.garnofen.sopaklingon;

import android.os.Bundle;

/**
 * The activity that AppHandler and GameView report to.
 */
public interface AppActivity
{
	// Rep les accions enviades des dels fils de treball
	public void refresh(Bundle bundle);

	public void onGameEnd();
}
