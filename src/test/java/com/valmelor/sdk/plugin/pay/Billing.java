package com.valmelor.sdk.plugin.pay;

/**
 * Lets a test make the pay plugin's billing stand-in answer paid.
 */
public final class Billing {

    private Billing() {
    }

    public static void setPaid(boolean paid) {
        PayActivity.paid = paid;
    }
}
