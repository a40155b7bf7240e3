package com.dravefen.munlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) { 
		// The saved lock setting decides this, so the lock screen is brought back after a reboot
		// only if it was on before.
		if( MUnlockAppState.getLockedState(context) )	// Start Monitor Service only if the lock was on
		{
			Intent oIntent = new Intent(context, LockMonitorService.class);
			context.startService(oIntent);
		}
	}
}	// class BootReceiver ends
