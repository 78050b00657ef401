// Stand-in for the SDK's pay plugin (a separate APK): places the order, then stands in for billing.
package com.valmelor.sdk.plugin.pay;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.internal.fx.FxOrder;
import com.valmelor.sdk.internal.fx.OrderCallback;
import com.valmelor.sdk.internal.pay.PayErrorCodes;

/**
 * 支付插件：按 PAY_REQUEST_JSON 下单；没有真实的支付渠道，订单按未支付（已取消）回报。
 */
public class PayActivity extends Activity {

    /**
     * Whether billing answers paid. Only tests (same package) set it.
     */
    static boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final KYInnerApi api = KYInnerApi.getInstance();
        String json = getIntent().getStringExtra("PAY_REQUEST_JSON");
        PayRequest payRequest = new Gson().fromJson(json, PayRequest.class);
        api.fxOrder(payRequest, new OrderCallback() {
            @Override
            public void orderSucceed(FxOrder order) {
                if (paid) {
                    api.onPaySuccess((int) order.getAmount());
                } else {
                    api.onPayFailure(PayErrorCodes.CANCEL, "支付已取消");
                }
                finish();
            }

            @Override
            public void orderFailed(String message) {
                api.onPayFailure(PayErrorCodes.SERVICE, message);
                finish();
            }
        });
    }
}
