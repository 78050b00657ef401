/*
 * Exercises the KYInnerApi singleton against stub servers that are booted before each test.
 * Asynchronous calls report through callbacks that fill one-element arrays or lists, and each test
 * blocks on Host.waitUntil until they are filled. A dynamic-proxy recorder registered as the
 * KYSDKEventReceiver turns each game event into its method name and arguments. Tests can then
 * compare plain strings in the order the calls came in.
 */
package com.valmelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.didi.virtualapk.PluginManager;
import com.torvoro.valmelor.AppTestRunner;
import com.torvoro.valmelor.Host;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.floater.KYFloater;
import com.valmelor.sdk.internal.fx.FxOrder;
import com.valmelor.sdk.internal.fx.FxUser;
import com.valmelor.sdk.internal.fx.LoginCallback2;
import com.valmelor.sdk.internal.fx.OnPayStatusListener;
import com.valmelor.sdk.internal.fx.OrderCallback;
import com.valmelor.sdk.internal.fx.ThirdpartyPlatform;
import com.valmelor.sdk.internal.login.LoginCallback;
import com.valmelor.sdk.plugin.login.LoginActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StubServers;

@RunWith(AppTestRunner.class)
public class KYInnerApiTest {

    /**
     * The process-wide instance from getInstance(), so the logged user set by one call is seen by
     * the next.
     */
    private final KYInnerApi api = KYInnerApi.getInstance();
    /**
     * Filled by the proxy receiver registered in boot(); entries read like "onPayFailure [6005,
     * 支付失败]".
     */
    private final List<String> events = new ArrayList<>();
    private StubServers servers;

    @Before
    public void boot() {
        servers = Host.boot();
        // Registered right after boot so every event a test triggers lands in events.
        KYGameSdk.registerSDKEventReceiver(recorder(KYSDKEventReceiver.class, events));
    }

    @Test
    public void loginTakesTheSessionOfTheLatestFxLogin() {
        // The four ids and keys the SDK was configured with under the test runner, joined by
        // spaces.
        assertEquals("1001 valmelor-app-key 2001 fx-app-key",
                api.getAppId() + " " + api.getAppKey() + " " + api.getFxAppId() + " " + api.getFxAppKey());
        FxUser first = fxLogin();
        // A second fx login keeps the same uid but is no longer a new registration, and its
        // session replaces the first.
        FxUser again = fxLogin();
        assertTrue(first.isNewRegister());
        assertFalse(again.isNewRegister());
        assertEquals(first.getUid(), again.getUid());
        // login() returns the SDK's user id on success, which here equals the fx uid.
        assertEquals(again.getUid(), login(again.getUid(), again.getSessionId()));
        // the second fx login replaced the first session: refused (code 1001)
        assertEquals("onFailure", login(first.getUid(), first.getSessionId()));
    }

    @Test
    public void orderNeedsALiveSessionAndItsPayStatusFollowsTheServer() {
        // Price 600 comes back as the order's amount 600.0 below.
        PayRequest pay = new PayRequest();
        pay.setPrice(600);
        pay.setProductName("60元宝");
        List<Object> out = new ArrayList<>();
        // With no user logged in, the order fails at once, before any wait, with the not-logged-in
        // message.
        api.fxOrder(pay, orderInto(out));
        assertEquals(List.of("支付失败，未登录"), out);
        FxUser fx = fxLogin();
        // A logged-in user whose access token is not the fx session, so the server refuses the
        // order and its message is passed on.
        api.onLoginSuccess(user(fx.getUid(), "stale"));
        api.fxOrder(pay, orderInto(out));
        Host.waitUntil("the refusal", () -> out.size() == 2);
        assertEquals("登录已失效", out.get(1)); // the server's message
        api.onLoginSuccess(user(fx.getUid(), fx.getSessionId()));
        // Now the token matches the latest fx session, so the server creates the order, the third
        // entry in out.
        api.fxOrder(pay, orderInto(out));
        Host.waitUntil("the order", () -> out.size() == 3);

        FxOrder order = (FxOrder) out.get(2);
        assertEquals(fx.getUid() + " 600.0 60元宝", order.getUid() + " " + order.getAmount() + " " + order.getProductName());
        // yybPayStatus returns the name of the first listener method the status query calls.
        assertEquals("onFailure", yybPayStatus(order.getOrderId())); // unpaid
        // The stub server marks the order paid, so the same query now succeeds.
        servers.markPaid(order.getOrderId());
        assertEquals("onSuccess", yybPayStatus(order.getOrderId()));
    }

