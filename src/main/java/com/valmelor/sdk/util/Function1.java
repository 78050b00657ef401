/*
 * One-argument callback that receives a value and returns nothing.
 */
package com.valmelor.sdk.util;

import android.support.annotation.Keep;

@Keep
public interface Function1<T> {

    void apply(T t);

}
