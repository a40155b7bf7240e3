/*
 * Drives LockScreenActivity through Host, which opens it on a phone with an accelerometer and a
 * scripted microphone and reads its views from the latest popup window. Each test opens the screen
 * with open, which sets the device name and the sticky battery state first. close then tears the
 * controller down after each test so the recording loop ends. The tests cover the charge and clock
 * text, a larger clock on another device, ignoring back, and unlocking by long press, shake and
 * blow, with the microphone released across a pause.
 */
package com.dravefen.munlock;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest
{
	private ActivityController<LockScreenActivity> m_oController = null;

	/**
	 * Device and battery are set before the lock screen opens, so the first values it shows
	 * already reflect them.
	 */
	private Activity open(String n_strDevice, int n_iStatus, int n_iLevel)
	{
		ShadowBuild.setDevice(n_strDevice);
		Host.battery(n_iStatus, n_iLevel);
		m_oController = Host.openLockScreen(new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class));
		return m_oController.get();
	}

	private static TextView text(int n_iId)
	{
		return (TextView)Host.popup().findViewById(n_iId);
	}

	@After
	public void close()
	{
		// Pausing is what ends the recording loop that openLockScreen starts; each test must leave
		// m_oController set, or this call fails.
		m_oController.pause().stop().destroy();
	}

	@Test
	public void showsClockDateAndChargeOverTheKeyguardAndKeepsThemCurrent()
	{
		Activity oLock = open("A210", BatteryManager.BATTERY_STATUS_CHARGING, 45);
		assertTrue((oLock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		assertEquals("Charging 45%", text(R.id.chargingtext).getText().toString());
		Host.battery(BatteryManager.BATTERY_STATUS_FULL, 100);
		assertEquals("Charged", text(R.id.chargingtext).getText().toString());
		Host.battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 80);
		assertEquals("", text(R.id.chargingtext).getText().toString());

		// Blanking the time first shows that the TIME_TICK broadcast, and not the earlier open,
		// wrote the new value.
		text(R.id.time).setText("");
		Host.broadcast(Intent.ACTION_TIME_TICK);
		Date oNow = new Date();
		// hh gives a 12-hour clock, which is why am/pm has its own field; the date is upper-cased,
		// for example "MON, 05 JAN".
		assertEquals(new SimpleDateFormat("hh:mm").format(oNow), text(R.id.time).getText().toString());
		assertEquals(new SimpleDateFormat("aa").format(oNow), text(R.id.ampm).getText().toString());
		assertEquals(new SimpleDateFormat("EE, dd MMM").format(oNow).toUpperCase(), text(R.id.date).getText().toString());
		float fPhoneSize = text(R.id.time).getTextSize();
		// The first screen is closed here because the @After close only tears down the latest
		// controller.
		close();

		open("P650", BatteryManager.BATTERY_STATUS_DISCHARGING, 80);
		assertTrue(text(R.id.time).getTextSize() > fPhoneSize);
	}

	@Test
	public void backIsIgnoredAndALongPressOnTheLockUnlocks()
	{
		Activity oLock = open("A210", BatteryManager.BATTERY_STATUS_DISCHARGING, 80);
		oLock.onBackPressed();
		assertFalse(oLock.isFinishing());
		Host.popup().findViewById(R.id.plainlock).performLongClick();
		assertTrue(oLock.isFinishing());
	}

	@Test
	public void aShakeUnlocksButSteadyGravityDoesNot()
	{
		Activity oLock = open("A210", BatteryManager.BATTERY_STATUS_DISCHARGING, 80);
		// Four readings of 9.8 m/s², roughly steady gravity, must not count as a shake; a single
		// reading of 30 must.
		Host.accelerate(oLock, 9.8f, 9.8f, 9.8f, 9.8f);
		assertFalse(oLock.isFinishing());
		Host.accelerate(oLock, 30f);
		assertTrue(oLock.isFinishing());
	}

	@Test
	public void aBlowUnlocksButSilenceDoesNot() throws Exception
	{
		Activity oLock = open("A210", BatteryManager.BATTERY_STATUS_DISCHARGING, 80);
		// Host.finishes idles the looper every 10 ms, so silence gets 300 ms to wrongly unlock and
		// the 12000-amplitude square wave gets up to 5 s to unlock.
		assertFalse(Host.finishes(oLock, 300));
		Host.microphone((short)12000);
		assertTrue(Host.finishes(oLock, 5000));
	}

	@Test
	public void eachRunReleasesTheMicrophoneAcrossPauses() throws Exception
	{
		Activity oLock = open("A210", BatteryManager.BATTERY_STATUS_DISCHARGING, 80);
		assertFalse(Host.finishes(oLock, 300));
		// Pause and resume restart the recording; microphoneReleased then requires at least one
		// recorder to have read, and every recorder that read to end uninitialized.
		m_oController.pause().resume();
		assertFalse(Host.finishes(oLock, 300));
		Host.microphone((short)12000);
		assertTrue(Host.finishes(oLock, 5000));
		assertTrue(Host.microphoneReleased());
	}
}
