/*
 * Shows a title-less rating prompt with three buttons and finishes as soon as one is pressed,
 * handing the choice back to the starting activity as the result code. Only the store button also
 * launches a view intent for MainActivity.GOOGLE_PLAY before setting its result.
 */
package com.garnofen.sopaklingon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cat.lib.utils.StringUtils;

/**
 * Rating prompt started for a result; it reports MainActivity.GOOGLE_PLAY_VOTAR after opening the
 * store page, GOOGLE_PLAY_UN_ALTRE_DIA for "another day", GOOGLE_PLAY_JA_HE_VOTAT for "already voted".
 */
public class GooglePlayVoteActivity extends Activity
{
	private Activity 				activity			= null;
	private Button					btnGotoGoogle		= null;
	private Button					btnAnotherDay		= null;
	private Button					btnAlreadyVoted		= null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_googleplay_vote);
		btnGotoGoogle			= (Button)findViewById(R.id.btnGotoGoogle);
		btnAnotherDay			= (Button)findViewById(R.id.btnAnotherDay);
		btnAlreadyVoted			= (Button)findViewById(R.id.btnAlreadyVoted);

		btnGotoGoogle.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				openUrl(MainActivity.GOOGLE_PLAY);
				setResult(MainActivity.GOOGLE_PLAY_VOTAR);
				finish();
			}
		});

		btnAnotherDay.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setResult(MainActivity.GOOGLE_PLAY_UN_ALTRE_DIA);
				finish();
			}
		});
		
		btnAlreadyVoted.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setResult(MainActivity.GOOGLE_PLAY_JA_HE_VOTAT);
				finish();
			}
		});		
		
		// Default result, so leaving the screen by Back or any way other than a button reports the
		// same as "another day".
		setResult(MainActivity.GOOGLE_PLAY_UN_ALTRE_DIA);
	}		

	
	private void openUrl(String url)
	{	
		Intent		intent		= null;
		String		sURL		= null;
		
		if (url != null)
		{
			sURL = url;
			if (!StringUtils.copy(sURL, 0, 4).equalsIgnoreCase("http")) sURL= "http://" + sURL;
			intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(sURL));
			startActivity(intent);			
		}
	}

}
