package com.valmelor.sdk.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端统一响应：{"code": int, "msg": string, "data": T}，code 为 0 表示成功。
 */
@Keep
public class BaseResponse<T> {

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String errorMsg;
    @SerializedName("data")
    private T data;

    /**
     * A missing "code" reads as 0, i.e. success.
     */
    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }
}
