/*
 * Declares a device-identifier supplier that implements InnerIdSupplier. Its only Java logic is
 * the constructor, which stores the Context. Every other method, including the static access$
 * helpers, is native, so each result comes from native code. @Keep stops code shrinking from
 * renaming or removing these members, so native code can still find them by name.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;
import android.support.annotation.Keep;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

/**
 * 设备标识提供者，逻辑由本地代码实现
 */
@Keep
public class a implements InnerIdSupplier {

    @Keep
    public a(Context context) {
        // The Context goes into field a, and no Java code in this class reads it again.
        a = context;
    }

    @Override
    @Keep
    public native void a(SupplierListener listener);

    @Override
    @Keep
    public native boolean isSupported();

    @Override
    @Keep
    public native boolean a();

    @Override
    @Keep
    public native void shutDown();

    @Override
    @Keep
    public native String getOAID();

    @Override
    @Keep
    public native String getUDID();

    @Override
    @Keep
    public native String getAAID();

    @Override
    @Keep
    public native String getVAID();

    @Keep
    private SupplierListener f;
    @Keep
    private Context a;
    @Keep
    private boolean e = false;

    @Keep
    private String b = "";

    @Keep
    private String c = "";

    @Keep
    private String d = "";

    @Keep
    private native void b();

    @Keep
    static native Context access$3400(a supplier);

    @Keep
    static native String access$3500(a supplier, String value);

    @Keep
    static native void access$3600(a supplier);
}
