/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView: a GLSurfaceView, inflated from the
 * layout, that sets mRenderer as its renderer so that queued events run on its GL thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxRenderer mRenderer;

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRenderer = new Cocos2dxRenderer();
		setRenderer(mRenderer);
	}
}
