/*
 * Payment request bean, filled through setters and turned into request parameters either as a map
 * (toMap) or as Gson JSON (toJson). Both forms use the snake_case keys of the @SerializedName
 * annotations. toMap skips null strings explicitly and Gson omits them by default, so unset string
 * fields are absent from both. The four int fields always appear, as 0 when unset. Being
 * Serializable, a request can be put in an Intent or Bundle as a whole.
 */
package com.valmelor.sdk.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付请求参数。
 * The Gson names are the same as the keys of {@link #toMap()}, so a plugin can read the JSON of
 * {@link #toJson(PayRequest)} back with {@code new Gson().fromJson(json, PayRequest.class)}.
 */
@Keep
public class PayRequest implements Serializable {

    /**
     * A fixed serialVersionUID keeps the serialized form's identity stable between builds;
     * changing it makes previously serialized requests unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 价格，单位：分
     */
    @SerializedName("price")
    private int price;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("product_desc")
    private String productDesc;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("role_id")
    private String roleId;
    @SerializedName("role_name")
    private String roleName;
    @SerializedName("role_level")
    private int roleLevel;
    @SerializedName("server_id")
    private String serverId;
    @SerializedName("server_name")
    private String serverName;
    @SerializedName("buy_num")
    private int buyNum;
    @SerializedName("coin_num")
    private int coinNum;

    /**
     * Amount in fen, for example 6.00 yuan is setPrice(600); no range is checked.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    /**
     * 转换为请求参数。
     * Returns a new mutable map; null fields are left out because Retrofit rejects null values
     * in a field map. The int fields are always present.
     */
    public Map<String, Object> toMap() {
        // A new HashMap on each call, so callers can add their own entries without touching this
        // bean or later maps.
        Map<String, Object> map = new HashMap<>();
        // Ints are autoboxed to Integer, and an unset price is sent as 0 rather than left out.
        map.put("price", price);
        // Example: with productId null and orderId "A1", the map has an order_id key but no
        // product_id key.
        putIfNotNull(map, "product_id", productId);
        putIfNotNull(map, "product_name", productName);
        putIfNotNull(map, "product_desc", productDesc);
        putIfNotNull(map, "order_id", orderId);
        putIfNotNull(map, "role_id", roleId);
        putIfNotNull(map, "role_name", roleName);
        map.put("role_level", roleLevel);
        putIfNotNull(map, "server_id", serverId);
        putIfNotNull(map, "server_name", serverName);
        map.put("buy_num", buyNum);
        map.put("coin_num", coinNum);
        return map;
    }

    /**
     * 转换为 JSON 字符串（Gson 默认不输出 null 字段）。
     */
    public static String toJson(PayRequest request) {
        // A new Gson per call; fields come out in declaration order, so with only price 600 and
        // orderId "A1" set the result is
        // {"price":600,"order_id":"A1","role_level":0,"buy_num":0,"coin_num":0}.
        return new Gson().toJson(request);
    }

    /**
     * Leaves the key absent rather than mapped to null.
     */
    private static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
