/*
 * Robolectric tests of the game's launch path: each test boots the host, often publishes a server
 * game version with a forced flag, opens the activity and drives the dialogs that appear, checking
 * what follows, which activity starts and whether the app exits with status 0.
 */
package com.calrania.sanguoage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.torvoro.valmelor.AppTestRunner;
import com.torvoro.valmelor.Host;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Sanguo's start: network check, splash, the game's version check and its update dialog. */
@RunWith(AppTestRunner.class)
public class GameLaunchTest {

	@Test
	public void withoutNetworkOnlyTheSetNetworkDialogShows() {
		Host.boot();
		// no network at all: getAllNetworkInfo answers null
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
		Game.open();
		// Three seconds of main-looper time lets any scheduled splash or version check run, so
		// their absence below is meaningful.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("设置网络", shadowOf(dialog).getTitle());
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // no splash, no version check
		// The negative button must end the app with status 0 and leave the Wi-Fi settings intent
		// as the next started activity.
		assertEquals(0, Host.exitOf(() -> dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()));
		assertEquals(Settings.ACTION_WIFI_SETTINGS, Host.nextStarted().getAction());
	}

	@Test
	public void theSplashShowsForTwoAndAHalfSecondsThenANewerForcedVersionCannotBeDeclined() throws Exception {
		Host.boot().publishGame(105, 1);
		Game.open();
		// 2.4 seconds is just before the 2.5-second splash time the test name gives, so the latest
		// dialog is still the splash.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2400));
		Dialog splash = ShadowDialog.getLatestDialog();
		Thread.sleep(300); // a version check started already would have its answer posted by now
		shadowOf(getMainLooper()).idle();
		// Still being the latest showing dialog proves no version-check dialog appeared while the
		// splash was up.
		assertSame(splash, ShadowDialog.getLatestDialog());
		assertTrue(splash.isShowing());

		Dialog update = Game.waitForDialog("tv_cancel");
		assertTrue(Host.texts(update.getWindow().getDecorView()).get(0).startsWith("检测到新版本，本次更新约"));
		Host.waitUntil("the splash to go", () -> !splash.isShowing());
		// For a forced update the cancel button ends the app instead of going on.
		assertEquals(0, Host.exitOf(() -> update.findViewById(Game.id("tv_cancel")).performClick()));
	}

	@Test
	public void aDeclinedOptionalUpdateGoesOnToTheHotUpdate() {
		Host.boot().publishGame(105, 0);
		Game.open();
		Dialog update = Game.waitForDialog("tv_cancel");
		// No hot-update folder yet shows the hot update has not begun while the dialog is up.
		assertFalse(Game.hot().exists());
		update.findViewById(Game.id("tv_cancel")).performClick();
		assertNotSame(update, Game.waitForDialog("tv_ok")); // the hot update's tip on mobile data
		assertTrue(Game.hot().exists());
	}

	@Test
	public void anAcceptedUpdateDownloadsTheApkAndAsksToInstallIt() throws Exception {
		Host.boot().publishGame(105, 0);
		Game.open();
		Game.waitForDialog("tv_ok").findViewById(Game.id("tv_ok")).performClick();
		// The download runs in the background, so the test polls until an activity start is
		// queued.
		Host.waitUntil("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = Host.nextStarted();
		File apk = new File(Environment.getExternalStorageDirectory(), "Sanguo_update_tmp.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertArrayEquals(Files.readAllBytes(new File(System.getProperty("stub.files"), "game.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		// Accepting the full update skips the hot update, so its folder is never made.
		assertFalse(Game.hot().exists());
	}

	@Test
	public void aForcedUpdateWhoseDownloadFailsEndsTheApp() {
		Host.boot().publishGame(105, 1);
		Game.open();
		Dialog update = Game.waitForDialog("tv_ok");
		// With game.apk renamed away the download gets a 404; the forced update then has no way
		// forward, and the never-true wait means this block can only be left through the exit.
		Game.withoutStubFile("game.apk", () -> assertEquals(0, Host.exitOf(() -> {
			update.findViewById(Game.id("tv_ok")).performClick();
			Host.waitUntil("the exit", () -> false);
		})));
	}

	@Test
	public void anOlderVersionGoesOnToTheHotUpdateEvenWhenForced() {
		// Server version 103 is not newer, so even with the forced flag no update dialog shows.
		Host.boot().publishGame(103, 1);
		Game.open();
		Game.waitForDialog("tv_ok");
		assertTrue(Game.hot().exists()); // the first dialog is the hot update's tip
	}
}
