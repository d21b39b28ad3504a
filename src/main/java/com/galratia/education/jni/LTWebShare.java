package com.galratia.education.jni;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Dictionary;
import java.util.Hashtable;

public class LTWebShare {

	@SuppressWarnings("unused")
	private static Context mContext = null;
	private static Handler mHandler = null;
	
	public static void setContextAndHandler(Context context,Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * The text and image go in a Dictionary under MESSAGE_SEND_WEIBO, with the platform number in arg1
	 * for the Handler to read; Hashtable rejects null, so a null text or image throws here.
	 */
	public static void sendTextImage(String appKey,String text,String image, int platform	) {
		Dictionary<String, String> dic=new Hashtable<String, String>();
		dic.put("text", text);
		dic.put("image", image);
		Message info = new Message();
		info.what = Java2CPP.MESSAGE_SEND_WEIBO;
		info.obj = dic;
		info.arg1 = platform;
		mHandler.sendMessage(info);
	}
}
