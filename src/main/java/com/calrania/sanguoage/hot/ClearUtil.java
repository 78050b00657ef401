/*
 * Deletes a directory on a background thread while a non-cancelable spinner dialog is shown, then
 * reports the result to a WKCallback on the main thread. ClearOldDir stores the callback and
 * starts the thread. The thread posts message 4 to show the dialog, then message 0 if
 * HotUpdateUtil.clearDir returns or 1 if it throws.
 */
package com.calrania.sanguoage.hot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class ClearUtil {

	private Activity ctx;
	private ProgressDialog pBar;// 进度条
	private WeakRefHandler handler;
	private File oldAssets;
	private WKCallback call;
	

	public ClearUtil(Activity act,File dir) {
		this.ctx = act;
		oldAssets=dir;
	}
	
	/**
	 * Runs on the main looper: 4 builds and shows the spinner, while 0 and 1 dismiss it and call
	 * onCall with true or false, so call must be set first.
	 */
	private Handler.Callback mCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (pBar != null)
					pBar.dismiss();
				call.onCall(true);
				break;

			case 1:
				if (pBar != null)
					pBar.dismiss();
				call.onCall(false);
				break;

			case 4:
				pBar = new ProgressDialog(ctx);
				pBar.setTitle("正在清除旧资源");
				pBar.setMessage("请稍候...");
				pBar.setCancelable(false);
				pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pBar.show();
				break;

			default:
				break;
			}
			return true;
		}
	};
	
	// 启动清除线程
	private void startClearThread() {
		handler = new WeakRefHandler(mCallback, ctx.getMainLooper());

		new Thread() {
			public void run() {
				clearOldAssets();
			}
		}.start();
	}
	
	// 清除旧资源目录
	private void clearOldAssets() {
		// Message 4 is queued before the deletion, and one handler handles its messages in order,
		// so the dialog exists before the result message dismisses it.
		handler = new WeakRefHandler(mCallback, ctx.getMainLooper());
		handler.sendEmptyMessage(4);
		try{
			HotUpdateUtil.clearDir(oldAssets);
			handler.sendEmptyMessage(0);
		} catch(Exception e){
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}
	
	// 外部调用开始
		public void ClearOldDir(WKCallback c){
			this.call = c;
			startClearThread();
		}
}
