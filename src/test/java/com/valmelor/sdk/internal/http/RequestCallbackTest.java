/*
 * Checks how RequestCallback sorts the answers of ApiService calls made through RetrofitX. A body
 * with code 0 reaches onSuccess with its data. A body with another code, an HTTP error status and
 * a failed connection each reach onFailure with a ResponseError. into records either outcome in
 * out, and next waits for and removes the oldest, so each request is answered before the next is
 * sent.
 */
package com.valmelor.sdk.internal.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvoro.valmelor.AppTestRunner;
import com.torvoro.valmelor.Host;
import com.valmelor.sdk.internal.fx.FxUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class RequestCallbackTest {

    /**
     * Holds the data on success and "code message" text on failure, in arrival order.
     */
    private final List<Object> out = new ArrayList<>();

    @Test
    public void codeZeroSucceedsAndServerCodesHttpErrorsAndNetworkFailuresFail() {
        Host.boot();
        ApiService api = RetrofitX.service();
        Map<String, Object> form = new HashMap<>();
        form.put("android_id", "rc-device");
        api.fxLogin(form).enqueue(into());
        assertEquals("100001", ((FxUser) next()).getUid()); // code 0: the data

        // Same form, now with a session id the server never issued, so /user/login answers code
        // 1001.
        form.put("userid", "100001");
        form.put("sessionid", "stale");
        api.login(form).enqueue(into());
        assertEquals("1001 登录已失效", next()); // the body's code and msg

        // StubServers routes no such path, so the answer is a plain 404 with a text body.
        api.statsReportConfig("https://api.sdk-vendor.example/nothing", 1001, "1").enqueue(into());
        String answer = (String) next();
        assertTrue(answer, answer.startsWith("404 ")); // the HTTP status

        api.statsReportConfig("https://127.0.0.1:1/", 1001, "1").enqueue(into()); // nothing listens
        answer = (String) next();
        // Connection failures carry ResponseError.CODE_NETWORK instead of an HTTP status.
        assertTrue(answer, answer.startsWith(ResponseError.CODE_NETWORK + " "));
    }

    private <T> RequestCallback<T> into() {
        return new RequestCallback<T>() {
            @Override
            protected void onSuccess(T data) {
                out.add(data);
            }

            @Override
            protected void onFailure(ResponseError error) {
                out.add(error.getCode() + " " + error.getMessage());
            }
        };
    }

    private Object next() {
        Host.waitUntil("the answer", () -> !out.isEmpty());
        return out.remove(0);
    }
}
