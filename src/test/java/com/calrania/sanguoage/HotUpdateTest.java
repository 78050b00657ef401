/*
 * Drives the Sanguo start through its hot update and checks the files left in the hot-update
 * folder, the dialogs and toasts shown, and whether the SDK's login activity is started. Each test
 * first calls Host.boot, which resets the app's singletons and the StubServers and turns
 * System.exit into an Exit exception. Host.wifi switches away from mobile data, where a download
 * first asks through a dialog with tv_ok and tv_cancel. Host.waitUntil runs the main looper until
 * the awaited result appears. The last test calls ClearUtil directly.
 */
package com.calrania.sanguoage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.calrania.sanguoage.hot.ClearUtil;
import com.torvoro.valmelor.AppTestRunner;
import com.torvoro.valmelor.Host;
import com.valmelor.sdk.plugin.login.LoginActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** HotUpdate as Sanguo runs it after the version check: compare, download, unzip, then the SDK's init and login. */
@RunWith(AppTestRunner.class)
public class HotUpdateTest {

	@Test
	public void onWifiAnOlderLocalVersionIsReplacedWithoutATipAndTheLoginStarts() throws Exception {
		Host.boot();
		Host.wifi();
		Game.loadPlugin("login");
		// The returned file is checked at the end: it must be gone once version 2 replaces version
		// 1.
		File stale = Game.localAssets("1");
		Game.open();
		waitForLogin();
		// Version 2 is what the servers publish after Host.boot, since no publishHotAssets call
		// changes it here.
		assertEquals("2", Game.localVersion());
		assertTrue(new File(Game.hot(), "assets/assets/server.html").exists());
		assertFalse(stale.exists());
		// The downloaded zip must be removed after unzipping, so only the extracted assets stay.
		assertFalse(new File(Game.hot(), "zip/assets.zip").exists());
		// No tv_ok dialog: on Wi-Fi the download starts without asking.
		assertFalse(Game.anyDialogWith("tv_ok"));
	}

	@Test
	public void assetsWithoutAVersionFileAreClearedAndLoadedAgain() throws Exception {
		Host.boot();
		Host.wifi();
		Game.loadPlugin("login");
		// A null version seeds assets without a version file; they count as outdated, so the
		// folder is cleared and version 2 is fetched.
		File stale = Game.localAssets(null);
		Game.open();
		waitForLogin();
		assertEquals("2", Game.localVersion());
		assertFalse(stale.exists());
	}

	@Test
	public void upToDateAssetsGoStraightToTheLogin() throws Exception {
		// Publishing 7 and seeding local version 7 makes the versions equal; Host.wifi is not
		// called, so any planned download would have shown the tip.
		Host.boot().publishHotAssets(7);
		Game.loadPlugin("login");
		File stale = Game.localAssets("7");
		Game.open();
		waitForLogin();
		assertTrue(stale.exists());
		assertFalse(Game.anyDialogWith("tv_ok")); // mobile data: a download would have asked first
	}

	@Test
	public void onMobileDataDecliningTheDownloadEndsTheApp() {
		Host.boot();
		Game.open();
		// Tapping tv_cancel must make the app call System.exit(0), which Host's security manager
		// turns into an Exit that exitOf catches.
		Dialog tip = Game.waitForDialog("tv_cancel");
		assertEquals(0, Host.exitOf(() -> tip.findViewById(Game.id("tv_cancel")).performClick()));
	}

	@Test
	public void aFailedDownloadEndsInTheUpdateFailedToast() throws Exception {
		Host.boot().publishHotAssets(3);
		Host.wifi();
		Game.loadPlugin("login");
		// The toast is awaited inside the block, so assets.zip stays withheld for the whole
		// download attempt.
		Game.withoutStubFile("assets.zip", () -> {
			Game.open();
			Host.waitUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
		});
		assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
		// A failed download must leave no half-extracted assets folder behind.
		assertFalse(new File(Game.hot(), "assets/assets").exists());
		assertNull(Host.nextStarted()); // no login
	}

	@Test
	public void aFailingVersionCheckShowsTheServerErrorAndEndsInTheUpdateFailedToast() {
		Host.boot(); // the server reads the hot version from its zip: without it it answers 500
		Game.withoutStubFile("assets.zip", () -> {
			Game.open();
			Host.waitUntil("the toast", () -> ShadowToast.showedToast("更新失败"));
		});
		// Both toasts are checked: the server's error code, then the update-failed one; no tip
		// dialog opens because no download is offered.
		assertTrue(ShadowToast.showedToast("服务器回调错误,code=500"));
		assertFalse(Game.anyDialogWith("tv_ok"));
	}

	@Test
	public void aClearAnswersEvenWhenAGarbageCollectionComesBeforeItsMessages() throws Exception {
		Host.boot();
		// The parent of the seeded assets is the folder to clear, so it is not empty before the
		// call.
		File dir = Game.localAssets(null).getParentFile();
		boolean[] cleared = new boolean[1];
		new ClearUtil(Robolectric.buildActivity(Activity.class).setup().get(), dir).ClearOldDir(ok -> cleared[0] = ok);
		Thread.sleep(500); // the worker has cleared, sent its messages and ended
		System.gc();
		// The worker's messages are delivered only here, after the collection, so the callback
		// must still be reachable then.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, dir.list().length);
		assertTrue(cleared[0]);
	}

	private static void waitForLogin() {
		// peekNextStartedActivity leaves the intent queued, so nextStarted can then take it and
		// check its class.
		Host.waitUntil("the login plugin", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
	}
}