    @Test
    public void eventsReachTheGameOnTheMainThreadAndTheFloater() throws Exception {
        UserInfo user = user("100001", "s1");
        // onLoginSuccess also stores this same instance as the SDK's logged user.
        api.onLoginSuccess(user);
        assertSame(user, KYGameSdk.getLoggedUser());
        api.onLoginFailure();
        api.onPaySuccess(600);
        // Called from a non-main thread: the dispatch is posted to the main thread instead of run
        // in place.
        Thread worker = new Thread(() -> api.onPayFailure(6005, "支付失败"));
        worker.start();
        worker.join();
        assertEquals(3, events.size()); // from another thread: posted to the main thread
        // The posted failure arrives only later, so the test waits for the fourth entry.
        Host.waitUntil("the pay failure", () -> events.size() == 4);

        List<String> floater = new ArrayList<>();
        // The floater is recorded the same way; its no-argument calls show as bare method names.
        api.registerFloaterImpl(recorder(KYFloater.class, floater));
        api.updateFloater();
        api.floaterToggle();
        // KYGameSdk.onResume reaches the registered floater as its onResume.
        KYGameSdk.onResume();
        assertEquals(List.of("update", "toggle", "onResume"), floater);

        // logout clears the logged user and sends onLogout to the game.
        api.logout();
        assertNull(KYGameSdk.getLoggedUser());
        api.onExitGame();
        // Arguments appear in brackets because the recorder uses Arrays.toString, so the user
        // renders through its own toString.
        assertEquals(Arrays.asList("onLoginSuccess [" + user + "]", "onLoginFailure", "onPaySuccess",
                "onPayFailure [6005, 支付失败]", "onLogout", "onExitGame"), events);
    }

    @Test
    public void restartLoginClearsTheUserAndAsksTheLoginPlugin() throws Exception {
        api.onLoginSuccess(user("100001", "s1"));
        api.restartLogin(); // login plugin not loaded: login fails
        assertNull(KYGameSdk.getLoggedUser());
        assertNull(Host.nextStarted());
        // The second entry, since the first is the onLoginSuccess from just above.
        assertEquals("onLoginFailure", events.get(1));

        // With the login plugin APK loaded from the stub.files folder, restartLogin can start the
        // plugin's LoginActivity.
        PluginManager.getInstance(RuntimeEnvironment.getApplication())
                .loadPlugin(new File(System.getProperty("stub.files"), "login.apk"), false);
        api.onLoginSuccess(user("100001", "s1"));
        api.restartLogin();
        assertNull(KYGameSdk.getLoggedUser());
        Intent started = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Runs one fx login with an empty form and blocks until onSuccess fills the holder; onFailure
     * throws an AssertionError instead.
     */
    private FxUser fxLogin() {
        FxUser[] out = new FxUser[1];
        api.fxLogin(new HashMap<>(), new LoginCallback2() {
            @Override
            public void onSuccess(FxUser fxUser) {
                out[0] = fxUser;
            }

            @Override
            public void onFailure() {
                throw new AssertionError("fx login failed");
            }
        });
        Host.waitUntil("the fx login", () -> out[0] != null);
        return out[0];
    }

    /** The user id the SDK login answers, or "onFailure". */
    private String login(String userId, String sessionId) {
        // The form keys the SDK's login reads: userid and sessionid.
        Map<String, Object> form = new HashMap<>();
        form.put("userid", userId);
        form.put("sessionid", sessionId);
        String[] out = new String[1];
        api.login(form, new LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                out[0] = userInfo.getUserId();
            }

            @Override
            public void onFailure() {
                out[0] = "onFailure";
            }
        });
        // Either callback sets out[0], so the wait ends on success or on failure.
        Host.waitUntil("the login", () -> out[0] != null);
        return out[0];
    }

    /**
     * Queries one trade serial's status on the YYB platform and returns the first listener method
     * called, onSuccess or onFailure in these tests.
     */
    private String yybPayStatus(String tradeSn) {
        Map<String, Object> form = new HashMap<>();
        form.put("trade_sn", tradeSn);
        List<String> out = new ArrayList<>();
        api.queryThirdpartyPayStatus(ThirdpartyPlatform.YYB, form, recorder(OnPayStatusListener.class, out));
        Host.waitUntil("the pay status", () -> !out.isEmpty());
        return out.get(0);
    }

    /**
     * Collects both outcomes in one list, an FxOrder on success and the message String on failure,
     * so tests tell them apart by type and position.
     */
    private static OrderCallback orderInto(List<Object> out) {
        return new OrderCallback() {
            @Override
            public void orderSucceed(FxOrder fxOrder) {
                out.add(fxOrder);
            }

            @Override
            public void orderFailed(String message) {
                out.add(message);
            }
        };
    }

    /** The user as the login plugin makes it. */
    private static UserInfo user(String userId, String sessionId) {
        // The session id is stored as the access token; the order test shows the server checking
        // it against the latest fx session.
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setAccessToken(sessionId);
        user.setUsername("ky" + userId);
        return user;
    }

    /** An implementation of a callback interface that notes each call (name and arguments). */
    private static <T> T recorder(Class<T> type, List<String> calls) {
        // Every intercepted method returns null; args is null for methods without parameters,
        // which leaves just the name, such as "onLogout".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            return null;
        }));
    }
}
