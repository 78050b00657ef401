/*
 * Extracts a zip file into a directory on a background thread while a spinner dialog shows. UnZip
 * stores the callback, builds a handler on the activity's main looper, and starts a thread. That
 * thread posts 4 (show the dialog), runs unzip, then posts 0 on success or 1 on any exception. The
 * handler runs on the main thread, dismisses the dialog and calls onCall with true or false. All
 * three messages come from the same thread through the same handler, so they are handled in send
 * order and the dialog exists before it is dismissed.
 */
package com.calrania.sanguoage.hot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

	private Activity ctx;
	private ProgressDialog pBar;// 进度条
	private WeakRefHandler handler;
	private String zipPath;
	private String outDir;
	private WKCallback call;

	public ZipUtil(Activity act, String zipPath, String outDir) {
		this.ctx = act;
		this.zipPath = zipPath;
		this.outDir = outDir;
	}

	private Handler.Callback mCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (pBar != null)
					pBar.dismiss();
				// call is assigned in UnZip before the thread starts, so it is set when message 0
				// or 1 arrives.
				call.onCall(true);
				break;

			case 1:
				if (pBar != null)
					pBar.dismiss();
				call.onCall(false);
				break;

			case 4:
				pBar = new ProgressDialog(ctx);
				pBar.setTitle("正在解压资源");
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

	// 解压 zipPath 到 outDir
	private void unzip() throws IOException {
		File out = new File(outDir);
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File f = new File(out, entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// Parent directories are created for every file entry because an archive need not
				// list its directory entries first.
				f.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(f);
				try {
					int n;
					// read returns -1 at the end of the current entry, not of the archive, so each
					// file receives only its own bytes.
					while ((n = zis.read(buffer)) != -1) {
						os.write(buffer, 0, n);
					}
				} finally {
					os.close();
				}
			}
		} finally {
			zis.close();
		}
	}

	public void UnZip(WKCallback c) {
		this.call = c;
		handler = new WeakRefHandler(mCallback, ctx.getMainLooper());
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(4);
				try {
					unzip();
					System.out.println("解压到：" + outDir);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
}
