/*
 * Downloads one URL to a file on a background thread with Apache HttpClient, showing a horizontal
 * progress dialog, and reports the result to a WKCallback on the main thread. downNewAssets stores
 * the callback and starts downFile. The worker posts numbered messages through sendMsg to
 * mCallback: 4 creates the dialog, 2 sets its maximum to the content length, 3 reports the bytes
 * received so far, and 0 or 1 closes it and calls onCall with true or false.
 */
package com.calrania.sanguoage.hot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadUtil {

		private Activity ctx;
		private ProgressDialog pBar;// 进度条
		private WeakRefHandler handler;
		private String optPath;
		private String url;
		private WKCallback call;
		

		public DownLoadUtil(Activity act,String url,String savePath) {
			this.ctx = act;
			this.url = url;
			optPath = savePath;
		}

		/**
		 * Cases 2 and 3 read msg.obj through its string form, so a boxed Long length of 2048
		 * becomes the int 2048. They use pBar, which case 4 creates; message 4 is always sent
		 * first on the same handler, so it is already set.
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

				case 2:
					int max = Integer.valueOf(String.valueOf(msg.obj));
					pBar.setMax(max);
					pBar.setProgress(0);
					break;

				case 3:
					int progress = Integer.valueOf(String.valueOf(msg.obj));
					pBar.setProgress(progress);
					break;

				case 4:
					pBar = new ProgressDialog(ctx);
					pBar.setTitle("正在下载");
					pBar.setMessage("请稍候...");
					pBar.setCancelable(false);
					pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pBar.show();
					break;

				default:
					break;
				}
				return true;
			}
		};
		
		// 下载文件到 optPath
		private void downFile(){
			new Thread() {
				public void run() {
					// Created on the worker thread but bound to the main looper, so every message,
					// and so the dialog work, runs on the UI thread.
					handler = new WeakRefHandler(mCallback, ctx.getMainLooper());
					handler.sendEmptyMessage(4);
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					try {
						HttpResponse response = client.execute(get);
						// Any status other than 200, a null content stream, or an exception sends
						// message 1 instead.
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							HttpEntity entity = response.getEntity();
							long length = entity.getContentLength();
							InputStream is = entity.getContent();
							sendMsg(2, length);
							int count = 0;
							FileOutputStream fileOutputStream = null;
							if (is != null) {
								System.out.println("下载到："+optPath);
								File file = new File(optPath);
								// Any existing file at optPath is deleted, so the download
								// replaces it instead of being mixed with old bytes.
								if (file.exists()) {
									file.delete();
								}

								fileOutputStream = new FileOutputStream(file);
								byte[] buffer = new byte[1024];
								int ch = 0;
								// One progress message per read: a 3000-byte body read in full
								// chunks reports 1024, 2048 and then 3000, which matches the
								// maximum set by message 2.
								while ((ch = is.read(buffer)) != -1) {
									fileOutputStream.write(buffer, 0, ch);
									count += ch;
									sendMsg(3, count);
								}
								fileOutputStream.flush();
								if (fileOutputStream != null) {
									fileOutputStream.close();
								}
								sendMsg(0, null);
							} else {
								sendMsg(1, null);
							}
						} else {
							sendMsg(1, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						sendMsg(1, null);
					}
				}
			}.start();
		}
		
		/**
		 * A null obj sends an empty message that carries only what; otherwise obj holds the boxed
		 * number. It needs the handler made by the download thread, which creates it before its
		 * first call here.
		 */
		private void sendMsg(int what,Object obj){
			if(obj==null){
				handler.sendEmptyMessage(what);
			}else{
				Message msg = new Message();
				msg.what = what;
				msg.obj = obj;
				handler.sendMessage(msg);
			}
		}
		
		/**
		 * Stores the callback that mCallback calls, then starts the download thread.
		 */
		public void downNewAssets(WKCallback c){
			this.call = c;
			downFile();
		}
}
