/*
 * Reads application meta-data from the manifest by key through a static Context that init must set
 * first; the typed getters only cast the raw value.
 */
package com.calrania.sanguoage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取AndroidManifest中application的meta-data参数的工具类
 */
public class AndroidUtils {

	public static Context context = null;

	static public Object get(String key) {
		return readKey(key);
	}

	static public Boolean getBoolean(String key) {
		return (Boolean) readKey(key);
	}

	static public int getInt(String key) {
		// A missing key gives null, which throws NullPointerException when unboxed to int; a value
		// of another type throws ClassCastException.
		return (Integer) readKey(key);
	}
	
	static public void init(Context context) {
        AndroidUtils.context = context;
	}

	private static Object readKey(String key) {

		Object retValue = null;
		// Only NameNotFoundException is caught, and it returns null; a context that was never set
		// fails earlier with NullPointerException.
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			retValue = appInfo.metaData.get(key);
		} catch (PackageManager.NameNotFoundException e1) {
		}
		return retValue;
	}

	static public String getString(String key) {
		return (String) readKey(key);
	}
}
