package com.dravefen.munlock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * What the phone does for the app, with Robolectric as the host: used by the start (Launcher) and
 * the tests alike.
 */
final class Host
{
	private Host()
	{
	}

	/** Sets the device, then starts the package's launcher activity as the home screen would. */
	static Activity launch(String n_strMaker, String n_strDevice) throws ClassNotFoundException
	{
		ShadowBuild.setManufacturer(n_strMaker);
		ShadowBuild.setDevice(n_strDevice);
		Application oApp = RuntimeEnvironment.getApplication();
		Intent oIntent = oApp.getPackageManager().getLaunchIntentForPackage(oApp.getPackageName());
		Class<? extends Activity> oClass = Class.forName(oIntent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(oClass, oIntent).setup().get();
	}
}
