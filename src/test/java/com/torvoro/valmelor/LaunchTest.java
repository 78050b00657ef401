package com.torvoro.valmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.calrania.sanguoage.sdk.SDK;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import org.xwalk.core.XWalkView;

/**
 * The start: opens the app the way Android does and acts as the system and a user would, printing
 * each screen it reaches, from the launcher to the game page. Run alone by the README's start
 * command; it is also the test of the game-launch job.
 */
@RunWith(AppTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherReachesTheGamePage() throws Exception {
		Host.boot();
		Application app = RuntimeEnvironment.getApplication();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = open(launch);

		// the permission prompt: the user grants everything asked for
		ShadowActivity.PermissionsRequest ask = shadowOf(splash).getLastRequestedPermission();
		Host.nextStarted(); // the system's permission screen
		System.out.println("== 权限请求 " + Arrays.toString(ask.requestedPermissions));
		shadowOf(app).grantPermissions(ask.requestedPermissions);
		int[] granted = new int[ask.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);

		Host.waitUntil("the game activity", () -> shadowOf(app).peekNextStartedActivity() != null);
		print(splash.getClass().getSimpleName(), splash.getWindow().getDecorView());
		Activity game = open(Host.nextStarted());

		// the hot-update tip on mobile data: the user taps its OK
		Host.waitUntil("the update tip", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(id(game, "tv_ok")) != null);
		Dialog tip = ShadowDialog.getLatestDialog();
		print("更新提示", tip.getWindow().getDecorView());
		tip.findViewById(id(game, "tv_ok")).performClick();

		// the SDK's login plugin opens once the resources are in place
		Host.waitUntil("the login screen", () -> shadowOf(app).peekNextStartedActivity() != null);
		open(Host.nextStarted());

		XWalkView page = game.findViewById(id(game, "wv"));
		Host.waitUntil("the game page", () -> page.getUrl() != null && page.getUrl().contains("success.html"));
		print(game.getClass().getSimpleName(), game.getWindow().getDecorView());
		System.out.println("   网页: " + page.getUrl());

		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals("http://www.game.example/success.html?token=" + SDK.getInstance().token
				+ "&channel=valmelor&uuid=" + ReflectionHelpers.callInstanceMethod(game, "getUUID"), page.getUrl());
		assertTrue(SDK.getInstance().token.length() > 0);
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		print(type.getSimpleName(), activity.getWindow().getDecorView());
		return activity;
	}

	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	private static void print(String screen, View root) {
		System.out.println("== " + screen);
		for (String text : Host.texts(root)) {
			System.out.println("   " + text);
		}
	}
}
