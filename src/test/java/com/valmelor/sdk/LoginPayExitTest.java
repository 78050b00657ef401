/*
 * Calls the game-facing KYGameSdk methods and follows each one into the plugin activities loaded
 * by PluginManager from the stub.files folder. A hand-written receiver appends every event to
 * events as a short string, so each test compares the exact order of what the game heard. Each
 * Intent the SDK starts has its target class checked and is then launched through Robolectric.
 * Host.waitUntil blocks the test until asynchronous answers arrive.
 */
package com.valmelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.didi.virtualapk.PluginManager;
import com.torvoro.valmelor.AppTestRunner;
import com.torvoro.valmelor.Host;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.SdkEventDispatcher;
import com.valmelor.sdk.plugin.exit.ExitHandleAct;
import com.valmelor.sdk.plugin.login.LoginActivity;
import com.valmelor.sdk.plugin.pay.Billing;
import com.valmelor.sdk.plugin.pay.PayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's calls into the SDK: login, pay and exit through the plugins' screens.
 */
@RunWith(AppTestRunner.class)
public class LoginPayExitTest {

    /** What the game's receiver heard, in order. */
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() {
        // Booted and registered before every test, so no event of the test is missed.
        Host.boot();
        KYGameSdk.registerSDKEventReceiver(new KYSDKEventReceiver() {
            public void onLoginSuccess(UserInfo user) { events.add("onLoginSuccess " + user.getUserId()); }
            public void onLoginFailure() { events.add("onLoginFailure"); }
            public void onLogout() { events.add("onLogout"); }
            public void onPaySuccess() { events.add("onPaySuccess"); }
            // Code and message are joined by spaces, so a failure reads like "onPayFailure 6001
            // 支付已取消".
            public void onPayFailure(int code, String message) { events.add("onPayFailure " + code + " " + message); }
            public void onExitGame() { events.add("onExitGame"); }
        });
    }

    @Test
    public void loginOpensTheLoginPluginWhichKeepsTheUserAndTellsTheGame() throws Exception {
        load("login");
        UserInfo user = login();
        assertTrue(KYGameSdk.isLogged());
        assertEquals("100001", user.getUserId());
        assertEquals("ky100001", user.getUsername());
        // The token only has to be non-empty; its value is not fixed here.
        assertFalse(user.getAccessToken().isEmpty());
        assertEquals(List.of("onLoginSuccess 100001"), events);
    }

    @Test
    public void payOpensThePayPluginWhichOrdersAndAnswersUnpaidOrPaid() throws Exception {
        load("login");
        load("pay");
        login();
        // Drops the onLoginSuccess so that events holds only the pay answers.
        events.clear();
        PayRequest request = new PayRequest();
        request.setPrice(600);
        request.setProductId("gold60");
        request.setProductName("60元宝");

        KYGameSdk.pay(request);
        Intent intent = Host.nextStarted();
        // The request reaches the plugin as JSON in the PAY_REQUEST_JSON extra, exactly as
        // PayRequest.toJson renders it.
        assertEquals(PayRequest.toJson(request), intent.getStringExtra("PAY_REQUEST_JSON"));
        open(intent, PayActivity.class);
        Host.waitUntil("the unpaid answer", () -> !events.isEmpty());
        // Billing is unpaid by default, so the plugin answers with code 6001.
        assertEquals(List.of("onPayFailure 6001 支付已取消"), events);

        // The finally block sets Billing back to unpaid even if this part fails, so later tests
        // start unpaid.
        Billing.setPaid(true);
        try {
            KYGameSdk.pay(request);
            open(Host.nextStarted(), PayActivity.class);
            Host.waitUntil("the paid answer", () -> events.size() == 2);
        } finally {
            Billing.setPaid(false);
        }
        assertEquals("onPaySuccess", events.get(1));
    }

    @Test
    public void payBeforeLoginFailsAtTheOrder() throws Exception {
        load("pay");
        // An empty request still opens PayActivity; the refusal comes at the order step, with code
        // 6005, since nobody is logged in.
        KYGameSdk.pay(new PayRequest());
        open(Host.nextStarted(), PayActivity.class);
        Host.waitUntil("the answer", () -> !events.isEmpty());
        assertEquals(List.of("onPayFailure 6005 支付失败，未登录"), events);
    }

    @Test
    public void exitOpensTheCenterPluginsScreenWhoseButtonTellsTheGame() throws Exception {
        load("center");
        KYGameSdk.handleExitGame();
        Activity exit = open(Host.nextStarted(), ExitHandleAct.class);
        // Opening the exit screen alone reports nothing; the game hears about it only from the
        // button.
        assertTrue(events.isEmpty());
        Screens.click(exit.getWindow().getDecorView(), "退出游戏");
        assertEquals(List.of("onExitGame"), events);
        // The button both tells the game and finishes the screen.
        assertTrue(exit.isFinishing());
    }

    @Test
    public void withoutTheirPluginsLoginFailsPayFailsWith6007AndExitAnswersAtOnce() {
        // No plugins are loaded: each call answers at once without starting an activity, and pay
        // fails with code 6007.
        KYGameSdk.login();
        KYGameSdk.pay(new PayRequest());
        KYGameSdk.handleExitGame();
        assertEquals(List.of("onLoginFailure", "onPayFailure 6007 支付插件未加载", "onExitGame"), events);
        assertNull(Host.nextStarted());
        assertFalse(KYGameSdk.isLogged());
    }

    @Test
    public void callsOffTheMainThreadAreRefusedAndEventsReachTheMainThread() throws Exception {
        List<Throwable> refused = new ArrayList<>();
        Thread game = new Thread(() -> {
            // All three game calls run off the main thread, and each must throw
            // IllegalStateException.
            for (Runnable call : new Runnable[] {KYGameSdk::login, () -> KYGameSdk.pay(new PayRequest()),
                    KYGameSdk::handleExitGame}) {
                try {
                    call.run();
                } catch (IllegalStateException e) {
                    refused.add(e);
                }
            }
            // Dispatching an event from this thread is allowed, but it is posted to the main
            // thread.
            SdkEventDispatcher.dispatchExitGame();
        });
        game.start();
        game.join();
        assertEquals(3, refused.size());
        assertTrue("posted, not yet run", events.isEmpty());
        // Idling the main looper runs the posted exit event.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onExitGame"), events);
    }

    /**
     * Loads plugin + ".apk" from the stub.files folder, so that "pay" loads pay.apk.
     */
    private static void load(String plugin) throws Exception {
        PluginManager.getInstance(RuntimeEnvironment.getApplication())
                .loadPlugin(new File(System.getProperty("stub.files"), plugin + ".apk"), false);
    }

    /** Logs in through the login plugin's screen. */
    private static UserInfo login() {
        // Starts LoginActivity; opening it lets the plugin log in and report back, ending the wait
        // on isLogged.
        KYGameSdk.login();
        open(Host.nextStarted(), LoginActivity.class);
        Host.waitUntil("the login", KYGameSdk::isLogged);
        return KYGameSdk.getLoggedUser();
    }

    /**
     * Asserts the Intent targets the expected class, then creates, starts and resumes that
     * activity with the Intent through setup().
     */
    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
