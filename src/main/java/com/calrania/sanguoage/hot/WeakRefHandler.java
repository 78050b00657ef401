/*
 * Handler that passes every message to a callback fixed at construction, on the given looper;
 * ZipUtil uses it to run its UI steps on the main thread.
 */
package com.calrania.sanguoage.hot;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 把消息交给回调的Handler；回调要强引用，否则工作线程结束后被回收，队列中的消息就丢了 */
public class WeakRefHandler extends Handler {

	private final Handler.Callback mCallback;

	public WeakRefHandler(Handler.Callback callback, Looper looper) {
		super(looper);
		mCallback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		mCallback.handleMessage(msg);
	}
}
