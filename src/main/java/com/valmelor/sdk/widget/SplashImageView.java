/*
 * A plain ImageView subtype that can be created only from a Context.
 */
package com.valmelor.sdk.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * 闪屏页背景图。
 */
public class SplashImageView extends ImageView {

    public SplashImageView(Context context) {
        super(context);
    }
}
