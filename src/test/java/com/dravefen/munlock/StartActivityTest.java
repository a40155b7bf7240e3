/*
 * Tests the launcher screen reached through Host.launch, which sets the maker and device before
 * starting the package's launch activity. The first test expects A210 to open with the unlock
 * image and text, with maker and device matched regardless of case, and expects A300 to finish at
 * once with the onlymmx toast. The second test expects a tap to start LockMonitorService and save
 * the locked flag. Then, with the service listed as running, a relaunch shows the lock image, and
 * a tap stops the service and clears the flag.
 */
package com.dravefen.munlock;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest
{
	@Test
	public void supportedModelShowsTheLockStateAndOtherDevicesAreRefused() throws Exception
	{
		Activity oScreen = Host.launch("Micromax", "a210");
		assertFalse(oScreen.isFinishing());
		assertEquals(R.drawable.unlock, shadowOf(((ImageView)oScreen.findViewById(R.id.lock)).getDrawable()).getCreatedFromResId());
		assertEquals("Unlocked", ((TextView)oScreen.findViewById(R.id.locktext)).getText().toString());

		Activity oRefused = Host.launch("micromax", "A300");
		assertTrue(oRefused.isFinishing());
		assertEquals(oRefused.getString(R.string.onlymmx), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapTogglesTheMonitorAndTheSavedFlag() throws Exception
	{
		Activity oScreen = Host.launch("micromax", "A240");
		ShadowApplication oHost = shadowOf(oScreen.getApplication());
		oScreen.findViewById(R.id.lock).performClick();
		assertEquals(LockMonitorService.class.getName(), oHost.getNextStartedService().getComponent().getClassName());
		assertEquals("Locked", ((TextView)oScreen.findViewById(R.id.locktext)).getText().toString());
		assertTrue(MUnlockAppState.getLockedState(oScreen));

		// This makes ActivityManager report the monitor as running for the relaunch, as Launcher's
		// runServices does after a start.
		Host.listRunning(Collections.singletonList(LockMonitorService.class.getName()));
		oScreen = Host.launch("micromax", "A240");
		assertEquals(R.drawable.lock, shadowOf(((ImageView)oScreen.findViewById(R.id.lock)).getDrawable()).getCreatedFromResId());
		oScreen.findViewById(R.id.lock).performClick();
		assertEquals(LockMonitorService.class.getName(), oHost.getNextStoppedService().getComponent().getClassName());
		assertEquals("Unlocked", ((TextView)oScreen.findViewById(R.id.locktext)).getText().toString());
		assertFalse(MUnlockAppState.getLockedState(oScreen));
	}
}
