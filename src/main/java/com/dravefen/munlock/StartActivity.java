/*
 * Settings screen that turns lock monitoring on or off. On devices whose manufacturer and device
 * code are not in the checked list, it shows a toast and finishes. Otherwise the lock icon and
 * text show whether LockMonitorService is running. onLockClicked starts or stops the service,
 * updates the icon and text, and saves the new state so BootReceiver can restore it after a
 * reboot.
 */
package com.dravefen.munlock;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class StartActivity extends Activity
{
	private ImageView		 m_oLock		= null;
	private TextView		 m_oLockText	= null;
	
	@Override
	protected void onCreate(Bundle n_oSavedInstanceState)
	{
		super.onCreate(n_oSavedInstanceState);

		String strDeviceManufacturer = android.os.Build.MANUFACTURER;
		String strDeviceModel		 = android.os.Build.DEVICE;
		
		/* Code to enable on supported devices only */
		if	(
			 strDeviceManufacturer != null && strDeviceManufacturer.equalsIgnoreCase("micromax") &&
				strDeviceModel != null &&
				(
				   strDeviceModel.equalsIgnoreCase("A210") ||
				   strDeviceModel.equalsIgnoreCase("A240") || 
				   strDeviceModel.equalsIgnoreCase("P650") ||
				   strDeviceModel.equalsIgnoreCase("A117") ||
				   strDeviceModel.equalsIgnoreCase("A250")
				)
			)
		{
			setContentView(R.layout.config_lock);
			m_oLock		= (ImageView)findViewById(R.id.lock);
			m_oLockText	= (TextView)findViewById(R.id.locktext);
			// The shown state comes from the running services, not from the saved preference.
			if( isLockMonitorRunning() == false )
			{
				m_oLock.setImageResource(R.drawable.unlock);
				m_oLockText.setText(R.string.unlock);
			}
			else
			{
				m_oLock.setImageResource(R.drawable.lock);
				m_oLockText.setText(R.string.lock);
			}
		}
		else
		{
			Toast.makeText(this, R.string.onlymmx, Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	public void onLockClicked(View n_oView)
	{
		if( isLockMonitorRunning() )
		{
			stopLock();
		}
		else
		{
			startLock();
		}
	}
	
	private boolean isLockMonitorRunning()
	{
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE asks for every running service so the check cannot miss the monitor.
	    for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
	    {	    	
	        // toString gives "class com.dravefen.munlock.LockMonitorService", which contains the
	        // fully qualified class name reported for the running service.
	        if (LockMonitorService.class.toString().contains(service.service.getClassName()))
	        {
	            return true;
	        }
	    }
	    return false;
	}
	
	private void startLock()
	{
		Intent oIntent = new Intent(this, LockMonitorService.class);
		startService(oIntent);
		m_oLock.setImageResource(R.drawable.lock);
		m_oLockText.setText(R.string.lock);
		// Saved so BootReceiver starts the monitor again after a reboot.
		MUnlockAppState.setLockedState(StartActivity.this, true);
	}
	
	private void stopLock()
	{
		Intent oIntent = new Intent(this, LockMonitorService.class);
		stopService(oIntent);
		m_oLock.setImageResource(R.drawable.unlock);
		m_oLockText.setText(R.string.unlock);
		// Saving false stops BootReceiver from restarting the monitor at the next boot.
		MUnlockAppState.setLockedState(StartActivity.this, false);
	}
}
