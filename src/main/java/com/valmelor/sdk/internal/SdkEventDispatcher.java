/*
 * Each public dispatch method wraps one receiver call in an Event and hands it to dispatch with a
 * log name. dispatch reads the single receiver once. If none is set it logs and drops the event;
 * otherwise it runs the event at once on the main thread or posts it there. Events raised while no
 * receiver is registered are lost, not queued for a later one.
 */
package com.valmelor.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import com.valmelor.sdk.KYSDKEventReceiver;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.util.Logger;
import com.valmelor.sdk.util.Utils;

/**
 * 把 SDK 事件分发给游戏注册的 {@link KYSDKEventReceiver}。
 * 只保留一个接收者，后注册的替换先前的；回调总在主线程执行，没有接收者时只打印日志。
 */
public final class SdkEventDispatcher {

    private static final String TAG = "SdkEventDispatcher";

    /**
     * volatile, so a receiver registered on one thread is seen by dispatches from any other.
     */
    private static volatile KYSDKEventReceiver sReceiver;

    /**
     * 注册事件接收者，替换之前注册的；传 null 即取消。
     */
    public static void registerSDKEventReceiver(KYSDKEventReceiver receiver) {
        sReceiver = receiver;
    }

    /**
     * 登录成功。
     */
    public static void dispatchLoginSuccess(final UserInfo userInfo) {
        dispatch("onLoginSuccess", new Event() {
            @Override
            public void send(KYSDKEventReceiver receiver) {
                receiver.onLoginSuccess(userInfo);
            }
        });
    }

    /**
     * 登录失败。
     */
    public static void dispatchLoginFailed() {
        dispatch("onLoginFailure", new Event() {
            @Override
            public void send(KYSDKEventReceiver receiver) {
                receiver.onLoginFailure();
            }
        });
    }

    /**
     * 退出登录。
     */
    public static void dispatchLogout() {
        dispatch("onLogout", new Event() {
            @Override
            public void send(KYSDKEventReceiver receiver) {
                receiver.onLogout();
            }
        });
    }

    /**
     * 支付成功。
     */
    public static void dispatchPaySuccess() {
        dispatch("onPaySuccess", new Event() {
            @Override
            public void send(KYSDKEventReceiver receiver) {
                receiver.onPaySuccess();
            }
        });
    }

    /**
     * 支付失败。
     */
    public static void dispatchPayFailed(final int code, final String message) {
        // The log name includes the arguments, for example onPayFailure(3, cancelled).
        dispatch("onPayFailure(" + code + ", " + message + ")", new Event() {
            @Override
            public void send(KYSDKEventReceiver receiver) {
                receiver.onPayFailure(code, message);
            }
        });
    }

    /**
     * 用户确认退出游戏。
     */
    public static void dispatchExitGame() {
        dispatch("onExitGame", new Event() {
            @Override
            public void send(KYSDKEventReceiver receiver) {
                receiver.onExitGame();
            }
        });
    }

    /**
     * 接收者在分发时取定；已在主线程则直接回调，否则投递到主线程。
     */
    private static void dispatch(String name, final Event event) {
        // Read once into a local, so a receiver replaced or unregistered after this point still
        // gets this event, including a posted one.
        final KYSDKEventReceiver receiver = sReceiver;
        if (receiver == null) {
            Logger.e(TAG, name + ": 未注册事件接收者");
            return;
        }
        Logger.d(TAG, "dispatch " + name);
        // An event dispatched directly on the main thread can run before events posted earlier
        // from background threads.
        if (Utils.isMainThread()) {
            event.send(receiver);
        } else {
            // Posted events run on the main looper in the order they were posted.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    event.send(receiver);
                }
            });
        }
    }

    /**
     * Captures each event's arguments so that dispatch alone decides on which thread the receiver
     * is called.
     */
    private interface Event {
        void send(KYSDKEventReceiver receiver);
    }

    private SdkEventDispatcher() {
    }
}
