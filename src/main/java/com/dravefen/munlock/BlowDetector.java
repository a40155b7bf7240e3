/*
 * Listens to the microphone on a background task and reports whether a loud blow was heard. start
 * registers a headset-plug receiver and launches the task. The task reads 16-bit mono samples at
 * 8000 Hz and smooths their absolute values. It returns true once a buffer's average loudness
 * passes the threshold, or false once the record flag is cleared. onPostExecute then hands the
 * result to the callback on the main thread, so the callback must be set before a result arrives;
 * stop unregisters the receiver and clears the flag.
 */
package com.dravefen.munlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;

public class BlowDetector
{
	private BlowDetectorCallback m_oBlowDetectorCallback		= null;
	private	BlowDetectorTask	 m_oBlowDetectorTask			= null;
	private Context				 m_oContext						= null;
	/**
	 * Volatile because the task thread uses this reference while stopRecord on the main thread may
	 * release it and set it to null.
	 */
	private volatile AudioRecord m_oRecorder					= null;
	/**
	 * Polled by the read loop on each pass; clearing it from the main thread ends the loop after
	 * the current read.
	 */
	private volatile boolean	 m_bRecord					= false;
	private	int					 m_iAudioLevel				= 0;
	/**
	 * Carries the smoothed level from sample to sample and from one buffer to the next, and is not
	 * reset by start.
	 */
	double						 m_dFilteredAudioLevel		= 0;
	private EarPlugDetector		 m_oEarPlugDetector			= null;
	private	boolean				 m_bReinitRecorder			= false;
	
	public BlowDetector(Context n_oContext)
	{
		m_oContext = n_oContext;
	}
	
	public void start()
	{
		m_oEarPlugDetector = new EarPlugDetector();
		IntentFilter oFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		m_oContext.registerReceiver(m_oEarPlugDetector, oFilter);
		
		startRecord();
	}
	
	public void setBlowDetectorCallback(BlowDetectorCallback n_oBlowDetectorCallback)
	{
		m_oBlowDetectorCallback = n_oBlowDetectorCallback;
	}
	
	public void stop()
	{		
		try
		{
			m_oContext.unregisterReceiver(m_oEarPlugDetector);
			stopRecord();
		}
		catch( IllegalStateException e )
		{
		}
	}
	
	private void startRecord()
	{
		m_bRecord = true;
		m_oBlowDetectorTask = new BlowDetectorTask();
		m_oBlowDetectorTask.execute();
	}
	
	private void stopRecord()
	{
		// Clearing the flag first lets the loop end on its next pass even when the recorder is not
		// in the recording state and so is not released here.
		m_bRecord = false;
		if(m_oRecorder != null && m_oRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
		{
			m_oRecorder.release();
			m_oRecorder = null;
		}
		
		if(m_oBlowDetectorTask != null)
		{
			m_oBlowDetectorTask.cancel(true);
			m_oBlowDetectorTask = null;
		}
	}
	
	private class BlowDetectorTask extends AsyncTask<Void, Void, Boolean>
	{  
		@Override
		protected Boolean doInBackground(Void... params)
		{
			// Failures while creating or starting the recorder, and a recorder nulled by
			// stopRecord during the loop, all end up as a false result in the catches below.
			try
			{
				// The returned size is in bytes, but the same number is used below as the count of
				// shorts to allocate and read.
				int iBufferSize = AudioRecord.getMinBufferSize(8000,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				
				m_oRecorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
						8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
						iBufferSize);
				
				short[] aBuffer = new short[iBufferSize];
			    double dAmplitudeSigma = 0.0;
			    int	   iSize = 0;
				m_oRecorder.startRecording();
				
				while(m_bRecord && m_oRecorder!=null)
				{
					m_oRecorder.read(aBuffer, 0, iBufferSize);
					dAmplitudeSigma = 0.0;
					// Only the first half of the array is averaged; with a size of 640 that is 320
					// samples.
					iSize = aBuffer.length / 2;
					for (int i = 0; i < iSize ; i++)
					{
						m_iAudioLevel = Math.abs(aBuffer[i]);
						// Low-pass filter on the absolute amplitude
						m_dFilteredAudioLevel = ((double) 0.3f * m_iAudioLevel) + (0.7f * m_dFilteredAudioLevel);
						// Worked example: starting from 0, two samples of 1000 give filtered
						// levels of 300, then 0.3*1000 + 0.7*300 = 510, and both are added to the
						// sum.
						dAmplitudeSigma += m_dFilteredAudioLevel;
					}
					dAmplitudeSigma = dAmplitudeSigma / iSize;
					// Uses the natural log: a mean of 3000 gives 10*ln(3000) ≈ 80.06, which passes
					// the check below, while a mean of 2900 gives about 79.7 and does not.
					float fLoudness = 10.0f * (float)Math.log(dAmplitudeSigma);
					
					// On a blow the recorder is released here and the task ends with true, so each
					// start reports at most one blow.
					if (fLoudness > 80.0f)
					{
						if(m_oRecorder != null)
						{
							m_oRecorder.release();
						}
						
						m_oRecorder = null;					
						return true;
					}
				}
				
				if(m_oRecorder != null)
				{
					m_oRecorder.release();
				}
				
				m_oRecorder = null;
				return false;
			}
			catch (IllegalArgumentException e)
			{
				return false;
			}
			catch (IllegalStateException e)
			{
				return false;
			}
			catch (NullPointerException e)
			{
				return false;
			}
		}
        
		/**
		 * Runs on the main thread after doInBackground returns, so the callback may touch the UI
		 * directly.
		 */
		@Override
		protected void onPostExecute(Boolean n_bBlowDetected)
		{
			if( n_bBlowDetected )
			{
				m_oBlowDetectorCallback.onBlowDetected();
			}
			else
			{
				m_oBlowDetectorCallback.onBlowNotDetected();
			}
		}
	} 

	private class EarPlugDetector extends BroadcastReceiver
	{       
		@Override
		public void onReceive(Context n_oContext, Intent n_oIntent)
		{
			if( n_oIntent.getAction().equals(Intent.ACTION_HEADSET_PLUG) )
			{
				// Only records that a headset was plugged or unplugged.
				m_bReinitRecorder = true;
			}
		}
	}
}
