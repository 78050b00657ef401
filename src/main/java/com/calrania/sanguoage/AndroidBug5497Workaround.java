/*
 * Resizes the first child of the activity's content frame to the height of the window's visible
 * area, so a full-screen layout shrinks when the soft keyboard shows. assistActivity builds an
 * instance that registers a global layout listener. On each layout pass the listener measures the
 * visible frame and applies the height only if it changed.
 */
package com.calrania.sanguoage;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏时软键盘弹出，内容视图不会自动缩小：把内容视图高度设为可见区域高度。
 */
public class AndroidBug5497Workaround {

	private final View mChildOfContent;
	/**
	 * Starts at 0, so the first layout pass applies the measured height.
	 */
	private int usableHeightPrevious;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = activity.findViewById(android.R.id.content);
		// The content view must already be set; with no child, getChildAt returns null and the
		// next line throws.
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom - r.top;
		// Without this guard, requestLayout would trigger another global layout and the resize
		// would repeat on every pass.
		if (usableHeightNow != usableHeightPrevious) {
			mChildOfContent.getLayoutParams().height = usableHeightNow;
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
