package com.dravefen.munlock;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start. Robolectric is the app's host here and its shadows stand in for the phone:
 * this starts the launcher activity on the device given by -Dmaker and -Dmodel, prints what the
 * screen shows, then plays the comma-separated -Dsteps on the phone: tap (the lock image), boot
 * (a reboot), screenoff; on the lock screen back, longpress (on the lock), shake and blow; call
 * (a call is taken) and query (DeviceHelper's answers). -Dbattery gives the battery as
 * charging|full|discharging:percent.
 * Its name keeps it out of the default test run; README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	private final Application		 m_oApp			= RuntimeEnvironment.getApplication();
	private final ShadowApplication	 m_oHost		= shadowOf(m_oApp);
	/**
	 * Keyed by class name; LinkedHashMap keeps start order for the reboot's destroy loop.
	 */
	private final Map<String, ServiceController<? extends Service>> m_mapServices = new LinkedHashMap<>();
	private Activity				 m_oScreen		= null;
	private ActivityController<LockScreenActivity> m_oLockScreen = null;

	@Test
	public void start() throws Exception
	{
		// Without a colon, aBattery[1] throws. Any status word other than charging or full counts
		// as discharging.
		String[] aBattery = System.getProperty("battery", "charging:45").split(":");
		Host.battery(aBattery[0].equals("charging") ? BatteryManager.BATTERY_STATUS_CHARGING :
				aBattery[0].equals("full") ? BatteryManager.BATTERY_STATUS_FULL : BatteryManager.BATTERY_STATUS_DISCHARGING,
				Integer.parseInt(aBattery[1]));
		m_oScreen = Host.launch(System.getProperty("maker", "micromax"), System.getProperty("model", "A210"));
		// A refused device finishes during launch; the toast gives the reason.
		if( m_oScreen.isFinishing() )
		{
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			System.out.println("activity finished");
			return;
		}
		showSettings();
		// An empty -Dsteps splits into one empty string, which isBlank skips.
		for (String strStep : System.getProperty("steps", "").split(","))
		{
			if( !strStep.isBlank() )
			{
				step(strStep.trim());
			}
		}
		// The recording loop of an open lock screen runs till onPause, so the run ends by closing
		// it.
		closeLockScreen();
	}

	private void step(String n_strStep) throws Exception
	{
		System.out.println("> " + n_strStep);
		switch( n_strStep )
		{
			case "tap":
				m_oScreen.findViewById(R.id.lock).performClick();
				runServices();
				showSettings();
				break;
			case "boot":
				// A reboot ends every service before Android sends BOOT_COMPLETED.
				for (ServiceController<? extends Service> oService : m_mapServices.values())
				{
					oService.destroy();
				}
				m_mapServices.clear();
				Host.broadcast(Intent.ACTION_BOOT_COMPLETED);
				runServices();
				System.out.println("lock monitor running: " + !m_mapServices.isEmpty());
				break;
			case "screenoff":
				Host.broadcast(Intent.ACTION_SCREEN_OFF);
				// getNextStartedActivity takes the intent off the queue and gives null when
				// nothing was started.
				Intent oStarted = m_oHost.getNextStartedActivity();
				System.out.println("opens: " + (oStarted == null ? "nothing" : oStarted.getComponent().getShortClassName()));
				if( oStarted != null )
				{
					// Only one lock screen stays open at a time, so an earlier one is closed first
					// and its microphone loop stops.
					closeLockScreen();
					m_oLockScreen = Host.openLockScreen(oStarted);
					for (int iId : new int[] { R.id.time, R.id.ampm, R.id.date, R.id.chargingtext })
					{
						TextView oText = Host.popup().findViewById(iId);
						System.out.println(m_oApp.getResources().getResourceEntryName(iId) + ": " + oText.getText());
					}
				}
				break;
			case "back":
				// back, longpress, shake and blow need an open lock screen from screenoff;
				// otherwise m_oLockScreen is null and they throw.
				m_oLockScreen.get().onBackPressed();
				showLockScreen();
				break;
			case "longpress":
				Host.popup().findViewById(R.id.plainlock).performLongClick();
				showLockScreen();
				break;
			case "shake":
				// A reading at steady gravity comes first, then a spike of 30.
				Host.accelerate(m_oLockScreen.get(), 9.8f, 30f);
				showLockScreen();
				break;
			case "blow":
				Host.microphone((short)12000);
				// The result is not used: showLockScreen reports whether the activity finished.
				Host.finishes(m_oLockScreen.get(), 5000);
				showLockScreen();
				break;
			case "call":
				((AudioManager)m_oApp.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
				break;
			case "query":
				System.out.println("call active: " + DeviceHelper.isCallActive(m_oApp));
				System.out.println("keyguard locked: " + DeviceHelper.isKeyGaurdLocked(m_oApp));
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + n_strStep);
		}
	}

	/** Runs the services that the app started and ends those it stopped, as Android would. */
	private void runServices() throws ClassNotFoundException
	{
		// This drains the start queue. A repeated start of a service already kept here is ignored,
		// not restarted.
		for (Intent oIntent; (oIntent = m_oHost.getNextStartedService()) != null; )
		{
			String strName = oIntent.getComponent().getClassName();
			if( !m_mapServices.containsKey(strName) )
			{
				Class<? extends Service> oClass = Class.forName(strName).asSubclass(Service.class);
				m_mapServices.put(strName, Robolectric.buildService(oClass, oIntent).create().startCommand(0, 1));
			}
		}
		// A stop for a service not kept here is ignored.
		for (Intent oIntent; (oIntent = m_oHost.getNextStoppedService()) != null; )
		{
			ServiceController<? extends Service> oService = m_mapServices.remove(oIntent.getComponent().getClassName());
			if( oService != null )
			{
				oService.destroy();
			}
		}
		// The running list matches the kept services, so the start screen reads the monitor's
		// state from ActivityManager.
		Host.listRunning(m_mapServices.keySet());
	}

	private void showLockScreen()
	{
		boolean bUnlocked = m_oLockScreen.get().isFinishing();
		System.out.println("lock screen: " + (bUnlocked ? "unlocked" : "still shown"));
		if( bUnlocked )
		{
			closeLockScreen();
		}
	}

	private void closeLockScreen()
	{
		if( m_oLockScreen != null )
		{
			m_oLockScreen.pause().stop().destroy();
			m_oLockScreen = null;
		}
	}

	private void showSettings()
	{
		ImageView oLock = m_oScreen.findViewById(R.id.lock);
		TextView oLockText = m_oScreen.findViewById(R.id.locktext);
		System.out.println("lock image: " + m_oScreen.getResources().getResourceEntryName(shadowOf(oLock.getDrawable()).getCreatedFromResId()));
		System.out.println("lock text: " + oLockText.getText());
	}
}
