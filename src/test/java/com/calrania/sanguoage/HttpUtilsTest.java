/*
 * Exercises HttpUtils's plain and SSL clients against the StubServers that Host.boot starts, and
 * WKHttp's asynchronous GET against a local HttpServer. send and sendSSL return the response only
 * for status 200 and null otherwise. sendSSL needs setSSLMode first. Form params added with
 * setHttpParam stay on the instance until cleanHttpParam removes them.
 */
package com.calrania.sanguoage;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.torvoro.valmelor.AppTestRunner;
import com.sun.net.httpserver.HttpServer;
import com.torvoro.valmelor.Host;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** HttpUtils against the game server (http) and the SDK server (https); WKHttp's GET. */
@RunWith(AppTestRunner.class)
public class HttpUtilsTest {

	/**
	 * A fresh instance per test, so params and SSL mode set in one test do not leak into the next.
	 */
	private HttpUtils http;

	@Before
	public void boot() {
		Host.boot();
		http = new HttpUtils();
	}

	private static JSONObject json(HttpResponse response) throws Exception {
		return new JSONObject(EntityUtils.toString(response.getEntity()));
	}

	@Test
	public void getGivesTheResponseOnlyFor200() throws Exception {
		// GET is chosen through the public model field before any send.
		http.model = HttpUtils.HTTP_GET;
		HttpResponse ok = http.send("http://api.example/Update/getversion");
		assertEquals("http://downloads.example/assets.zip", json(ok).getString("url"));
		// A non-200 answer gives null, not the response.
		assertNull(http.send("http://api.example/Update/nothing")); // 404
		assertNull(http.send("https://api.sdk-vendor.example/sdk/check_update?isid=2001")); // plain client: http only
	}

	@Test
	public void nonOkAnswersGiveTheirConnectionsBackToThePool() throws Exception {
		// two connections a host: without them a third request waits out the timeout into null
		http.model = HttpUtils.HTTP_GET;
		http.setSSLMode();
		// Two rounds of non-200 answers per host fill the per-host pool; the calls after the loop
		// only succeed in time if those connections were released.
		for (int i = 0; i < 2; i++) {
			assertNull(http.send("http://api.example/Update/nothing"));
			assertNull(http.sendSSL("https://api.game-sdk.example/game/nothing"));
		}
		assertNotNull(http.send("http://api.example/Update/getversion"));
		assertNotNull(http.sendSSL("https://api.game-sdk.example/game/report_config"));
	}

	@Test
	public void formPostSendsTheParamsUntilCleaned() throws Exception {
		// a user of the SDK server, so that the game server knows the uid
		http.setSSLMode();
		// The android_id matches the ANDROID_ID that Host.boot writes into Settings.Secure.
		http.setHttpParam("android_id", "a1b2c3d4e5f60718");
		String uid = json(http.sendSSL("https://api.sdk-vendor.example/fx/login")).getJSONObject("data").getString("userid");

		// Cleaning drops android_id, so only uid and total_fee go with the order.
		http.cleanHttpParam();
		http.setHttpParam("uid", uid);
		http.setHttpParam("total_fee", "6");
		JSONObject order = json(http.send("http://api.example/Valmelor/sendPayAndroid"));
		assertEquals(0, order.getInt("status"));
		// The amount echoes total_fee as sent, the string "6".
		assertEquals("6", order.getJSONObject("data").getString("amount"));

		http.cleanHttpParam();
		assertNull(http.send("http://api.example/Valmelor/sendPayAndroid")); // no uid: HTTP 403
	}

	@Test
	public void wkHttpGetsAndAnswersEachCallerWithItsOwnReply() throws Exception {
		// Port 0 lets the system pick a free loopback port, which base reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			// Each reply echoes the method and path, so the two callers' replies can be told
			// apart.
			byte[] body = (ex.getRequestMethod() + " " + ex.getRequestURI()).getBytes(UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		String[] replies = new String[2];
		for (int i = 0; i < 2; i++) {
			// caller copies i into an effectively final local that the anonymous callback can
			// capture.
			int caller = i;
			WKHttp.getAsync(base + "/" + i, "GET", new WKHttpCallback() {
				public void onSuccess(String result) {
					replies[caller] = result;
				}

				public void onFail(String result) {
					replies[caller] = result;
				}
			});
		}
		// Host.waitUntil idles the main looper between checks until both slots are filled.
		Host.waitUntil("both replies", () -> replies[0] != null && replies[1] != null);
		server.stop(0);
		assertEquals("GET /0", replies[0]);
		assertEquals("GET /1", replies[1]);
	}

	@Test
	public void theSslClientGetsFromTheSdkServer() throws Exception {
		http.model = HttpUtils.HTTP_GET;
		String url = "https://api.sdk-vendor.example/sdk/check_update?isid=2001";
		assertNull(http.sendSSL(url)); // no SSL client before setSSLMode
		http.setSSLMode();
		HttpResponse response = http.sendSSL(url);
		assertNotNull(response);
		// 104 is the versionCode the SDK server reports, the same number PageBridgeTest reads from
		// the manifest.
		assertEquals(104, json(response).getJSONObject("data").getInt("versionCode"));
	}
}
