/*
 * Answers two network questions for native code using the context stored by setContextAndHandler;
 * with no context, both return false.
 */
package com.galratia.education.jni;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

public class LTReachability {
	
	private static Context mContext = null;
	@SuppressWarnings("unused")
	private static Handler mHandler = null;
	
	public static void setContextAndHandler(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}
	
	public static boolean isInternetAvailable() {
		boolean bRet = false;
		if (mContext != null)
		{
			// A failure from the system service is printed and reported as false.
			try {
			    ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			    NetworkInfo info = manager.getActiveNetworkInfo();
			    // A null NetworkInfo means there is no active network.
			    if (info != null && info.isConnected())
			    {
			    	bRet = true;
			    }
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}
	
	/* wifi */
	public static boolean isWifiAvailable() {
		boolean bRet = false;
		if (mContext != null)
		{
			try {
				WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				// Checks only that the Wi-Fi radio is on, not that it is connected; a state such
				// as enabling gives false.
				if (null != wm && WifiManager.WIFI_STATE_ENABLED == wm.getWifiState()) {
					bRet = true;
				} else {
					bRet = false;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}
}
