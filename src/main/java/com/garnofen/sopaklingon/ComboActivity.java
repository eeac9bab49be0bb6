package com.garnofen.sopaklingon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Chooser started for a result: shows CAPTION and the non-null entries of STRINGS; a tap finishes
 * with the entry's index in STRINGS as the result code, Back with MainActivity.RETURN_NONE.
 */
public class ComboActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_combo);
		// Set first, so Back (which finishes without setting a result) answers RETURN_NONE.
		setResult(MainActivity.RETURN_NONE);

		TextView caption = (TextView) findViewById(R.id.caption);
		caption.setText(getIntent().getStringExtra("CAPTION"));

		LinearLayout llista = (LinearLayout) findViewById(R.id.llista);
		String[] strings = getIntent().getStringArrayExtra("STRINGS");
		// A missing STRINGS extra leaves the list empty.
		for (int cont1 = 0; strings != null && cont1 < strings.length; cont1++)
		{
			// Les entrades nul·les (temes sense diccionari) no es mostren, però conserven el seu índex
			if (strings[cont1] != null)
			{
				// The listener captures this index in STRINGS, not the row's position in the list.
				final int index = cont1;
				TextView entrada = new TextView(this);
				entrada.setText(strings[cont1]);
				// Text size is 20 sp, but the padding is in raw pixels and does not scale with
				// density.
				entrada.setTextSize(20);
				entrada.setPadding(24, 16, 24, 16);
				entrada.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						setResult(index);
						finish();
					}
				});
				llista.addView(entrada);
			}
		}
	}
}
