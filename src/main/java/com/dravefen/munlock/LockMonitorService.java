/*
 * Background service that opens the lock screen each time the screen turns off. onCreate registers
 * a receiver for screen-on and screen-off broadcasts, and onDestroy unregisters it. On screen-off
 * the receiver starts LockScreenActivity without animation. Binding is refused because onBind
 * returns null, and onStart does nothing, so starting the service only creates it.
 */
package com.dravefen.munlock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class LockMonitorService extends Service
{
	ScreenEventReceiver	 m_oScreenEventReceiver		= null;
	boolean				 m_bCallActive				= false;
	
	@Override
	public IBinder onBind(Intent n_oIntent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		IntentFilter oIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		oIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		m_oScreenEventReceiver = new ScreenEventReceiver();
		registerReceiver(m_oScreenEventReceiver, oIntentFilter);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if( m_oScreenEventReceiver != null )
		{
			unregisterReceiver(m_oScreenEventReceiver);
			m_oScreenEventReceiver = null;
		}
	}
	
	/**
	 * Left empty because the receiver is set up in onCreate, so repeated startService calls add
	 * nothing.
	 */
	@Override
	public void onStart( Intent n_oIntent, int n_iStartId )
	{
		
	}
	
	private void openLockScreen()
	{
		Intent oIntent = new Intent(getBaseContext(), LockScreenActivity.class);
		// A new-task flag is needed because the activity is started from a service context rather
		// than from an activity.
		oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		oIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		getBaseContext().startActivity(oIntent);
	}
	
	private void enableLock()
	{
		openLockScreen();
	}
	
	private class ScreenEventReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context n_oContext, Intent n_oIntent )
		{
			// Screen-off is the only broadcast that acts; each one starts the lock screen again.
			if( n_oIntent.getAction().equals(Intent.ACTION_SCREEN_OFF) )
			{
				enableLock();
			}
			else if( n_oIntent.getAction().equals(Intent.ACTION_SCREEN_ON) )
			{
				// Just listening to on events					
			}
		} // onRecieve function ends
	}
}
