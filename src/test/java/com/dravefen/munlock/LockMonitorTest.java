/*
 * Tests LockMonitorService and the boot path that starts it, with Host.broadcast idling the main
 * looper so each broadcast is delivered before the assertions run. The first test creates the
 * service, turns the screen off and expects LockScreenActivity to be started in a new task; after
 * the service is destroyed, a later screen-off starts nothing. The second test expects
 * BOOT_COMPLETED to start the service only after MUnlockAppState has saved the locked state as
 * true.
 */
package com.dravefen.munlock;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockMonitorTest
{
	private final Application m_oApp = RuntimeEnvironment.getApplication();
	private final ShadowApplication m_oHost = shadowOf(m_oApp);

	@Test
	public void screenOffOpensTheLockScreenWhileTheMonitorLives()
	{
		ServiceController<LockMonitorService> oMonitor = Robolectric.buildService(LockMonitorService.class).create();
		Host.broadcast(Intent.ACTION_SCREEN_OFF);
		Intent oStarted = m_oHost.getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), oStarted.getComponent().getClassName());
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
		// context such as a service.
		assertTrue((oStarted.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		Host.broadcast(Intent.ACTION_SCREEN_ON);
		oMonitor.destroy();
		Host.broadcast(Intent.ACTION_SCREEN_OFF);
		assertNull(m_oHost.getNextStartedActivity());
	}

	@Test
	public void bootStartsTheMonitorOnlyWhenTheLockWasOn()
	{
		Host.broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertNull(m_oHost.getNextStartedService());

		MUnlockAppState.setLockedState(m_oApp, true);
		Host.broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(LockMonitorService.class.getName(), m_oHost.getNextStartedService().getComponent().getClassName());
	}
}
