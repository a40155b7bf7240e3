package com.dravefen.munlock;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone does for the app, with Robolectric as the host: used by the start (Launcher) and
 * the tests alike.
 */
final class Host
{
	/** The amplitude of the square wave that the microphone hears; 0 is silence. */
	private static volatile short s_sMicrophone = 0;
	/** Each recorder that has read from the microphone since the lock screen opened. */
	private static final CopyOnWriteArrayList<AudioRecord> s_listRecorders = new CopyOnWriteArrayList<>();

	private Host()
	{
	}

	/** Sets the device, then starts the package's launcher activity as the home screen would. */
	static Activity launch(String n_strMaker, String n_strDevice) throws ClassNotFoundException
	{
		// The build values are set before the activity is built, so its onCreate already sees the
		// new device.
		ShadowBuild.setManufacturer(n_strMaker);
		ShadowBuild.setDevice(n_strDevice);
		Application oApp = RuntimeEnvironment.getApplication();
		Intent oIntent = oApp.getPackageManager().getLaunchIntentForPackage(oApp.getPackageName());
		Class<? extends Activity> oClass = Class.forName(oIntent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(oClass, oIntent).setup().get();
	}

	/** Has ActivityManager list the services of these class names as running. */
	static void listRunning(Iterable<String> n_oNames)
	{
		Application oApp = RuntimeEnvironment.getApplication();
		List<RunningServiceInfo> listRunning = new ArrayList<>();
		for (String strName : n_oNames)
		{
			RunningServiceInfo oInfo = new RunningServiceInfo();
			oInfo.service = new ComponentName(oApp.getPackageName(), strName);
			listRunning.add(oInfo);
		}
		// The list replaces any earlier one, so an empty iterable lists no service as running.
		shadowOf((ActivityManager)oApp.getSystemService(Context.ACTIVITY_SERVICE)).setServices(listRunning);
	}

	/** Sends the broadcast as Android would and lets the main looper deliver it. */
	static void broadcast(String n_strAction)
	{
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(n_strAction));
		// sendBroadcast only queues; receivers run when the main looper idles.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the sticky battery state that a phone always has, as a percentage. */
	static void battery(int n_iStatus, int n_iLevel)
	{
		// The broadcast is sticky, so a receiver registered later still gets the latest state. A
		// scale of 100 makes the level a percentage.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, n_iStatus)
				.putExtra(BatteryManager.EXTRA_LEVEL, n_iLevel)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the lock screen for the intent as Android does, on a phone with an accelerometer and a
	 * quiet microphone. Close it with pause, stop and destroy: its recording loop runs till onPause.
	 */
	static ActivityController<LockScreenActivity> openLockScreen(Intent n_oIntent)
	{
		// These fields are static and outlive one lock screen, so each opening starts from silence
		// with no recorders from a previous test.
		s_sMicrophone = 0;
		s_listRecorders.clear();
		ShadowAudioRecord.setSourceProvider(oRecord -> new ShadowAudioRecord.AudioRecordSource()
		{
			@Override
			public int readInShortArray(short[] n_aData, int n_iOffset, int n_iSize, boolean n_bBlocking)
			{
				// A recorder reads many times per run; addIfAbsent lists it once, so
				// microphoneReleased checks each recorder a single time.
				s_listRecorders.addIfAbsent(oRecord);
				for (int i = n_iOffset; i < n_iOffset + n_iSize; i++)
				{
					// The sign alternates on the absolute index, so with amplitude 12000 the
					// buffer holds 12000, -12000, 12000, and so on. Every sample's magnitude is
					// the amplitude, and 0 gives pure silence.
					n_aData[i] = (short)(i % 2 == 0 ? s_sMicrophone : -s_sMicrophone);
				}
				// The whole request is reported as filled, so a blocking read never waits.
				return n_iSize;
			}
		});
		ActivityController<LockScreenActivity> oController = Robolectric.buildActivity(LockScreenActivity.class, n_oIntent).create();
		// The accelerometer is added after create but before start and resume. The activity gets
		// the sensor manager it will use, and the sensor is present by resume.
		shadowOf((SensorManager)oController.get().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return oController.start().postCreate(null).resume().visible();
	}

	/** The view that the lock screen shows in its popup. */
	static View popup()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** From now on the microphone hears a square wave of this amplitude. */
	static void microphone(short n_sAmplitude)
	{
		s_sMicrophone = n_sAmplitude;
	}

	/** Tells whether each recorder that has read from the microphone has been released. */
	static boolean microphoneReleased()
	{
		for (AudioRecord oRecord : s_listRecorders)
		{
			if (oRecord.getState() != AudioRecord.STATE_UNINITIALIZED)
			{
				return false;
			}
		}
		// With no recorder listed, nothing was read and nothing was released, so the check must
		// not pass on an empty list.
		return !s_listRecorders.isEmpty();
	}

	/** Feeds the activity's accelerometer one reading a magnitude in m/s², along the Y axis. */
	static void accelerate(Activity n_oActivity, float... n_aMagnitudes)
	{
		SensorManager oSensors = (SensorManager)n_oActivity.getSystemService(Context.SENSOR_SERVICE);
		Sensor oAccelerometer = oSensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (float fMagnitude : n_aMagnitudes)
		{
			// The reading lies along Y only, so its magnitude is the given value; 9.8 is steady
			// gravity.
			shadowOf(oSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(oAccelerometer).setValues(new float[] { 0, fMagnitude, 0 }).setTimestamp(System.nanoTime()).build());
		}
	}

	/** Runs the main looper for up to the given time, or till the activity finishes; tells which. */
	static boolean finishes(Activity n_oActivity, int n_iMillis) throws InterruptedException
	{
		// The loop runs n_iMillis / 10 rounds: 300 gives 30 and 5000 gives 500. Real sleeps give
		// the recording thread time to post its result, and idle then delivers it on the main
		// looper.
		for (int i = 0; i < n_iMillis / 10 && !n_oActivity.isFinishing(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return n_oActivity.isFinishing();
	}
}
