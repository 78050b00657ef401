/*
 * Static helpers: logging under the tag "Test", decoding bitmaps from assets, naming the Android
 * release for the SDK level, reading the package version, checking network state, and showing one
 * reused Toast. toast and msg are shared by every call; the first toast call builds the Toast with
 * the context given then.
 */
package com.calrania.sanguoage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class T {
	
	private static Toast toast;
	private static String msg = "";
	
	public static void d(String content) {
		Log.d("Test", content);
	}

	public static void e(String content) {
		Log.e("Test", content);
	}
	
	/**
	 * Returns null if the asset cannot be opened; BitmapFactory also yields null when the bytes do
	 * not decode as an image.
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;

	}
	
	/**
	 * Matches the SDK level string: for example, "19" gives "4.4.2", and any level outside 14 to
	 * 23 gives "unknow".
	 */
	public static String getSDK() {
		String type="unknow";
		if(Build.VERSION.SDK.equals("14"))
			type="4.0";
		else if(Build.VERSION.SDK.equals("15"))
			type="4.0.2";
		else if(Build.VERSION.SDK.equals("16"))
			type="4.1";
		else if(Build.VERSION.SDK.equals("17"))
			type="4.2.2";
		else if(Build.VERSION.SDK.equals("18"))
			type="4.3.1";
		else if(Build.VERSION.SDK.equals("19"))
			type="4.4.2";
		else if(Build.VERSION.SDK.equals("20"))
			type="4.4W";
		else if(Build.VERSION.SDK.equals("21"))
			type="5.0";
		else if(Build.VERSION.SDK.equals("22"))
			type="5.1";
		else if(Build.VERSION.SDK.equals("23"))
			type="6.0";
		return type;
	}
	
	/**
	 * Falls back to 1 when the package lookup fails.
	 */
	public static int getVersionCode(Activity activity){
		int versioncode = 1;
		try{
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),0);
			versioncode = info.versionCode;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return versioncode;
	}
	
	/**
	 * Falls back to an empty string when the package lookup fails.
	 */
	public static String getVersionName(Activity activity){
		String vName = "";
		try{
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),0);
			vName = info.versionName;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return vName;
	}

	public static void i(String content) {
		Log.i("Test", content);
	} 
	
	/**
	 * Returns true at the first network whose state is CONNECTED. It returns false when the
	 * service is missing, no network info comes back, or any exception is thrown.
	 */
	public static boolean isNetworkAvailable(Activity context) { 
		boolean isAvailable = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getApplication().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			if (null == cm) {
				return false;
			}
			NetworkInfo[] infos = cm.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						isAvailable = true;
						return isAvailable;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAvailable;
	}
	
	/**
	 * Checks only the active network: the result is true just when one exists and its type is
	 * Wi-Fi.
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
		
	}
	
	/**
	 * The first call creates a LENGTH_LONG toast; later calls only replace its text and show it
	 * again, so one Toast object is reused. msg keeps the last text shown.
	 */
	public static Toast toast(String content,Context context) {
            if (toast == null) {
                toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
            }else{
                toast.setText(content);
            }
            msg = content;
            toast.show();
            return toast;
        }
}
