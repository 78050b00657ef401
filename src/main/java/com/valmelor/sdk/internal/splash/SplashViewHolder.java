/*
 * Builds and drives a splash screen made in code. The screen has a white root RelativeLayout that
 * forwards clicks and a full-screen image read from the app's assets. At the bottom sits a row of
 * five dots with a status text under it, and a hidden download block with its own text and a
 * ProgressView shares that area. Callers create the root with createContentView and then must run
 * createContentChildViews before the indicator, text and progress methods, because those fields
 * stay null until then. A repeating ValueAnimator moves the highlight along the dots, while
 * cancelAnim, recoverIndicators and onDestroy stop or reset it.
 */
package com.valmelor.sdk.internal.splash;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmelor.sdk.internal.Configurations;
import com.valmelor.sdk.util.CloseUtils;
import com.valmelor.sdk.util.DensityUtils;
import com.valmelor.sdk.widget.ProgressView;
import com.valmelor.sdk.widget.SplashImageView;

import java.io.IOException;
import java.io.InputStream;

class SplashViewHolder {

    /**
     * Status text placed under the dots when the views are built; it is package-visible so callers
     * can pass it back to setRemindText.
     */
    static final String REMIND_LOADING = "资源加载中...";
    /**
     * Initial text of the download block; setDownloadRemindText replaces it.
     */
    static final String REMIND_DOWNLOADING = "新版本下载中...";

    private static final int ID_DOTS = 233;

    private final Context mContext;

    /**
     * Created on the first startIndicatorsAnim and reused by later starts; once onDestroy clears
     * it, the next start builds a new one.
     */
    private ValueAnimator mIndicatorsAnimator;

    /**
     * The child index of this row is also the animated value, so the five dots must stay in step
     * with the loop count of 5, ofInt(0, 5) and the wrap to index 4.
     */
    private LinearLayout mDotRoot;
    private LinearLayout mIndicatorRoot;
    private TextView mRemindText;

    private TextView mDownloadRemindText;
    private ProgressView mProgress;
    private LinearLayout mDownloadRoot;

    /**
     * The root's listener reads this at click time, so it may be set before or after
     * createContentView; while it is null, clicks do nothing.
     */
    private View.OnClickListener mListener;

    SplashViewHolder(@NonNull Context context) {
        mContext = context;
    }

