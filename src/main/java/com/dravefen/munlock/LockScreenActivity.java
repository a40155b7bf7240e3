/*
 * Full-screen lock screen shown over the keyguard that closes on a shake, a loud blow or a long
 * press on the lock image. onCreate sets the window flags and an empty content view, and wires
 * both detectors to closeLockScreen. onAttachedToWindow inflates the real layout into a
 * PopupWindow that fills the screen and fills in the time, date and charge text. onResume and
 * onPause pair the time and battery receiver and the detector start and stop, so they only run
 * while the activity is in the foreground.
 */
package com.dravefen.munlock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LockScreenActivity extends Activity
{
	private View				 m_oParentView			= null;
	private View				 m_oLock				= null;
	private TextView			 m_oTimeText			= null;
	private TextView 			 m_oAMPMText			= null;
	private TextView 			 m_oDateText			= null;
	private TextView 			 m_oChargingText		= null;
	private ImageView			 m_oPlainLock			= null;
	private PopupWindow			 m_oPopupWindow			= null;
	private ShakeDetector 		 m_oShakeDetector		= null;
	private BlowDetector 		 m_oBlowDetector		= null;
	private TimeReceiver		 m_oTimeReceiver		= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Adds 524288 i.e., showWhenLocked
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// Adds 4194304 i.e., dismisses the non-secure keyguard
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
				
		// Disable transitions effects
		overridePendingTransition( 0, 0 );
		
		/*
		 * Lock receiver is initialized but registered & un-registered from onResume & onPause
		 */
				
		m_oTimeReceiver = new TimeReceiver();
   
		// Placeholder content view; the visible lock UI is the popup built in onAttachedToWindow.
		m_oParentView	= new View(this);
		setContentView(m_oParentView);
		
		m_oShakeDetector = new ShakeDetector(getBaseContext());
		m_oShakeDetector.setShakeDetectorCallback	(new ShakeDetectorCallback()
		{
			@Override
			public void onShakeDetected()
			{
				closeLockScreen();
			}
			@Override
			public void onShakeNotDetected()
			{
			}
		});
	
		m_oBlowDetector = new BlowDetector(getBaseContext());
		m_oBlowDetector.setBlowDetectorCallback(new BlowDetectorCallback()
		{
			@Override
			public void onBlowDetected()
			{
				closeLockScreen();
			}
			@Override
			public void onBlowNotDetected()
			{
			}
		});
	}
	
	@Override
	public void onAttachedToWindow()
	{
		// This device code gets the tablet layout; every other device gets the default one.
		if( android.os.Build.DEVICE.equalsIgnoreCase("P650") ) // Special case for P650 Tab
		{
			m_oLock	= getLayoutInflater().inflate(R.layout.activity_blow_detector_tab, null);
		}
		else
		{
			m_oLock	= getLayoutInflater().inflate(R.layout.activity_blow_detector, null);	
		}
		m_oTimeText			= ((TextView)m_oLock.findViewById(R.id.time));
		m_oAMPMText			= ((TextView)m_oLock.findViewById(R.id.ampm));
		m_oDateText			= ((TextView)m_oLock.findViewById(R.id.date));
		m_oChargingText 	= ((TextView)m_oLock.findViewById(R.id.chargingtext));
		m_oPlainLock		= ((ImageView)m_oLock.findViewById(R.id.plainlock));
		m_oPlainLock.setOnLongClickListener(new OnLongClickListener(){
			@Override
			public boolean onLongClick(View v)
			{				
				closeLockScreen();
				// Returning false leaves the long click unconsumed, but the screen is already
				// finishing.
				return false;
			}});

		m_oPopupWindow = new PopupWindow(m_oLock);
		m_oPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		m_oPopupWindow.showAtLocation(m_oLock, Gravity.NO_GRAVITY, 0, 0);
		updateTime();
		// Passing null makes getBatteryChargeStatus read the current battery state itself.
		getBatteryChargeStatus(null);
	}

	@Override
	protected void onResume()
	{	
		super.onResume();

		{
			// Refreshes the text because time and battery may have changed while paused, when no
			// broadcasts were received.
			updateTime();
			getBatteryChargeStatus(null);
		}
		
		IntentFilter oIntentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		oIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// Time ticks are only delivered to receivers registered at runtime, which is why this
		// registration is kept in onResume.
		registerReceiver(m_oTimeReceiver,oIntentFilter);
		
		m_oShakeDetector.start();
		m_oBlowDetector.start();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Must stay paired with the registration in onResume; unregistering a receiver that is not
		// registered throws.
		unregisterReceiver(m_oTimeReceiver);
		m_oShakeDetector.stop();
		m_oBlowDetector.stop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		m_oLock	= null;

		// Dismissing the popup keeps its window from outliving the activity.
		if( m_oPopupWindow != null )
		{
			m_oPopupWindow.dismiss();
			m_oPopupWindow = null;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu n_oMenu)
	{
		return true;
	}
	
	/*
	 * Function to close the lock
	 */
	private void closeLockScreen()
	{
		finish();
	}
	
	/*
	 * Updates text time
	 */ 
	private void updateTime()
	{
		try
		{
			// At 9:05 PM this gives time "09:05" and "PM", and the date text becomes the
			// uppercased weekday, a comma, the day and the uppercased month. The catches leave the
			// text unchanged if the split gives fewer than six parts or the views are not yet
			// inflated, for example before onAttachedToWindow has run.
			SimpleDateFormat oFormat = new SimpleDateFormat("hh:mm:aa:EE:dd:MMM");
			String[] aTime = oFormat.format(new Date()).split(":");
			m_oTimeText.setText(aTime[0] + ":" + aTime[1] );
			m_oAMPMText.setText(aTime[2]);
			m_oDateText.setText(aTime[3].toUpperCase() + ", " + aTime[4] + " " + aTime[5].toUpperCase());
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			
		}
		catch( NullPointerException e )
		{
			
		}
	}
	
	private void updateBatteryChargeStatus(int n_iChargeStatus, int n_iBatteryPercentage)
    {
    	try
    	{
	    	switch(n_iChargeStatus)
	    	{
	    		// The three statuses share one case: charging shows the charging string plus the
	    		// percent (for example " 57%"), full shows the charged string, and discharging
	    		// leaves an empty string. Any other status also clears the text.
	    		case BatteryManager.BATTERY_STATUS_CHARGING:
	    		case BatteryManager.BATTERY_STATUS_DISCHARGING:
	    		case BatteryManager.BATTERY_STATUS_FULL:	    			
	    			String sChargeStatus = "";
	    			if( n_iChargeStatus == BatteryManager.BATTERY_STATUS_CHARGING  )
	    			{
	    				sChargeStatus = getResources().getString(R.string.charging) + " " + n_iBatteryPercentage + "%" ;
	    			}
	    			else if( n_iChargeStatus == BatteryManager.BATTERY_STATUS_FULL )	    			
	    			{
	    				sChargeStatus = getResources().getString(R.string.charged);
	    			}
	    			m_oChargingText.setText(sChargeStatus);
	    			break;
	    		default:
	    			m_oChargingText.setText("");
	    			break;
	    	}
    	}
    	catch( NullPointerException e )
    	{
    		
    	}
    }
    
	/**
	 * Registering a null receiver returns the current sticky battery intent. The percent is
	 * level*100/scale cut to an int: level 57 and scale 100 give 57, and level 150 and scale 200
	 * give 75.
	 */
	private void getBatteryChargeStatus(Intent n_oIntentbatteryStatus)
    {
    	// Are we charging / charged?
		// IF we have an already existing intent then no need to use registerReceiver again
		if( n_oIntentbatteryStatus == null )
		{
			IntentFilter oIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			n_oIntentbatteryStatus = registerReceiver(null, oIntentFilter);
		}			
		int status = n_oIntentbatteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		int level = n_oIntentbatteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = n_oIntentbatteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		float curPer = level * 100f / scale;
		int batteryPer = (int) curPer;
		
		updateBatteryChargeStatus(status, batteryPer);
    }
	
	private class TimeReceiver extends BroadcastReceiver
	{
		public void onReceive(Context n_oContext, Intent n_oIntent)
		{
			// compareTo returning 0 means the action strings are equal.
			if(n_oIntent.getAction().compareTo(Intent.ACTION_TIME_TICK)==0)
			{
				updateTime();
			}
			else if( n_oIntent.getAction().compareTo(Intent.ACTION_BATTERY_CHANGED)==0)
			{
				getBatteryChargeStatus(n_oIntent);
			}
		}
	}

	@Override	
	public void onBackPressed() {
		// So that back press is not handled at all or overridden
	}
}
