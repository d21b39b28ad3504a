/*
 * Lets native code ask for the photo album or the camera and check whether each source exists. The
 * open calls only post a message to the handler set by setContextAndHandler. The availability
 * checks query the package manager through the stored context.
 */
package com.galratia.education.jni;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LTImagePicker {

	private static final int ENUM_IMAGEPICKER_SOURCE_ALBUM  = 0;
	private static final int ENUM_IMAGEPICKER_SOURCE_CAMERA = 1;
	public static List<File> images = new ArrayList<File>();

	private static Context mContext = null;
	private static Handler mHandler = null;
	
	public static void setContextAndHandler(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	public static boolean openImageAlbum() {
		boolean bRet = false;
		if (mHandler != null)
		{
			// True only means the message was posted, not that the album opened.
			bRet = true;
			mHandler.sendEmptyMessage(Java2CPP.MESSAGE_SHOW_ALBUM);
		}
		return bRet;
	}
	
	public static boolean openPhotoCamera() {
		boolean bRet = false;
		if (mHandler != null)
		{
			bRet = true;
			mHandler.sendEmptyMessage(Java2CPP.MESSAGE_OPEN_PHOTOCAMERA);
		}
		return bRet;
	}
	
	/**
	 * sourceType 0 is the album and 1 is the camera; any other value, or no context yet, gives
	 * false.
	 */
	public static boolean isSourceAvailable(int sourceType) {
		boolean bRet = false;
		if (mContext == null)
		{
			bRet = false;
		}
		else
		{
			if (sourceType == ENUM_IMAGEPICKER_SOURCE_ALBUM)
			{
				PackageManager pm = mContext.getPackageManager();
				// No MIME type is set, so any app that answers ACTION_GET_CONTENT counts as an
				// album.
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				
				List<ResolveInfo> list = pm.queryIntentActivities(getAlbum, PackageManager.MATCH_DEFAULT_ONLY);
				if (list.size() > 0)
				{
					bRet = true;
				}
			}
			else if (sourceType == ENUM_IMAGEPICKER_SOURCE_CAMERA)
			{
				PackageManager pm = mContext.getPackageManager();
				bRet = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
			}
		}
		return bRet;
	}

}
