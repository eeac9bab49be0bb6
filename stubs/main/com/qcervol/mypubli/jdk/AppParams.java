// Stand-in for the maker's ad library (com.qcervol.mypubli): ad services are not rebuilt here.
// It shows no ads; it keeps the values it is given, shows them on request and reports the
// closing interstitial as done at once, so that the app can close.
package com.qcervol.mypubli.jdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppParams
{
	private final Activity				activity;
	private final Map<String, String>	variables		= new LinkedHashMap<String, String>();
	private String						developer		= null;

	public AppParams(Activity activity, String packageName)
	{
		this.activity = activity;
		variables.put("packageName", packageName);
	}

	public void setDefaultBanner(int type, String id)
	{
		variables.put("banner", type + " " + id);
	}

	public void setDefaultInterstitial(int type, String id)
	{
		variables.put("interstitial", type + " " + id);
	}

	public void setDefaultPopup(int type, String id, int frequency, int seconds)
	{
		variables.put("popup", Arrays.asList(type, id, frequency, seconds).toString());
	}

	public void setDefaultPosition(int position)
	{
		variables.put("position", Integer.toString(position));
	}

	public void setSurface(ViewGroup top, ViewGroup bottom)
	{
	}

	public void setAppLanguage(String language)
	{
		variables.put("language", language);
	}

	public void setDeveloper(String developer)
	{
		this.developer = developer;
		variables.put("developer", developer);
	}

	public void setSelfPromotion(String selfPromotion)
	{
		variables.put("selfPromotion", selfPromotion);
	}

	public void setCookiesMessage(int cookiesMessage)
	{
		variables.put("cookiesMessage", Integer.toString(cookiesMessage));
	}

	public void init()
	{
	}

	public void initPublicitat()
	{
	}

	public void showPopup()
	{
	}

	/**
	 * The developer's page in the store.
	 */
	public void showHomePage()
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Uri.encode(developer))));
	}

	public void showVariables()
	{
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> variable : variables.entrySet())
			text.append(variable.getKey()).append(": ").append(variable.getValue()).append('\n');
		new AlertDialog.Builder(activity).setMessage(text.toString()).setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * No interstitial to show on leaving: it is reported as done at once.
	 */
	public void exit()
	{
		((PubliInterface) activity).onHandle(this, "INTERTITIAL_COMPLITED", null);
	}

	public void destroy()
	{
	}
}
