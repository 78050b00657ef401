package com.calrania.sanguoage.hot;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** 弱引用回调的Handler，避免持有Activity导致泄漏 */
public class WeakRefHandler extends Handler {

	private final WeakReference<Handler.Callback> mCallback;

	public WeakRefHandler(Handler.Callback callback, Looper looper) {
		super(looper);
		mCallback = new WeakReference<Handler.Callback>(callback);
	}

	@Override
	public void handleMessage(Message msg) {
		Handler.Callback callback = mCallback.get();
		if (callback != null) {
			callback.handleMessage(msg);
		}
	}
}
