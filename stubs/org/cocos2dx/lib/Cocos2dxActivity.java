/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity. The engine is not rebuilt: this is a plain
 * Activity with the members the app calls. Its handler hands each message to proccessMessage,
 * which here only logs the message code, since the engine's own handling of those requests is
 * not part of this project.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
	private static final String TAG = "Cocos2dxActivity";

	private String mPackageName;

	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			proccessMessage(msg);
		}
	};

	protected void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	protected void proccessMessage(Message msg) {
		Log.i(TAG, "message " + msg.what + " for " + mPackageName);
	}
}
