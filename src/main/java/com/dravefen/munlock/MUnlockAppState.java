/*
 * Stores one boolean for whether the lock is enabled in a private SharedPreferences file; it reads
 * false when never written. StartActivity writes it when toggling the lock, and BootReceiver reads
 * it to decide whether to restart LockMonitorService.
 */
package com.dravefen.munlock;

import android.content.Context;
import android.content.SharedPreferences;

public class MUnlockAppState
{
	public static final String SHARED_PREF_NAME = "com_dravefen_munlock_sharedpref",
							   KEY_LOCK_SETTING = "com_dravefen_munlock_locksetting";

	public static void setLockedState(Context n_oContext, boolean n_bLocked)
	{
		SharedPreferences oSharedPreferences = n_oContext.getSharedPreferences( MUnlockAppState.SHARED_PREF_NAME, 0 );
		SharedPreferences.Editor oEditor	 = oSharedPreferences.edit();
		oEditor.putBoolean(MUnlockAppState.KEY_LOCK_SETTING, n_bLocked);
		// commit writes synchronously, so the new value is saved before this method returns.
		oEditor.commit();
	}
	
	public static boolean getLockedState(Context n_oContext)
	{
		SharedPreferences oSharedPreferences = n_oContext.getSharedPreferences( MUnlockAppState.SHARED_PREF_NAME, 0 );
		boolean bIsLocked = oSharedPreferences.getBoolean(MUnlockAppState.KEY_LOCK_SETTING, false);
		
		return bIsLocked;
	}
}
