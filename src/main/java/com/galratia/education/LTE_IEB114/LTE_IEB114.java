/*
 * Hosts the Cocos2d-x game: it loads the native "game" library, hands this activity and its
 * handler to the JNI helpers, and passes pause and resume on to the GL renderer. Resume waits
 * until the window gets focus back after a pause. Both renderer calls are queued onto the GL
 * thread. The one message handled here opens a web page in MoreActivity.
 */
package com.galratia.education.LTE_IEB114;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.galratia.education.jni.Java2CPP;

import java.util.Dictionary;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class LTE_IEB114 extends Cocos2dxActivity{
	static {
          System.loadLibrary("game");
     }
     
     private Cocos2dxGLSurfaceView mGLView;
     /**
      * Static, so every instance of this activity shares the flag; it is set on pause and cleared
      * only once focus returns.
      */
     private static boolean isPaused = false;
     
     @Override
     protected void onCreate(Bundle savedInstanceState){
    	 super.onCreate(savedInstanceState);
    	 String packageName = getApplication().getPackageName();
		 super.setPackageName(packageName);
		 
		 // Must run before any helper is used; until then their calls see a null context or
		 // handler and return false.
		 Java2CPP.setContextAndHandler(this, mHandler, getString(R.string.app_name));
   		
		 setContentView(R.layout.main);

         mGLView = findViewById(R.id.game_gl_surfaceview);
     }
     
     @Override
     protected void onPause() {
     	super.onPause();
     	isPaused = true;

         mGLView.queueEvent(new Runnable() {
 			@Override
 			public void run() {
 				if (mGLView.mRenderer != null) {
 					mGLView.mRenderer.handleOnPause();
 				}
 			}
         });
     }
     
     @Override
     public void onWindowFocusChanged(boolean hasFocus) {
     	super.onWindowFocusChanged(hasFocus);
     	
     	// Focus can also arrive with no pause before it, as on first start; the flag keeps
     	// handleOnResume from running then.
     	if (isPaused && hasFocus) {
     		mGLView.queueEvent(new Runnable() {
     			@Override
     			public void run() {
     				if (mGLView.mRenderer != null) {
     					mGLView.mRenderer.handleOnResume();
     				}
     			}
     		});
     		
     		isPaused = false;
     	}
     }
     
     @Override
	protected void proccessMessage(Message msg) {
		super.proccessMessage(msg);
		
		switch (msg.what) {
			case Java2CPP.MESSAGE_OPEN_WEBVIEW:
            {
            	// msg.obj must be a Dictionary with "title" and "url" keys; a missing key gives
            	// null, which is passed on unchanged.
            	@SuppressWarnings("unchecked")
				Dictionary<String, String> dict = (Dictionary<String, String>) msg.obj;
            	String title = dict.get("title");
            	String url   = dict.get("url");
            	
            	openWebView(title, url);
            	break;
            }
            default:
                break;
		}
	}

	private void openWebView(String title, String url) {
		Intent intent = new Intent();
		// MoreActivity reads only the "URL" extra; the title is not used there.
		intent.putExtra("TITLE", title);
		intent.putExtra("URL", url);
		intent.setClass(this, MoreActivity.class);
		startActivity(intent);
	}
}
