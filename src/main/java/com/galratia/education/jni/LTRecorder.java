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
	private static byte[] mBuffer = null;
	private static double mValue = 0.0;
	
	/**
	 * A second call while running is a no-op but still returns true; seconds sets the sampling
	 * period.
	 */
	public static boolean startBlowDetection(float seconds)
	{
		boolean bRet = false;
		
		if (mTimer == null)
		{
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					
					if (mAudioRecord == null)
					{
						// The recorder is created lazily on the timer thread at 44100 Hz mono
						// 16-bit, using the minimum buffer size.
						int speLen = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
						mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, speLen);
						mAudioRecord.startRecording();
						mBuffer = new byte[speLen];
					}
					
					int length = mAudioRecord.read(mBuffer, 0, mBuffer.length);
					
					int sum = 0;
					// Sums every byte in the buffer, including bytes past the count just read.
					for(int i = 0; i < mBuffer.length; i++) {
						sum += (int)mBuffer[i];
					}
					
					// Turn the sample sum into a level and smooth it over time
					double powerDB = -(((double)sum * 8 / (double)length) + 40);
					powerDB = Math.pow(10, 0.05 * powerDB);
					// Exponential smoothing with weight 0.05; from 0, a steady level of 1.0 gives
					// 0.05, then 0.0975.
					mValue = (1 - 0.05) * mValue + 0.05 * powerDB;
					recordCallback(mValue);
				}
			}, 0, (long) (seconds * 1000));
		}
		
		bRet = true;
		return bRet;
	}
	
	public static void stopBlowDetection()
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
