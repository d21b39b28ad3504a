package com.galratia.education.jni;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Samples the microphone on a timer and reports a smoothed level to native code.
 */
public class LTRecorder {
	
	private static AudioRecord mAudioRecord = null;
	private static Timer mTimer = null;
	private static short[] mBuffer = null;
	private static double mValue = 0.0;
	
	/**
	 * A second call while running is a no-op but still returns true; seconds sets the sampling
	 * period. Ticks and stopBlowDetection hold the class lock, so stop never meets a tick halfway.
	 */
	public static synchronized boolean startBlowDetection(float seconds)
	{
		if (mTimer == null)
		{
			final Timer timer = mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					synchronized (LTRecorder.class) {
						// A tick that waited while stopBlowDetection ran belongs to a cancelled timer.
						if (mTimer != timer)
						{
							return;
						}
					
						if (mAudioRecord == null)
						{
							// The recorder is created lazily on the timer thread at 44100 Hz mono
							// 16-bit, using the minimum buffer size.
							int minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
							mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
							// Without the microphone (permission denied or busy) it is not initialized:
							// release it and try again on the next tick.
							if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED)
							{
								mAudioRecord.release();
								mAudioRecord = null;
								return;
							}
							mAudioRecord.startRecording();
							mBuffer = new short[minBufferSize / 2];
						}
					
						int length = mAudioRecord.read(mBuffer, 0, mBuffer.length);
						// Nothing read, or an error code: the level stays as it is.
						if (length <= 0)
						{
							return;
						}
					
						long sum = 0;
						// Sums the size of each 16-bit sample just read.
						for(int i = 0; i < length; i++) {
							sum += Math.abs(mBuffer[i]);
						}
					
						// Turn the mean sample size into decibels of full scale, then into a level
						// (1.0 at full scale, 0 for silence), and smooth it over time
						double powerDB = 20 * Math.log10((double)sum / length / 32768);
						powerDB = Math.pow(10, 0.05 * powerDB);
						// Exponential smoothing with weight 0.05; from 0, a steady level of 1.0 gives
						// 0.05, then 0.0975.
						mValue = (1 - 0.05) * mValue + 0.05 * powerDB;
						recordCallback(mValue);
					}
				}
			}, 0, (long) (seconds * 1000));
		}
		
		return true;
	}
	
	public static synchronized void stopBlowDetection()
	{
		// Timer is cancelled before the recorder is released; the level resets only when a
		// recorder existed.
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		
		if (mAudioRecord != null)
		{
			mAudioRecord.stop();
			mAudioRecord.release();
			mAudioRecord = null;
			
			mBuffer = null;
			mValue = 0.0;
		}
	}
	
	public native static void recordCallback(double dblValue);
}
