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
 * Rating prompt started for a result; it reports 1 after opening the store page, 2 for "another
 * day", 3 for "already voted".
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
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_googleplay_vote);
		btnGotoGoogle			= (Button)findViewById(R.id.btnGotoGoogle);
		btnAnotherDay			= (Button)findViewById(R.id.btnAnotherDay);
		btnAlreadyVoted			= (Button)findViewById(R.id.btnAlreadyVoted);

		btnGotoGoogle.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				openUrl("https://play.google.com/store/apps/details?id=com.garnofen.sopaklingon");
				// The store page is opened before finishing, so this activity closes behind it.
				setResult(1);
				finish();
			}
		});

		btnAnotherDay.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setResult(2);
				finish();
			}
		});
		
		btnAlreadyVoted.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setResult(3);
				finish();
			}
		});		
		
		// Default result, so leaving with Back counts the same as "another day".
		setResult(2);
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
