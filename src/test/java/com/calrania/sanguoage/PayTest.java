/*
 * Runs payment end to end: Host.boot's servers, the login and pay plugins loaded into
 * PluginManager, a Sanguo activity that hot-updates and starts the SDK's login, then openpay.
 * Robolectric only records started activities as intents, so started waits for one and open builds
 * it from its class name. Billing.setPaid chooses the plugin's result, and unpaid resets it after
 * each test. Results are read from the latest dialog's texts or from an SDKCallback.
 */
package com.calrania.sanguoage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.calrania.sanguoage.sdk.SDK;
import com.calrania.sanguoage.sdk.SDKCallback;
import com.didi.virtualapk.PluginManager;
import com.torvoro.valmelor.AppTestRunner;
import com.torvoro.valmelor.Host;
import com.valmelor.sdk.plugin.pay.Billing;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StubServers;

/** openpay from the page: the order at the game server, then the SDK's pay plugin. */
@RunWith(AppTestRunner.class)
public class PayTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void unpaid() {
		Billing.setPaid(false);
	}

	/**
	 * Only the latest dialog is looked at, so a text from an earlier dialog does not count.
	 */
	private static boolean shows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && Host.texts(dialog.getWindow().getDecorView()).contains(text);
	}

	private Intent started(String what) {
		// peek leaves the intent queued, so nextStarted then takes exactly the intent waited for.
		Host.waitUntil(what, () -> shadowOf(app).peekNextStartedActivity() != null);
		return Host.nextStarted();
	}

	private static void open(Intent intent) throws Exception {
		// setup creates and resumes the activity with the intent, so it can read the request
		// extras.
		Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup();
	}

	@Test
	public void payMakesTheOrderReportsTheRoleAndShowsTheSdkResult() throws Exception {
		StubServers servers = Host.boot();
		Host.wifi(); // the hot update needs no tip
		PluginManager plugins = PluginManager.getInstance(app);
		plugins.loadPlugin(new File(System.getProperty("stub.files"), "login.apk"), false);
		plugins.loadPlugin(new File(System.getProperty("stub.files"), "pay.apk"), false);
		Sanguo game = Robolectric.buildActivity(Sanguo.class).setup().get();
		open(started("the login plugin")); // after the hot update, sgLogin starts the SDK's login
		// getserverdata stays empty until the login answer arrives; its username is then the SDK's
		// platformID.
		Host.waitUntil("the server data", () -> !game.getserverdata().isEmpty());
		String uid = SDK.getInstance().platformID;
		assertEquals(uid, new JSONObject(game.getserverdata()).getString("username"));

		game.setServerId("7");
		game.openpay("6", 1);
		Intent pay = started("the pay plugin");
		// The amount 6 becomes the price 600, a factor of 100.
		assertEquals(600, new JSONObject(pay.getStringExtra("PAY_REQUEST_JSON")).getInt("price")); // fen
		open(pay);
		Host.waitUntil("the unpaid result", () -> shows("支付失败"));
		Host.waitUntil("the role report", () -> !servers.roleReports().isEmpty());
		Map<String, String> role = servers.roleReports().get(0);
		// The role id is r plus the uid, and the server id is the one given to setServerId before
		// the order.
		assertEquals("r" + uid, role.get("role_id"));
		assertEquals("7", role.get("server_id"));

		String[] result = new String[1]; // what the game's callback hears
		// Paying through SDK directly shows what a caller's callback receives: the fail text, not
		// a dialog.
		SDK.getInstance().pay("6", new SDKCallback() {
			public void onSuccess(Object r) {
				result[0] = "success " + r;
			}

			public void onFail(String r) {
				result[0] = "fail " + r;
			}
		});
		open(started("the pay plugin"));
		Host.waitUntil("the unpaid result", () -> result[0] != null);
		assertEquals("fail 支付失败", result[0]);

		// From here the plugin reports a paid order; unpaid resets this after the test.
		Billing.setPaid(true);
		game.openpay("6");
		open(started("the pay plugin"));
		Host.waitUntil("the paid result", () -> shows("支付成功"));
	}

	@Test
	public void anOrderOfNobodyLoggedInFails() {
		Host.boot();
		Sanguo game = Robolectric.buildActivity(Sanguo.class).setup().get();
		// the start parks on the hot-update tip of mobile data
		Host.waitUntil("the update tip", () -> shows("更新"));
		// Nobody has logged in, so the order fails and the game shows its failed-order text.
		game.openpay("6");
		Host.waitUntil("the failed order", () -> shows("创建订单失败f"));
	}
}
