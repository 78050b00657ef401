/*
 * Keeps the game's downloadable assets in an external-storage app data folder in step with a
 * server-published version. init resolves every path from the package name, creates the folders
 * and starts the remote version check. checkNext then compares the server version with the local
 * versioncode.txt. When assets are missing or older, the zip is downloaded (at once, or after a
 * confirmation dialog), the old tree is cleared, the zip is unpacked and then deleted. netVersion,
 * downLoadUrl and size are set by the check and read by the later steps, and the outcome goes to
 * call.
 */
package com.calrania.sanguoage.hot;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.calrania.sanguoage.T;
import com.calrania.sanguoage.WKHttp;
import com.calrania.sanguoage.WKHttpCallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HotUpdate {

	/**
	 * Set only in init, and used for toasts, the dialog, resource lookups and the helper
	 * constructors.
	 */
	private Activity instance;
	private String packageName = "";
	/**
	 * Field initializers run while packageName is still empty, so every path below is provisional
	 * until init recomputes them all in the same order.
	 */
	private String root = Environment.getExternalStorageDirectory().toString()
			+ "/Android/data/" + packageName;
	private String dir_hot = root + "/hotupdate";
	private String dir_assets = dir_hot + "/assets";
	private String dir_zip = dir_hot + "/zip";
	private String file_zip = dir_zip + "/assets.zip";
	/**
	 * The version file sits inside the unpacked tree, so each fresh unzip brings its own
	 * versioncode.txt.
	 */
	private String file_assets = dir_hot + "/assets/assets"; // 解压后的资源目录
	private String versionPath = file_assets + "/versioncode.txt"; // 本地资源版本文件

	/**
	 * Receives true when assets are current or newly installed, and false when the check, download
	 * or unzip fails.
	 */
	public WKCallback call;

	private void checkHotVersion() {
		System.out.println("正在检测版本..");
		// The response is read as JSON with versioncode, url and size keys.
		WKHttp.getAsync(checkHotUrl, "GET", new WKHttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				System.out.println("checkHotUrl：" + result);
				try {
					JSONObject json = new JSONObject(result);
					String versionCodeStr = json.optString("versioncode");
					// A missing key gives "" from optString, and Integer.valueOf("") throws
					// NumberFormatException, which is caught below and reported as false.
					netVersion = Integer.valueOf(versionCodeStr);
					downLoadUrl = json.optString("url");
					size = json.optString("size");
					System.out.println("下载资源大小=" + size);
					checkNext();

				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
					call.onCall(false);
				}
			}
			
			@Override
			public void onFail(String msg) {
				Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
				call.onCall(false);
			}
		});
	}

	private void checkNext() {

		// If the unpacked folder is absent, this is treated as a first install and the download
		// starts without a version comparison.
		boolean assetsExist = new File(file_assets).exists(); // 文件夹是否存在
		if (!assetsExist) {
			System.out.println("游戏资源不存在");
			downLoadAssets();
			return;
		}

		File verFile = new File(versionPath);
		if (!verFile.exists()) {
			System.out.println("版本说明文件不存在，清空重下");
			// Without a version file the contents can't be compared, so the whole dir_assets is
			// cleared and downloaded again, whether or not clearing succeeded.
			new ClearUtil(instance, new File(dir_assets)).ClearOldDir(new WKCallback() {

				@Override
				public void onCall(boolean success) {
					if (success) {
						System.out.println("清空旧资源成功！");
					}
					downLoadAssets();
				}
			});
			return;
		} else {
			String curVersion = HotUpdateUtil.txt2String(verFile);
			System.out.println("当前版本：" + curVersion);
			System.out.println("最新版本：" + netVersion);
			// trim drops a trailing newline; non-numeric text throws here, and that reaches
			// checkHotVersion's catch and reports false.
			int cur = Integer.parseInt(curVersion.trim());
			// Only a strictly lower local version triggers a download: local 3 with net 5
			// downloads, while local 5 or 6 reports true.
			if (cur < netVersion) {
				System.out.println("检测到最新版本:" + "v" + netVersion);
				downLoadAssets();
				return;
			} else {
				System.out.println("已是最新版本");
			}
		}
		call.onCall(true);
	}

	private void checkRes() {
		checkHotVersion();
	}

	// 创建热更的文件夹路径
	private void createDir(String path) {
		File newPath = new File(path);
		// Existing folders are left alone; mkdirs also creates missing parents, and a failure is
		// only logged.
		if (!newPath.exists()) {
			if (newPath.mkdirs()) {
				System.out.println("创建文件夹成功：" + path);
			} else {
				System.out.println("创建文件夹失败：" + path);
			}
		}
	}

	/** 删除旧的资源文件夹，然后解压 */
	private void deleteOldRes() {
		File assets = new File(dir_assets);
		// With nothing to clear, unzipping starts at once.
		if (!assets.exists()) {
			UnZip();
			return;
		}
		// Clearing before unzipping means files dropped from the new package don't linger; unzip
		// runs even if clearing failed.
		new ClearUtil(instance, assets).ClearOldDir(new WKCallback() {

			@Override
			public void onCall(boolean success) {
				if (success) {
					System.out.println("清空旧资源成功！");
				}
				UnZip();
			}
		});

	}

	private void downLoadAssets() {
		// Decides whether the download starts immediately or only after the user confirms in
		// showNetWorkTip.
		if (T.isWifi(instance)) {
			downLoadAssets2();
		} else {
			showNetWorkTip();
		}
	}

	private void downLoadAssets2() {
		System.out.println("开启下载..");
		System.out.println("目标文件夹：" + dir_zip);
		// Uses the downLoadUrl taken from the latest version check and writes to file_zip.
		DownLoadUtil dl = new DownLoadUtil(instance, downLoadUrl, file_zip);
		dl.downNewAssets(new WKCallback() {

			@Override
			public void onCall(boolean success) {
				if (success) {
					System.out.println("zip下载完成");
					File zip = new File(file_zip);
					// The file is checked on disk before the old assets are touched.
					if (zip.exists()) {
						System.out.println("zip文件存在！");
						deleteOldRes();
					} else {
						System.out.println("zip文件不存在！");
					}
				} else {
					System.out.println("zip下载失败");
					call.onCall(false);
				}
			}
		});

	}

	private void UnZip() {
		System.out.println("正在解压zip资源，过程不耗流量");
		// Unpacks into dir_assets, while versionPath reads dir_assets/assets, so the archive must
		// hold versioncode.txt under an assets folder for the next check to find it.
		ZipUtil zipUtil = new ZipUtil(instance, file_zip, dir_assets + "/");
		zipUtil.UnZip(new WKCallback() {

			@Override
			public void onCall(boolean success) {
				if (success) {
					System.out.println("解压完成");
					deleteZip();
				} else {
					System.out.println("解压失败");
					call.onCall(false);
				}
			}
		});

	}

	private void deleteZip() {
		File zip = new File(file_zip);
		if (zip.exists()) {
			// The delete result is not checked; success is reported either way.
			zip.delete();
			System.out.println("删除zip完成:" + file_zip);
		} else {
			System.out.println("zip没找到:" + file_zip);
		}
		call.onCall(true);
	}

	private String size = "20MB";
	/**
	 * Both are overwritten by each successful version check; netVersion is what checkNext compares
	 * against the local file.
	 */
	private int netVersion = 10000;

	/**
	 * 显示网络警告
	 * */
	private void showNetWorkTip() {
		T.e("显示网络提示");
		// Android requires dialogs to be built on the main thread, so the whole dialog setup is
		// posted there.
		instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final AlertDialog dlg = new AlertDialog.Builder(instance)
						.create();
				// Not cancelable, so the user must pick one of the two buttons.
				dlg.setCancelable(false);
				dlg.show();
				Window window = dlg.getWindow();
				// 设置窗口的内容页面,dialog_update_assets布局中定义view内容
				window.setContentView(getRId("layout", "dialog_update_assets"));

				TextView tvcontent = window.findViewById(getRId(
						"id", "content"));
				// size is inserted into the HTML text exactly as the server sent it.
				tvcontent.setText(Html
						.fromHtml("<font color=#fdfacb>检测到新版本，本次更新约</font><font color=#ff9416>"
								+ size + "</font>"));
				window.findViewById(getRId("id", "tv_cancel"))
						.setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dlg.cancel();
										// Declining the update ends the whole process.
										System.exit(0);
									}
								});

				window.findViewById(getRId("id", "tv_ok"))
						.setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Confirming starts the download regardless of network
										// type.
										downLoadAssets2();
										dlg.cancel();
									}
								});
			}
		});
	}

	/**
	 * 获取id相关
	 * 
	 * @param className
	 * @param resName
	 * @return
	 */
	public int getRId(String className, String resName) {
		// getIdentifier returns 0 when no resource of that type and name exists.
		return instance.getResources().getIdentifier(resName, className,
				instance.getPackageName());
	}

	/**
	 * Entry point: must run before anything else, because every path and the callback are set
	 * here.
	 */
	public void init(Activity instance, WKCallback call) {
		// Prints root before it is recomputed, so this shows the provisional path.
		System.out.println(root);
		this.instance = instance;
		packageName = instance.getPackageName();
		root = Environment.getExternalStorageDirectory().toString()
				+ "/Android/data/" + packageName;
		dir_hot = root + "/hotupdate";
		dir_assets = dir_hot + "/assets";
		dir_zip = dir_hot + "/zip";
		file_zip = dir_zip + "/assets.zip";
		file_assets = dir_hot + "/assets/assets"; // 解压后的资源目录
		versionPath = file_assets + "/versioncode.txt"; // 本地资源版本文件

		this.call = call;
		System.out.println("初始化..");

		// Creating dir_zip here ensures the download target folder exists before DownLoadUtil
		// writes to it.
		createDir(dir_assets);
		createDir(dir_zip);
		checkRes();
	}

	// 网络相关
	public String checkHotUrl = "http://api.example/Update/getversion";
	public String downLoadUrl = "http://downloads.example/assets.zip";

}
