package com.dravefen.munlock;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start. Robolectric is the app's host here and its shadows stand in for the phone:
 * this starts the launcher activity on the device given by -Dmaker and -Dmodel and prints what
 * the screen shows. Its name keeps it out of the default test run; README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void start() throws Exception
	{
		Activity oScreen = Host.launch(System.getProperty("maker", "micromax"), System.getProperty("model", "A210"));
		if( oScreen.isFinishing() )
		{
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			System.out.println("activity finished");
			return;
		}
		ImageView oLock = oScreen.findViewById(R.id.lock);
		TextView oLockText = oScreen.findViewById(R.id.locktext);
		System.out.println("lock image: " + oScreen.getResources().getResourceEntryName(shadowOf(oLock.getDrawable()).getCreatedFromResId()));
		System.out.println("lock text: " + oLockText.getText());
	}
}
