/*
 * Third-party platforms that ThirdpartyPayScheduler can query. YYB is the only constant.
 */
package com.valmelor.sdk.internal.fx;

import android.support.annotation.Keep;

@Keep
public enum ThirdpartyPlatform {
    YYB
}
