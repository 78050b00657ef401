package com.torvoro.valmelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrania.sanguoage.MP3Util;
import com.calrania.sanguoage.T;
import com.calrania.sanguoage.sdk.SDK;
import com.calrania.sanguoage.sdk._QiangwanSDK;
import com.didi.virtualapk.PluginManager;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.valmelor.sdk.internal.KYGameSdkManager;
import com.valmelor.sdk.internal.SdkEventDispatcher;
import com.valmelor.sdk.util.DeviceUtils;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import standin.StubServers;

/**
 * What Android and a user do around the app under Robolectric: the servers, the providers the
 * manifest declares, the network, the clock, the screens' texts, and System.exit trapped.
 */
public final class Host {

	/** Thrown instead of ending the JVM when the app calls System.exit. */
	public static final class Exit extends SecurityException {
		public final int status;

		Exit(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	private Host() {
	}

	/** Starts the stand-in servers in their published state and sets up the device. */
	public static StubServers boot() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// surefire's own exit at the end of the run goes through
				StackTraceElement[] stack = Thread.currentThread().getStackTrace();
				for (int i = 1; i < stack.length; i++) {
					if (stack[i - 1].getClassName().equals("java.lang.System")) {
						if (!stack[i].getClassName().startsWith("org.apache.maven.surefire")) {
							throw new Exit(status);
						}
						return;
					}
				}
			}
		});
		// the app's singletons outlive a test in the sandbox: back to a fresh process
		ReflectionHelpers.setStaticField(SDK.class, "mInstance", null);
		ReflectionHelpers.setStaticField(_QiangwanSDK.class, "mInstance", null);
		ReflectionHelpers.setStaticField(MP3Util.class, "instance", null);
		ReflectionHelpers.setStaticField(T.class, "toast", null);
		ReflectionHelpers.setStaticField(PluginManager.class, "sInstance", null);
		ReflectionHelpers.setField(KYGameSdkManager.getInstance(), "mLoggedUser", null);
		ReflectionHelpers.setStaticField(SdkEventDispatcher.class, "sReceiver", null);
		DeviceUtils.setOAID("");
		StubServers servers = StubServers.start();
		servers.reset();
		Application context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// the signature the system reads from the installed APK
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] {new Signature("3082016a30820113a003020102")};
		Robolectric.buildContentProvider(FileProvider.class).create();
		Robolectric.buildContentProvider(OkDownloadProvider.class).create();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
		ShadowStatFs.registerStats(context.getExternalCacheDir(), 100_000, 100_000, 100_000);
		return servers;
	}

	/** Wi-Fi instead of the default mobile data. */
	public static void wifi() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // as the system names it
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/** Runs the main looper, 100 ms of clock at a time, until the condition holds (30 s at most). */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30_000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the task and returns the status it passed to System.exit; fails when it did not exit. */
	public static int exitOf(Runnable task) {
		try {
			task.run();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (Exit e) {
			return e.status;
		}
		throw new AssertionError("no System.exit");
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The visible texts of a view tree, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	/** The visible texts of an activity's window. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
