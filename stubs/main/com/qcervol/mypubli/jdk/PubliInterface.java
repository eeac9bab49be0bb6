// Stand-in for the maker's ad library (com.qcervol.mypubli): ad services are not rebuilt here.
package com.qcervol.mypubli.jdk;

/**
 * The callbacks the app gives the ad library.
 */
public interface PubliInterface
{
	void onHandle(AppParams sender, String action, String value);

	boolean needUpgrade();

	boolean upgradeAvailable();

	boolean newPackage(String packageName);

	boolean promoteApp(String packageName);

	boolean isInFront();
}
