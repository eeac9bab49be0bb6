package com.garnofen.sopaklingon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnofen.sopaklingon.utils.AppUtils;

/**
 * End of a game with a valid record: shows TIME and asks for the player's name. Saving finishes
 * with RECORD_SAVE and the NAME and TIME extras; not saving, or Back, with RECORD_DONT_SAVE.
 */
public class GameScoreActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_game_score);
		// Set first, so both Back and the don't-save button, which only finishes, answer
		// RECORD_DONT_SAVE.
		setResult(MainActivity.RECORD_DONT_SAVE);

		// TIME is in 10 ms ticks. A missing extra shows 00:00.00, and that 0 is also what a save
		// sends back.
		final int time = getIntent().getIntExtra("TIME", 0);
		final EditText eNom = (EditText) findViewById(R.id.eNom);
		eNom.setText(getIntent().getStringExtra("NAME"));
		TextView tTemps = (TextView) findViewById(R.id.tTemps);
		tTemps.setText(getResources().getString(R.string.temps) + ": " + AppUtils.tempsAsString(time, true));

		Button btnGuardar = (Button) findViewById(R.id.btnGuardar);
		btnGuardar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent data = new Intent();
				// The name is trimmed, so a blank name is sent as an empty string. The records
				// list then shows it as "noname".
				data.putExtra("NAME", eNom.getText().toString().trim());
				// The time is sent back unchanged, so the result carries everything the menu needs
				// to save.
				data.putExtra("TIME", time);
				setResult(MainActivity.RECORD_SAVE, data);
				finish();
			}
		});

		Button btnNoGuardar = (Button) findViewById(R.id.btnNoGuardar);
		btnNoGuardar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
