/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxRenderer: it draws nothing, and logs each pause and
 * resume that the app hands it.
 */
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
	private static final String TAG = "Cocos2dxRenderer";

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}

	public void handleOnPause() {
		Log.i(TAG, "handleOnPause");
	}

	public void handleOnResume() {
		Log.i(TAG, "handleOnResume");
	}
}
