package com.dravefen.munlock;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;

public class DeviceHelper
{
	/*
	 * Function checks if there is an active call going on
	 * Returns true if a call is active, returns false otherwise
	 */
	public static boolean isCallActive(Context n_oContext)
	{
		AudioManager oAudioManager=(AudioManager)n_oContext.getSystemService(Context.AUDIO_SERVICE);
		
		if( oAudioManager.getMode() == AudioManager.MODE_IN_CALL)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/*
	 * Function checks if Android's keygaurd is locked
	 * Returns true if keygaurd is locked and false otherwise
	 * Works only on API Level == 16 and above
	 */
	@TargetApi(16)
	public static boolean isKeyGaurdLocked(Context n_oContext)
	{
		KeyguardManager oKeygaurdManager = (KeyguardManager) n_oContext.getSystemService(Context.KEYGUARD_SERVICE);
		return oKeygaurdManager.isKeyguardLocked();
	}
}
