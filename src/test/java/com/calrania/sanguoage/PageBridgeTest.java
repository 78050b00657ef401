/*
 * Calls the Sanguo activity's page-bridge methods directly, as the page's JavaScript would, on an
 * activity built fresh after Host.boot for each test. It checks that preference setters are read
 * back by the matching getters and that setServerId also reaches SDK's zoneId. It also checks the
 * guest rule on the last name, the network and device facts drawn from ConnectivityManager, Build
 * and Settings, the UUID kept across activity instances, and the URL sendSuccess loads in the
 * XWalkView.
 */
package com.calrania.sanguoage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.calrania.sanguoage.sdk.SDK;
import com.torvoro.valmelor.AppTestRunner;
import com.torvoro.valmelor.Host;
import com.torvoro.valmelor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.xwalk.core.XWalkView;

/** What the page's JavaScript reads and writes through the "sanguo" bridge. */
@RunWith(AppTestRunner.class)
public class PageBridgeTest {

	/**
	 * Built by open before each test, after Host.boot has reset the singletons the activity uses.
	 */
	private Sanguo game;

	@Before
	public void open() {
		Host.boot();
		game = Robolectric.buildActivity(Sanguo.class).setup().get();
	}

	@Test
	public void preferencesSetByThePageAreReadBack() {
		game.setLastName("sg12345678");
		game.setLastPw("pw1");
		game.setUsernamePw("alice");
		game.setPasswordPw("secret");
		game.setServerPw("s1");
		game.setChannelPw("ch");
		game.setEntertypePw("et");
		game.setServerId("7");
		// setAPPLS takes a key and a value, unlike the single-value setters above.
		game.setAPPLS("volume", "80");

		assertEquals("sg12345678", game.getLastName());
		assertEquals("pw1", game.getLastPw());
		assertEquals("alice", game.getUsernamePw());
		assertEquals("secret", game.getPasswordPw());
		assertEquals("s1", game.getServerPw());
		assertEquals("ch", game.getChannelPw());
		assertEquals("et", game.getEntertypePw());
		assertEquals("7", game.getServerId());
		assertEquals("7", SDK.getInstance().zoneId); // the server of the next order
		assertEquals("80", game.getAPPLS("volume"));
		assertNull(game.getPre("volume")); // the app's local storage is a store of its own
	}

	@Test
	public void aLastNameWithSgIsAGuest() {
		// isGuest returns an int: 1 for a last name with sg, 0 otherwise, also when none is
		// stored.
		assertEquals(0, game.isGuest()); // none stored yet
		game.setLastName("sg12345678");
		assertEquals(1, game.isGuest());
		game.setLastName("alice");
		assertEquals(0, game.isGuest());
	}

	@Test
	public void deviceAndNetworkFacts() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Mobile data reports its APN upper-cased, so cmnet becomes CMNET; Wi-Fi reports its type
		// name; with no active network the answer is UNKNOWN.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE", "cmnet"));
		assertEquals("CMNET", game.getNetworkFashion());
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI", null));
		assertEquals("WIFI", game.getNetworkFashion());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("UNKNOWN", game.getNetworkFashion());

		// The Android ID is the one Host.boot stores in Settings.Secure.
		assertEquals("a1b2c3d4e5f60718", game.getAndroidID());
		// Only the start and end of the model string are checked, so the PRODUCT part between them
		// may be anything.
		assertTrue(game.getModel(), game.getModel().startsWith("BRAND:" + Build.BRAND + "-PRODUCT:"));
		assertTrue(game.getModel(), game.getModel().endsWith("-MODEL:" + Build.MODEL + "-DISPLAY:" + Build.DISPLAY));
		assertEquals(104, game.getVersion()); // the manifest's versionCode
	}

	/** A connected network as the system reports it (type name and APN included). */
	private static NetworkInfo network(int type, String typeName, String apn) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// mTypeName is set by reflection to the name the system reports; the APN goes into
		// extraInfo.
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		shadowOf(info).setExtraInfo(apn);
		return info;
	}

	@Test
	public void theUuidIsMadeOnceAndKeptAcrossStarts() {
		String uuid = game.getUUID();
		// Lower-case hex in groups of 8-4-4-4-12, the UUID string form.
		assertTrue(uuid, uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
		// A second activity instance must read the same UUID back, so it is stored rather than
		// made per start.
		Sanguo again = Robolectric.buildActivity(Sanguo.class).setup().get();
		assertEquals(uuid, again.getUUID());

		// The quick uid is sg plus eight digits; the quick password is seven hex digits.
		assertTrue(game.getQuickUid().matches("sg\\d{8}"));
		assertTrue(game.getQuickPW().matches("[0-9a-f]{7}"));
	}

	@Test
	public void sendSuccessLoadsTheServerPageOfTheHotUpdate() {
		game.sendSuccess();
		XWalkView page = game.findViewById(R.id.wv);
		// The URL points into the hot-update folder on external storage, with type=0 as its query.
		assertEquals("file://" + Environment.getExternalStorageDirectory()
				+ "/Android/data/com.torvoro.valmelor/hotupdate/assets/assets/server.html?type=0", page.getUrl());
	}
}
