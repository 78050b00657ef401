/*
 * Holds the order that the order endpoint returns, filled by Gson through the @SerializedName
 * keys. OrderScheduler passes it to OrderCallback.orderSucceed. Only paymentWithXk is changed
 * after parsing, and only when the server answers with code 1.
 */
package com.valmelor.sdk.internal.fx;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Keep
public class FxOrder {
    /**
     * The JSON key "trade_sn" fills orderId, and "issue_uid" fills uid. The Java names differ from
     * the wire names, so renaming a field is safe but changing an annotation value breaks parsing.
     */
    @SerializedName("trade_sn")
    private String orderId;
    @SerializedName("issue_uid")
    private String uid;
    /**
     * The JSON "price" is read into a float, so fractional prices survive, within float precision.
     */
    @SerializedName("price")
    private float amount;
    @SerializedName("productname")
    private String productName;

    @SerializedName("notifyurl")
    private String notifyUrl;

    /**
     * The channel credentials come from the JSON keys "accessKey" and "order_token".
     */
    @SerializedName("accessKey")
    private String channelAccessKey;
    @SerializedName("order_token")
    private String channelOrderToken;

    /**
     * This is normally absent from the response and stays false. OrderScheduler.handleResponse
     * sets it to true when the response code is 1.
     */
    @SerializedName("payWithXK")
    private boolean paymentWithXk;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getChannelAccessKey() {
        return channelAccessKey;
    }

    public void setChannelAccessKey(String channelAccessKey) {
        this.channelAccessKey = channelAccessKey;
    }

    public String getChannelOrderToken() {
        return channelOrderToken;
    }

    public void setChannelOrderToken(String channelOrderToken) {
        this.channelOrderToken = channelOrderToken;
    }

    public boolean isPaymentWithXk() {
        return paymentWithXk;
    }

    public void setPaymentWithXk(boolean paymentWithXk) {
        this.paymentWithXk = paymentWithXk;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints every field, including both channel credentials, in declaration order.
        return "FxOrder{" +
                "orderId='" + orderId + '\'' +
                ", uid='" + uid + '\'' +
                ", amount=" + amount +
                ", productName='" + productName + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", channelAccessKey='" + channelAccessKey + '\'' +
                ", channelOrderToken='" + channelOrderToken + '\'' +
                ", paymentWithXk=" + paymentWithXk +
                '}';
    }
}
