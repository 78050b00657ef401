/*
 * Passes the base context to KYGameSdk when it is attached, then initializes the SDK in onCreate
 * with the Sanguo class.
 */
package com.calrania.sanguoage;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.valmelor.sdk.KYGameSdk;

public class App extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		KYGameSdk.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		try {
			// If Sanguo can't be found, startup continues with only a logged error.
			KYGameSdk.init(this, Class.forName("com.calrania.sanguoage.Sanguo"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e("Application", "init失败");
		}
	}
}
