/*
 * Checks under Robolectric that DeviceHelper's two queries follow the phone's state: isCallActive
 * turns true once the audio mode is set to in-call, and isKeyGaurdLocked turns true once the
 * shadow KeyguardManager reports itself locked.
 */
package com.dravefen.munlock;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest
{
	@Test
	public void followsTheAudioModeAndTheKeyguard()
	{
		Application oApp = RuntimeEnvironment.getApplication();
		// A fresh Robolectric application starts in normal audio mode with no keyguard locked, so
		// both checks begin false.
		assertFalse(DeviceHelper.isCallActive(oApp));
		((AudioManager)oApp.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
		assertTrue(DeviceHelper.isCallActive(oApp));

		assertFalse(DeviceHelper.isKeyGaurdLocked(oApp));
		shadowOf((KeyguardManager)oApp.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		assertTrue(DeviceHelper.isKeyGaurdLocked(oApp));
	}
}