    @NonNull
    RelativeLayout createContentView() {
        RelativeLayout root = new RelativeLayout(mContext);
        // setBackground exists only from API 16 (Jelly Bean), so older devices take the deprecated
        // setBackgroundDrawable branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            root.setBackground(new ColorDrawable(Color.WHITE));
        } else {
            //noinspection deprecation
            root.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(view);
                }
            }
        });
        return root;
    }

    void createContentChildViews(RelativeLayout root) {
        SplashImageView background = new SplashImageView(mContext);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        // May be null when the asset is missing or cannot be decoded; it is handed to the image
        // view as is.
        Bitmap bitmap = getSplashBitmap();
        background.setImageBitmap(bitmap);
        // Adding the image first keeps it below the indicator and download views added after it.
        root.addView(background, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addIndicatorViews(root);
        addDownloadViews(root);
    }

    void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Requires createContentChildViews to have run, since the update listener reads mDotRoot. A
     * repeated call reuses the existing animator and restarts it.
     */
    void startIndicatorsAnim() {
        if (mIndicatorsAnimator == null) {
            // Values run from 0 to 5 every 1500 ms with linear timing, so each dot stays
            // highlighted for about 300 ms; the value 5 appears only at the very end of a cycle.
            mIndicatorsAnimator = ValueAnimator.ofInt(0, 5);
            mIndicatorsAnimator.setDuration(1500);
            mIndicatorsAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mIndicatorsAnimator.setInterpolator(new LinearInterpolator());
            mIndicatorsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The disabled dot is the highlighted one. Example: at pos 2, dot 2 is
                    // disabled and dot 1 goes back to enabled; at pos 0 the previous dot wraps to
                    // index 4.
                    int pos = (int) valueAnimator.getAnimatedValue();
                    View currentDot = mDotRoot.getChildAt(pos);
                    // At pos 5 there is no sixth child, so getChildAt returns null and only dot 4
                    // is reset, leaving no dot highlighted until the next cycle starts at 0.
                    if (currentDot != null) {
                        currentDot.setEnabled(false);
                    }
                    View lastDot = mDotRoot.getChildAt(pos - 1 < 0 ? 4 : pos - 1);
                    if (lastDot != null) {
                        lastDot.setEnabled(true);
                    }
                }
            });
        }
        mIndicatorsAnimator.start();
    }

    /**
     * Returns to the starting look, with every dot enabled except dot 0, which is the same state
     * addIndicatorViews leaves; the dot views must already exist.
     */
    void recoverIndicators() {
        if (mIndicatorsAnimator != null) {
            mIndicatorsAnimator.cancel();
        }
        for (int i = 0; i < mDotRoot.getChildCount(); i++) {
            mDotRoot.getChildAt(i).setEnabled(true);
        }
        mDotRoot.getChildAt(0).setEnabled(false);
    }

    void setRemindText(@NonNull String text) {
        mRemindText.setText(text);
    }

    void setDownloadRemindText(@NonNull String text) {
        mDownloadRemindText.setText(text);
    }

    /**
     * The value reaches ProgressView unchanged, with no clamping here.
     */
    void setDownloadProgress(int progress) {
        mProgress.setProgress(progress);
    }

    /**
     * Both blocks are pinned to the root's bottom edge, so only one is meant to be visible at a
     * time.
     */
    void hideIndicatorAndShowDownload() {
        mIndicatorRoot.setVisibility(View.GONE);
        mDownloadRoot.setVisibility(View.VISIBLE);
    }

    /**
     * 不销毁已显示的View，只取消动画。
     */
    void cancelAnim() {
        // Unlike recoverIndicators, this resets nothing: the dots keep whatever state the last
        // update gave them, and the animator is kept for a later start.
        if (mIndicatorsAnimator != null) {
            mIndicatorsAnimator.cancel();
        }
    }

    /**
     * 清空动画引用。
     */
    void onDestroy() {
        // This does not cancel the animator, so a caller that wants it stopped cancels it first; a
        // later startIndicatorsAnim builds a fresh one.
        mIndicatorsAnimator = null;
    }

    @Nullable
    private Bitmap getSplashBitmap() {
        // A non-empty configured image name wins; otherwise orientation picks the file, and any
        // orientation other than portrait counts as landscape. Example: with no configured name in
        // landscape the path is splash/splash_landscape.png.
        String path = "splash/";

        String splashImageName = Configurations.getSplashImage();
        if (!TextUtils.isEmpty(splashImageName)) {
            path += splashImageName;
        } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            path += "splash_portrait.png";
        } else {
            path += "splash_landscape.png";
        }

        Bitmap bitmap;
        try {
            // An IOException from open, such as a missing asset, is printed and gives null, while
            // decodeStream returns null instead of throwing when the bytes are not an image.
            InputStream is = mContext.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(is);
            CloseUtils.closeIO(is);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Builds a vertical column, centered horizontally, that holds the dot row with the status text
     * 8 dp below it, and pins the column to the root's bottom with an 8 dp margin.
     */
    private void addIndicatorViews(RelativeLayout root) {
        mIndicatorRoot = new LinearLayout(mContext);
        mIndicatorRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        mIndicatorRoot.setOrientation(LinearLayout.VERTICAL);

        mDotRoot = new LinearLayout(mContext);
        mDotRoot.setId(ID_DOTS);
        mDotRoot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each dot is 6 dp square with a 4 dp left gap, converted through DensityUtils.dip2px.
        // Each dot gets its own state-list drawable, so a state change on one dot does not show on
        // the others.
        for (int i = 0; i < 5; i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(6), DensityUtils.dip2px(6));
            dotLayoutParams.leftMargin = DensityUtils.dip2px(4);
            dot.setBackgroundDrawable(createDotDrawable());
            mDotRoot.addView(dot, dotLayoutParams);
        }
        mIndicatorRoot.addView(mDotRoot);

        mRemindText = new TextView(mContext);
        mRemindText.setText(REMIND_LOADING);
        mRemindText.setTextColor(0xFF999999);
        mRemindText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = DensityUtils.dip2px(8);
        mIndicatorRoot.addView(mRemindText, textLayoutParams);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.bottomMargin = DensityUtils.dip2px(8);
        rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(mIndicatorRoot, rp);

        // Starts with dot 0 highlighted, matching the first animated value.
        mDotRoot.getChildAt(0).setEnabled(false);
    }

    /**
     * Built hidden (GONE) in the same bottom area as the indicators, with a 16 dp bottom margin.
     * The progress bar sits 10 dp below the text and spans the width less 24 dp on each side.
     */
    private void addDownloadViews(RelativeLayout root) {
        mDownloadRoot = new LinearLayout(mContext);
        mDownloadRoot.setOrientation(LinearLayout.VERTICAL);
        mDownloadRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        mDownloadRoot.setVisibility(View.GONE);

        mDownloadRemindText = new TextView(mContext);
        mDownloadRemindText.setText(REMIND_DOWNLOADING);
        mDownloadRemindText.setTextColor(0xFF999999);
        mDownloadRemindText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mDownloadRoot.addView(mDownloadRemindText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mProgress = new ProgressView(mContext);
        LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressLp.setMargins(DensityUtils.dip2px(24), DensityUtils.dip2px(10), DensityUtils.dip2px(24), 0);
        mDownloadRoot.addView(mProgress, progressLp);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.bottomMargin = DensityUtils.dip2px(16);
        rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(mDownloadRoot, rp);
    }

    /**
     * Grey oval while enabled, orange oval while disabled; StateListDrawable takes the first
     * matching state set, and these two sets exclude each other, so their order does not matter.
     */
    private Drawable createDotDrawable() {
        GradientDrawable enabled = new GradientDrawable();
        enabled.setShape(GradientDrawable.OVAL);
        enabled.setColor(0xFF999999);

        GradientDrawable disabled = new GradientDrawable();
        disabled.setShape(GradientDrawable.OVAL);
        disabled.setColor(0xFFFF8200);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled}, enabled);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        return drawable;
    }
}
