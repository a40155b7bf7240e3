/*
 * Watches the first accelerometer and calls the callback when a filtered change in total
 * acceleration exceeds 15, at most once every 1000 ms. start looks up the sensor and registers at
 * UI rate; stop unregisters and drops the sensor references. The callback must be set before a
 * shake can be detected.
 */
package com.dravefen.munlock;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class ShakeDetector implements SensorEventListener
{
	private static final int  SHAKE_ACCELERATION_THRESHOLD	= 15;
	private static final int  SHAKE_FIRING_INTERVAL			= 1000;
	
	private ShakeDetectorCallback	m_oShakeDetectorCallback	= null;
	private Context					m_oContext					= null;
	private SensorManager 			m_oSensorManager			= null;
	private List<Sensor> 			m_oListSensors				= null;
	private Sensor 					m_oSensor 					= null;
	private float					m_fAccelLast				= 0;
	private	float					m_fAccelCurrent				= 0;
	private float					m_fAccel					= 0;
	/**
	 * Starts at 0, so the first shake after creation always passes the interval check.
	 */
	private long					m_lLastShakeFired			= 0;
	
	public ShakeDetector(Context n_oContext)
	{
		m_oContext = n_oContext;
	}
	
	public void start()
	{
	    m_oSensorManager = (SensorManager)m_oContext.getSystemService(Context.SENSOR_SERVICE);
		m_oListSensors = m_oSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// With no accelerometer the listener is never registered and no shake is ever reported.
		if(m_oListSensors.size() > 0)
		{
			m_oSensor = m_oListSensors.get(0);
		}
		
		if( m_oSensor != null )
		{
			m_oSensorManager.registerListener(this, m_oSensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void setShakeDetectorCallback(ShakeDetectorCallback n_oShakeDetectorCallback)
	{
		m_oShakeDetectorCallback = n_oShakeDetectorCallback;
	}

	public void stop()
	{
		// Does nothing when start found no sensor; a later start looks the sensor up again.
		if( m_oSensorManager != null && m_oSensor != null )
		{
			m_oSensorManager.unregisterListener(this);
			m_oSensorManager = null;
			m_oListSensors = null;
			m_oSensor = null;
		}
	}	
	
	@Override
	public void onSensorChanged(SensorEvent n_oEvent)
	{
		if( n_oEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER && n_oEvent.values.length >= 3)
		{
	        float fX = -n_oEvent.values[0];
	        float fY = n_oEvent.values[1];
	        float fZ = n_oEvent.values[2];
	        
	        m_fAccelLast = m_fAccelCurrent;
			// Magnitude of the acceleration vector, about 9.8 for a device at rest.
			m_fAccelCurrent = (float)Math.sqrt(fX*fX + fY*fY + fZ*fZ);
			float delta = m_fAccelCurrent - m_fAccelLast;
			// Example: a steady 9.8 gives delta 0, so m_fAccel decays by 10% per event. A jump
			// from 9.8 to 26 gives delta 16.2, and m_fAccel of about 0 becomes 16.2, which exceeds
			// 15 and fires.
			m_fAccel = (m_fAccel * 0.9f + delta); // perform low-cut filter
			
			if(m_fAccel > SHAKE_ACCELERATION_THRESHOLD)
			{
				// Suppresses repeat firing for 1000 ms after a shake is reported.
				if( (System.currentTimeMillis() - m_lLastShakeFired) > SHAKE_FIRING_INTERVAL )
				{
					m_oShakeDetectorCallback.onShakeDetected();
					m_lLastShakeFired = System.currentTimeMillis();
				}
			}
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		
	}
}
