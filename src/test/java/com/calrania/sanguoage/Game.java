package com.calrania.sanguoage;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;

import com.calrania.sanguoage.sdk.SDK;
import com.didi.virtualapk.PluginManager;
import com.torvoro.valmelor.Host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The game activity opened straight, as the SDK's launcher starts it, and the device state around it. */
final class Game {

	private Game() {
	}

	static Sanguo open() {
		return Robolectric.buildActivity(Sanguo.class).setup().get();
	}

	/** Opens the game on Wi-Fi with resources newer than the server's and waits for the SDK's init. */
	static Sanguo openReady() throws IOException {
		Host.wifi();
		localAssets("999");
		Sanguo game = open();
		Host.waitUntil("the SDK's init", () -> SDK.getInstance().act == game);
		return game;
	}

	/** Loads an SDK plugin from the stand-in files, as the splash does. */
	static void loadPlugin(String name) throws Exception {
		PluginManager.getInstance(RuntimeEnvironment.getApplication())
				.loadPlugin(new File(System.getProperty("stub.files"), name + ".apk"), false);
	}

	/** The game's hot-update folder. */
	static File hot() {
		return new File(Environment.getExternalStorageDirectory(),
				"Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/hotupdate");
	}

	/** Local resources with a stale file and, unless null, versioncode.txt; returns the stale file. */
	static File localAssets(String version) throws IOException {
		File dir = new File(hot(), "assets/assets");
		dir.mkdirs();
		if (version != null) {
			Files.write(new File(dir, "versioncode.txt").toPath(), version.getBytes(UTF_8));
		}
		File stale = new File(dir, "stale.html");
		Files.write(stale.toPath(), "old".getBytes(UTF_8));
		return stale;
	}

	static String localVersion() throws IOException {
		return new String(Files.readAllBytes(new File(hot(), "assets/assets/versioncode.txt").toPath()), UTF_8).trim();
	}

	static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources()
				.getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
	}

	/** Waits for the latest dialog to show and to hold the view of that id. */
	static Dialog waitForDialog(String idName) {
		Host.waitUntil("a dialog with " + idName, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(id(idName)) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Whether any dialog shown so far held the view of that id. */
	static boolean anyDialogWith(String idName) {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(id(idName)) != null);
	}

	/** Runs the task while the stand-in servers miss that file (they answer 404 for it). */
	static void withoutStubFile(String name, Runnable task) {
		File file = new File(System.getProperty("stub.files"), name);
		File away = new File(file.getPath() + ".away");
		assertTrue(file.renameTo(away));
		try {
			task.run();
		} finally {
			assertTrue(away.renameTo(file));
		}
	}
}
