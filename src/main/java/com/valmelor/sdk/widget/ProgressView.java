/*
 * Draws a rounded track and over it a filled part whose width is the progress share of the space
 * inside the padding. setProgress redraws only on change, onMeasure fixes the height, and onDraw
 * reads the current width each time.
 */
package com.valmelor.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.valmelor.sdk.util.DensityUtils;

/**
 * 水平进度条（闪屏页下载进度）：灰色轨道上绘制橙色的已完成部分，高度固定。
 */
public class ProgressView extends View {

    private static final int MAX = 100;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Bar height in pixels, taken once at construction from 4dp at the system density.
     */
    private final int mBarHeight;

    private int mProgress;

    public ProgressView(Context context) {
        super(context);
        mTrackPaint.setColor(0xFFDDDDDD);
        mProgressPaint.setColor(0xFFFF8200);
        mBarHeight = DensityUtils.dip2px(4);
    }

    /**
     * 设置进度（0..100）。
     */
    public void setProgress(int progress) {
        // Skipping an equal value avoids a redraw when the same progress is reported repeatedly.
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent; the height is always the bar height plus padding.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = mBarHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = top + mBarHeight;
        // A view no wider than its horizontal padding has no room, so nothing is drawn.
        if (right <= left) {
            return;
        }
        float radius = mBarHeight / 2f;

        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);

        if (mProgress > 0) {
            // The fill ends at the inner width times progress over 100: an inner width of 300 at
            // progress 25 gives 75 pixels.
            mRect.set(left, top, left + (right - left) * mProgress / MAX, bottom);
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
