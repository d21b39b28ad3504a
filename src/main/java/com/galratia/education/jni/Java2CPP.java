/*
 * Bridges Java and the native game code. setContextAndHandler stores the app name and gives one
 * context and handler to each helper class. The message IDs name what the handler is asked to do.
 * The native methods call back into the native library.
 */
package com.galratia.education.jni;

import android.content.Context;
import android.os.Handler;

public class Java2CPP {
	public static String mAppName = "";
	
    final public static int MESSAGE_OPEN_URL           = 0;
    final public static int MESSAGE_OPEN_WEBVIEW       = 1;
    final public static int MESSAGE_SEND_WEIBO         = 2;
	final public static int MESSAGE_PLAY_VIDEO         = 3;
    final public static int MESSAGE_SHOW_MSGBOX        = 4;
    final public static int MESSAGE_SHOW_ALBUM         = 5; 
    final public static int MESSAGE_OPEN_PHOTOCAMERA   = 6; 
    final public static int MESSAGE_SAVE_SUCCESSED     = 7;
    final public static int MESSAGE_SAVE_FAILED        = 8;
    final public static int MESSAGE_SHOW_QUIT_DIALOG   = 9;
    final public static int MESSAGE_SHOW_YOUMI         = 11;
	
    /**
     * Call this before using LTImagePicker or LTReachability; while their context or handler is
     * null, their methods return false.
     */
    public static void setContextAndHandler(Context c, Handler h, String appName) {
    	LTImagePicker.setContextAndHandler(c, h);
    	LTReachability.setContextAndHandler(c, h);
    	LTUtils.setContextAndHandler(c, h);
    	LTWebShare.setContextAndHandler(c, h);
    	
    	mAppName = appName;
    }

    public native static void gameEnd();
    public native static boolean isShouldExit();
    
    public native static void sourceSavedToLocal(String localpath);
    public native static void saveToAlbumSuccessed();
    public native static void saveToAlbumFailed(String localpath);
    
    public native static void playCompletion();
}
