/*
 * Reversible Base64 encoding of passwords for local storage. encode and decode are inverses for
 * any string: "abc" becomes "YWJj" and back.
 */
package com.valmelor.sdk.internal;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 本地账号存储中密码的编码：UTF-8 字节的 Base64（NO_WRAP），可逆，只为不以明文落盘。
 */
public final class PasswordEncrypt {

    /**
     * 编码明文密码，null 返回 null。
     */
    public static String encode(String password) {
        if (password == null) {
            return null;
        }
        return Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 还原 {@link #encode(String)} 的结果。
     */
    public static String decode(String encoded) {
        // No null check here, unlike encode; input that is not valid Base64 makes Base64.decode
        // throw IllegalArgumentException.
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    private PasswordEncrypt() {
    }
}
