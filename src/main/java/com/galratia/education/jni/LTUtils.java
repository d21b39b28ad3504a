/*
 * Static helpers that turn calls into Android Handler messages or MobclickAgent events.
 * setContextAndHandler must run first, because every method relies on the stored Context or
 * Handler. UI requests (URL, web view, message box, quit dialog) are packed into a Message whose
 * what code comes from Java2CPP, with any strings in a Dictionary, and posted to that Handler.
 * Saving an image copies a file from the app's internal files directory to the external storage
 * root under a timestamp name, then posts a success or failure message.
 */
package com.galratia.education.jni;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class LTUtils {
	/**
	 * Until setContextAndHandler runs, saveImageFileToAlbum returns silently, while methods that
	 * post to mHandler throw NullPointerException.
	 */
	private static Context mContext = null;
	private static Handler mHandler = null;

	public static void setContextAndHandler(Context context,Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public static void saveImageFileToAlbum(String image) {

		if (mContext == null)
			return;
		// image is a name relative to the internal files directory, so "shot.png" resolves to
		// filesDir/shot.png.
		File imageFile = new File(mContext.getFilesDir() + File.separator + image);
		File sdCardDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		
		// Only .png or .jpg sources are copied, and only while external storage is mounted;
		// anything else reports MESSAGE_SAVE_FAILED with a text message.
		if ((imageFile.getAbsolutePath().endsWith(".png")||imageFile.getAbsolutePath().endsWith(".jpg")) && sdCardExist) {
			// The destination is the external storage root itself; mkdirs on an existing directory
			// just returns false.
			sdCardDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator);
			sdCardDir.mkdirs();
		}else{
			Message info = new Message();
			info.obj = "sd卡不存在";
			info.what = Java2CPP.MESSAGE_SAVE_FAILED;
			mHandler.sendMessage(info);
			return;
		}

		// The name follows yyyyMMddHHmmss.png from zero-padded fields; MONTH is zero-based, hence
		// the +1. A .jpg source is still saved with a .png name.
		int y = Calendar.getInstance().get(Calendar.YEAR);
		int m = Calendar.getInstance().get(Calendar.MONTH) + 1;
		int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int min = Calendar.getInstance().get(Calendar.MINUTE);
		int sec = Calendar.getInstance().get(Calendar.SECOND);
		String newFileName = String.format("%04d", y) + String.format("%02d", m) + String.format("%02d", d)
				+ String.format("%02d", h) + String.format("%02d", min) + String.format("%02d", sec) + ".png";
		// copyFile, not this method, posts the save result.
		copyFile(imageFile.getAbsolutePath(), sdCardDir.getAbsolutePath() + File.separator + newFileName);
	}

	public static void openURL(String aURL) {
		Message info = new Message();
		info.obj = aURL;
		info.what = Java2CPP.MESSAGE_OPEN_URL;
		mHandler.sendMessage(info);
	}
	
	public static void openWebView(String title,String urlUser){
		String urlResult = "";
		if (urlUser.startsWith("http")) {
			urlResult = urlUser;
		}else if(urlUser.startsWith("www")){
			urlResult = "http://"+urlUser;
		}
		// Hashtable rejects null, so a null title throws before anything is posted.
		Dictionary<String, String> dic=new Hashtable<String, String>();
		dic.put("title", title);
		dic.put("url", urlResult);
		Message info = new Message();
		info.obj = dic;
		info.what = Java2CPP.MESSAGE_OPEN_WEBVIEW;
		mHandler.sendMessage(info);
	}

	public static long getFileSize(String filename) {
		long result = 0;
		try {
			// The length comes from the asset's file descriptor; any IOException leaves the result
			// at 0.
			AssetFileDescriptor fd = mContext.getAssets().openFd(filename);
			result = fd.getLength();
			fd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void showMsgBoxOK(String title, String msg) {
		Dictionary<String, String> dic=new Hashtable<String, String>();
		dic.put("title", title);
		dic.put("msg", msg);
		Message info = new Message();
		info.obj = dic;
		info.what = Java2CPP.MESSAGE_SHOW_MSGBOX;
		mHandler.sendMessage(info);
	}
	/**
	 * 展示确定退出的对话框
	 * @param title	提示
	 * @param btnQuit	退出游戏
	 * @param btnCancel	留在游戏
	 */
	public static void showQuitDialog(String title,String btnQuit,String btnCancel){
		Dictionary<String, String> dic=new Hashtable<String, String>();
		// The dialog text goes under "msg", not "title", matching the keys showMsgBoxOK uses.
		dic.put("msg", title);
		dic.put("quit", btnQuit);
		dic.put("cancel", btnCancel);
		Message info = new Message();
		info.obj = dic;
		info.what = Java2CPP.MESSAGE_SHOW_QUIT_DIALOG;
		mHandler.sendMessage(info);
	}
	
	public static void showYoumi(){
		mHandler.sendEmptyMessage(Java2CPP.MESSAGE_SHOW_YOUMI);
	}
	
	public static String getAppDisplayName(){
		return Java2CPP.mAppName;
	}
	
	public static void umengEvent(String eventID){
		MobclickAgent.onEvent(mContext, eventID);
	}
	public static void umengEvent(String eventID,String label){
		MobclickAgent.onEvent(mContext, eventID, label);
	}
	public static void umengEventWithDict(String eventID, String[] eventProperties){
		Map<String, String> map = new HashMap<String, String>();
		// eventProperties holds alternating key, value entries, so {"a","1","b","2"} gives {a=1,
		// b=2}. An odd length throws ArrayIndexOutOfBoundsException on the last key, and a
		// repeated key keeps its later value.
		for (int i = 0; i < eventProperties.length; i+=2) {
			map.put(eventProperties[i], eventProperties[i+1]);
		}
		MobclickAgent.onEvent(mContext, eventID, map);
	}
	
	public static void umengEventBegin(String eventID){
		MobclickAgent.onEventBegin(mContext, eventID);
	}
	public static void umengEventBegin(String eventID,String label){
		MobclickAgent.onEventBegin(mContext, eventID, label);
	}
	public static void umengEventEnd(String eventID){
		MobclickAgent.onEventEnd(mContext, eventID);
	}
	public static void umengEventEnd(String eventID,String label){
		MobclickAgent.onEventEnd(mContext, eventID, label);
	}
	public static void umengEventBeginWithDict(String eventID,String eventTag, String[] eventProperties){
		Map<String, String> map = new HashMap<String, String>();
		// Same pair layout as umengEventWithDict; umengEventEndWithDict passes the same eventID
		// and eventTag to onKVEventEnd.
		for (int i = 0; i < eventProperties.length; i+=2) {
			map.put(eventProperties[i], eventProperties[i+1]);
		}
		MobclickAgent.onKVEventBegin(mContext, eventID, map, eventTag);
	}
	public static void umengEventEndWithDict(String eventID,String eventTag){
		MobclickAgent.onKVEventEnd(mContext, eventID, eventTag);
	}
	
	

	private static void copyFile(String filePathName, String newFilePathName) {
		try {
			File newFile = new File(newFilePathName);

			// On a name clash "01" is inserted before .png, again for each further clash.
			while (newFile.exists()) {
				// indexOf finds the first ".png", so "a.png" becomes "a01.png" and then
				// "a0101.png".
				newFilePathName = newFilePathName.substring(0, newFilePathName.indexOf(".png"));
				newFilePathName += "01.png";
				newFile = new File(newFilePathName);
			}
			// Creating the file first reserves the name the existence check just cleared.
			newFile.createNewFile();
			int byteread = 0; // 读取的字节数

			byte[] buffer = new byte[4096];

			// Both streams are closed when the copy ends, also on failure.
			try (InputStream in = new FileInputStream(filePathName);
					OutputStream out = new FileOutputStream(newFile)) {
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// bytes actually read.
				while ((byteread = in.read(buffer)) > 0) {
					out.write(buffer, 0, byteread);
				}
			}
			// MESSAGE_SAVE_SUCCESSED reports success; MESSAGE_SAVE_FAILED carries the exception message
			// as the failure text.
			mHandler.sendEmptyMessage(Java2CPP.MESSAGE_SAVE_SUCCESSED);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Message info = new Message();
			info.obj = e.getMessage();
			info.what = Java2CPP.MESSAGE_SAVE_FAILED;
			mHandler.sendMessage(info);
		} catch (IOException e) {
			e.printStackTrace();
			Message info = new Message();
			info.obj = e.getMessage();
			info.what = Java2CPP.MESSAGE_SAVE_FAILED;
			mHandler.sendMessage(info);
		}

	}

}
