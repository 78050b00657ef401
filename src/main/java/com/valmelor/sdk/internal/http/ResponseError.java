/*
 * Immutable failure record that RequestCallback builds from a non-2xx HTTP response, a nonzero
 * server code or a thrown error; its message may be null.
 */
package com.valmelor.sdk.internal.http;

/**
 * 请求失败信息：服务端错误码、HTTP 状态码或 {@link #CODE_NETWORK}，以及对应的描述。
 */
public final class ResponseError {

    /**
     * 网络异常（请求未得到响应）
     */
    public static final int CODE_NETWORK = -1;

    private final int code;
    private final String message;

    public ResponseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
