/*
 * Hosts the game in a Crosswalk web view and drives its startup. Once the runtime reports ready,
 * it checks the network, optionally shows a splash for 2.5 seconds, asks an update server whether
 * a newer APK exists, runs the hot-resource update, initialises the platform SDK, configures the
 * web view and logs in. Work that touches views goes through a Handler keyed by message codes: 30
 * starts SDK init and 8 sets up the web view. Methods marked @JavascriptInterface are exposed to
 * page scripts as "sanguo" and read or write two SharedPreferences files, report device details,
 * play sounds and start payments. Activity lifecycle callbacks are forwarded to the SDK singleton.
 */
package com.calrania.sanguoage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvoro.valmelor.R;
import com.calrania.sanguoage.hot.DownLoadUtil;
import com.calrania.sanguoage.hot.HotUpdate;
import com.calrania.sanguoage.hot.WKCallback;
import com.calrania.sanguoage.sdk.SDK;
import com.calrania.sanguoage.sdk.SDKCallback;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkSettings;

@SuppressLint("SetJavaScriptEnabled")
public class Sanguo extends MyXWalkActivity2 {

	/**
	 * Set to this activity in initData and used as the Context for dialogs, toasts and callbacks;
	 * it stays null until initData runs, so onCreate must call initData before any view lookup.
	 */
	private Activity instance;
	private Handler mHandler;// 消息事件
	private String packageName = "";// 包名
	/**
	 * These initialisers run while packageName is still empty, so initData recomputes root,
	 * dir_hot and root_assets once the real package name is known; read them only after onCreate.
	 */
	private String root =Environment.getExternalStorageDirectory().toString()+ "/Android/data/" + packageName;//应用数据目录
	private String dir_hot = root + "/hotupdate"; 								// 热更新目录
	private String root_assets = dir_hot + "/assets/assets";  																// assets目录														
	private boolean noNet = false;  // 检测网络状态
	private MyXWalkView mWebView; // 声明主窗口
	private XWalkSettings webSettings;  // 声明窗口设置
	private Dialog enterUpdateErrorMessage;

	/**
	 * The downloaded APK is written to the external storage root under this name, and
	 * installUpdate opens the same path, so both must keep using this field.
	 */
	private String UPDATE_SAVENAME = "Sanguo_update_tmp.apk";
	/**
	 * Compared with the server's versioncode in checkVersion; initData replaces this default
	 * before any check runs.
	 */
	private int this_version = 104;
	private HttpUtils http;
	/**
	 * Body of the server-info response, stored by getService after login and returned unchanged to
	 * scripts by getserverdata; empty until then.
	 */
	private String serviceData = "";// 服务器设置的信息
	private ProgressDialog mDialog; //网络延迟时出现等待界面
	private AlertDialog networkErrorDialog;  //网络错误提示框
	private String uuid;
	/**
	 * Keeps MenuGameAlert from stacking dialogs on repeated menu presses; both dialog buttons
	 * reset it.
	 */
	private boolean ismenuShow = false; //菜单控制，是否已经显示
	/**sounds  音乐音频管理**/
	private HashMap<Object, PlatformSound> sounds = new HashMap<Object, PlatformSound>();
	/**
	 * Set by the page through setInMain; onPause and onResume stop or replay music only once this
	 * is true.
	 */
	public boolean isMain = false; //是否已进入主场景
	private LocationManager locationManager;
	private LocationListener locationListener;
	private String provider;
	/**
	 * Checked by playmusic; the menu's logout button clears it and setInMain sets it again.
	 */
	public boolean canPlaySound = true;   //音乐开关
	private ProgressDialog pBar;   //等待
	private Channel channel;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		setContentView(R.layout.act_main);
		// Hidden until getService succeeds, so no page is shown before login has finished.
		mWebView = instance.findViewById(R.id.wv);  //主界面出来后的view
		mWebView.setVisibility(View.GONE);
		T.e("正在加载XWalk内核");
	}
	
	//检查是否需要强制更新
	private void checkVersion() {

		// The request carries the SDK channel and the platform; the reply is expected as JSON with
		// versioncode, url, size and isforce.
		String url = "http://update.game.example/Update/update"  + "?"
				+ "channel" +  "=" +  SDK.getInstance().sdkchannel +"&"
				+"platform" +"=" + "android";
		// Every failure path here falls through to checkHotRes, so startup goes on: no response,
		// empty body, bad JSON, a non-numeric version, or a version that is not newer. Only a
		// newer version diverts to updateDialog. For example, versioncode "105" against
		// this_version 104 opens the dialog, while "104" goes straight to the hot update.
		WKHttp.getAsync(url, "GET", new WKHttpCallback() {

			public void onFail(String result) {
				checkHotRes();// 检测更新
			}

			@Override
			public void onSuccess(String result) {
				if (TextUtils.isEmpty(result)) {
					checkHotRes();
				} else {
					T.e("强更检测：" + result);
					try {
						JSONObject j = new JSONObject(result);
						String versioncode = j.optString("versioncode");
						String update_url = j.optString("url");
						String updatesize = j.optString("size");
						int isforce = j.optInt("isforce");

						// A missing key gives "" from optString, and Integer.valueOf throws
						// NumberFormatException on it, which the catch below handles.
						int version = Integer.valueOf(versioncode);

						if (version > this_version) {
							updateDialog(update_url, updatesize, isforce);  //更新对话框的显示按钮
						} else {  //检测更新
							checkHotRes();
						}
					} catch (JSONException | NumberFormatException e) {
						T.e(e.toString());
						checkHotRes();
					}
				}
			}
		});
	}

	/**
	 * Runs the resource hot update. On success, message 30 makes initSDK run on the handler's
	 * thread. On failure only a toast is shown, and nothing here continues startup.
	 */
	private void checkHotRes() {
		HotUpdate hotUpdate = new HotUpdate();
		hotUpdate.init(instance, new WKCallback() {

			@Override
			public void onCall(boolean success) {
				if(success) {
					mHandler.sendEmptyMessage(30);
				}else {
					T.toast("更新失败",instance);
				}
			}
		});
	}


	/**
	 * MessageHandler
	 * 
	 */
	@SuppressLint("HandlerLeak")
	private Handler createHandler() {
		// Built without an explicit Looper, the Handler binds to the thread that calls
		// createHandler, the UI thread in onCreate. Messages sent from network or SDK callbacks
		// therefore do their dialog and view work on the UI thread.
		return new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Built once and reused, and not cancellable, so the user must pick a button;
					// both end the process, the second after opening Wi-Fi settings.
					if (networkErrorDialog == null) {
						networkErrorDialog = new AlertDialog.Builder(instance)
								.setTitle("设置网络")
								.setMessage("网络错误，请检查手机网络设置。")
								.setPositiveButton(
										"退出应用",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												System.exit(0);
											}
										})
								.setNegativeButton("设置网络",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent wifiSettingsIntent = new Intent(
														Settings.ACTION_WIFI_SETTINGS);
												startActivity(wifiSettingsIntent);
												System.exit(0);
											}
										}).create();
						networkErrorDialog.setCancelable(false);
					}

					if (!networkErrorDialog.isShowing())
						networkErrorDialog.show();
					break;

				case 1:
					// A new spinner dialog is made on every message 1 with msg.obj as its text, so
					// obj must be a String; message 2 cancels only the most recent one.
					mDialog = new ProgressDialog(instance);
					mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 圆圈
					mDialog.setIndeterminate(true);
					String message = (String) msg.obj;
					mDialog.setMessage(message);
					if (!mDialog.isShowing()) {
						mDialog.show();
					}
					break;

				case 2:
					if (mDialog != null) {
						mDialog.cancel();
					}
					break;
				case 4:
					// Built once and reused; the retry button has no action of its own, and the
					// settings button opens Wi-Fi settings and then ends the process.
					if (enterUpdateErrorMessage == null) {
						enterUpdateErrorMessage = new AlertDialog.Builder(
								instance)
								.setTitle("更新版本网络出错")
								.setMessage("网络错误，请重新尝试或是检查手机网络设置。")
								.setPositiveButton(
										"重新尝试",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										})
								.setNegativeButton("设置网络",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent wifiSettingsIntent = new Intent(
														Settings.ACTION_WIFI_SETTINGS);
												startActivity(wifiSettingsIntent);
												System.exit(0);
											}
										}).create();
						enterUpdateErrorMessage.setCancelable(false);
					}

					if (!enterUpdateErrorMessage.isShowing())
						enterUpdateErrorMessage.show();
					break;
				case 5: //取消进度条的显示
					if (mDialog != null) {
						pBar.cancel();
					}
					installUpdate();//安装下载的安装包
					break;
				case 8:
					// Runs only after SDK init succeeds. Remote debugging is on only when the app
					// is built debuggable. The global XWalk preferences are set before any page is
					// loaded, then the bridges are registered and login starts.
					XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING,
							(getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
					// 允许文件访问任意来源
					XWalkPreferences.setValue(
							XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE,
							true);
					// 设置是否允许 JavaScript 自动打开窗口
					XWalkPreferences.setValue(
							XWalkPreferences.JAVASCRIPT_CAN_OPEN_WINDOW,
							true);
					XWalkPreferences.setValue(
							XWalkPreferences.SUPPORT_MULTIPLE_WINDOWS,
							true);
					// 启用JavaScript
					XWalkPreferences.setValue(XWalkPreferences.ENABLE_JAVASCRIPT,
							true);
					// Page scripts call into this activity as "sanguo" and into the Channel object
					// as "channel"; renaming either breaks those pages.
					mWebView.addJavascriptInterface(instance, "sanguo");
					mWebView.addJavascriptInterface(channel, "channel");
					// 浏览设置
					webSettings = mWebView.getSettings();
					webSettings.setUseWideViewPort(true);
					mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					mWebView.setUIClient(new MyXWalkUIClient(mWebView, instance));
					mWebView.setResourceClient(new MyXWalkResourceClient(
							mWebView));
					sgLogin();
					break;

				case 9:
					Toast.makeText(instance, (String) msg.obj, Toast.LENGTH_LONG)
							.show();
					break;


				case 10:
					// Message 10 sets the bar's maximum and resets progress to 0, and message 11
					// sets an absolute position rather than adding to it; obj must be an Integer
					// in both.
					int maxfile = (Integer)msg.obj;
					pBar.setMax(maxfile);
					pBar.setProgress(0);
					break;

				case 11: //改变文件包加载进度
					int addValue = (Integer)msg.obj;
					pBar.setProgress(addValue);
					break;

				case 17:
					// Sent by openServiceHack; the page opens in whatever app handles ACTION_VIEW
					// for the URI, outside the web view.
					String url="http://203.0.113.1:8999/service_hack.html";
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
					startActivity(myIntent);
					break;
				// Posted by checkHotRes after a successful hot update, which continues startup
				// with SDK init.
				case 30:
					initSDK();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 获取网络信息
	 */
	@JavascriptInterface
	private String getNetWorkInfo() {		
		// Returns "UNKNOWN" when there is no active network. It returns "WIFI" when the type name
		// is WIFI; otherwise the APN extra info is matched against known names. For example, extra
		// info "cmnet" gives "CMNET", and any unlisted APN stays "UNKNOWN". Each comparison is
		// written constant.equals(extraInfo), so a null extra info does not throw.
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);   
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();   
		String netType = "UNKNOWN";
		if (mNetworkInfo == null) {
			return netType;
		}
		String extraInfo = mNetworkInfo.getExtraInfo();
		if (mNetworkInfo.getTypeName().equals("WIFI")){
			netType="WIFI";
		}else if ("uninet".equals(extraInfo)){
			netType="UNINET";
		}else if("uniwap".equals(extraInfo)){
			netType="UNIWAP";
		}else if("3gwap".equals(extraInfo)){
			netType="WAP_3G";
		}else if ("3gnet".equals(extraInfo)){
			netType="NET_3G";
		}else if("cmwap".equals(extraInfo)){
			netType="CMWAP";
		}else if("cmnet".equals(extraInfo)){
			netType="CMNET";
		}else if("ctwap".equals(extraInfo)){ 
			netType="CTWAP";
		}else if("ctnet".equals(extraInfo)){
			netType="CTNET";
		} 
		return netType;
	}

	/**
	 * The order matters: SDK_onCreate runs first, then instance and the storage paths are set,
	 * then channel, version and UUID, and the Handler is created last. An exception from
	 * SDK_onCreate is only printed, so creation continues.
	 */
	private void initData() {
		T.e("-----------onCreate");

		try {
			SDK.getInstance().SDK_onCreate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		instance = Sanguo.this;
		packageName = this.getPackageName();
		
		root = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + packageName;
		dir_hot = root + "/hotupdate";
		root_assets = dir_hot + "/assets/assets";	
		
		T.e("----------------" + packageName);
		channel = new Channel();
		this_version = T.getVersionCode(instance);
		// 获取游戏UUID
		uuid = getPre("uuid");
		// getPre returns null for a missing key, so the first launch takes this branch and the
		// UUID is stored under "uuid" in the "sanguoUser" file.
		if (uuid == null || uuid.length()==0) {
			try {
				uuid = UUID.randomUUID().toString();
				setPre("uuid", uuid);
			} catch (Exception e) {
				// The value written here is "10000" followed by a random 0–9999; for example, a
				// random 0.4321 becomes 4321, giving "100004321".
				setPre("uuid", "10000" + (int) (Math.random() * 10000));
				System.out.println(e.toString());
			}
		}

		mHandler = createHandler();
	}

	/** 安装新的包 */
	private void installUpdate() {
		// Hands the APK at the external storage root to the package installer through ACTION_VIEW
		// with the package-archive MIME type; the path must match savePath in updateDialog.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), UPDATE_SAVENAME)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**更新资源对话框
	 * isForce 0：普通更新，1：强制更新
	 * **/
	private void updateDialog(final String updateurl,String size, final int isForce) {
		// Shows a custom, non-cancellable dialog with the download size highlighted. On cancel,
		// isForce 1 ends the process and any other value continues with the hot update.
		final AlertDialog dlg = new AlertDialog.Builder(instance)
				.create();
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_update_assets);
		TextView content = window.findViewById(R.id.content);
		content.setText(Html.fromHtml("<font color=#fdfacb>检测到新版本，本次更新约</font>" +
				"<font color=#ff9416>"+size+"</font>"));

		window.findViewById(R.id.tv_cancel).setOnClickListener( new View.OnClickListener() {
					public void onClick(View v) {
						dlg.cancel();
						if(isForce==1) {
							System.exit(0);
						}else {
							checkHotRes();
						}
					}
				});
		window.findViewById(R.id.tv_ok).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Download goes to the same root path installUpdate reads; a failed
						// download is treated like cancel, ending the process when forced and
						// otherwise going on to the hot update.
						String savePath = Environment.getExternalStorageDirectory().toString()+ "/" + UPDATE_SAVENAME;

						DownLoadUtil download = new DownLoadUtil(
								instance, updateurl, savePath);
						download.downNewAssets(new WKCallback() {
							
							@Override
							public void onCall(boolean success) {
	
								if(success) {
									installUpdate();
								}else {
									if(isForce == 1) {
										System.exit(0);
									}else {
										checkHotRes();
									}
								}
								
							}
						});
						// The dialog closes as soon as the download starts; the result arrives
						// later through the callback.
						dlg.cancel();
					}
				});
	}

	@JavascriptInterface
	public void JsTest() {
		// Bridge calls from scripts do not arrive on the UI thread, so the toast is posted there.
		instance.runOnUiThread(new Runnable() {

			public void run() {
				Toast.makeText(instance,"哈哈哈", Toast.LENGTH_SHORT).show();
			}
		});
	}

	

	
	
	@JavascriptInterface
	public String JsTest2() {
		return "我来自android";
	}


	/**
	 * 游戏登录2
	 * 
	 * @param url
	 */
	public void LoginGame2(String url) {
		// 添加UUID
		url += "&uuid=" + getUUID();
		// Appends "&uuid=", so the given url must already contain a query string.
		mWebView.load(url, null);
	}

	/**
	 * 展示菜单弹窗
	 */
	public void MenuGameAlert() {
		// The confirm button stops background music and disables further music, logs out through
		// the SDK and, on success, starts sgLogin again; the cancel button only closes the menu.
		if (!ismenuShow) {
			ismenuShow = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog dlg = builder.create();
			if (!dlg.isShowing()) {
				dlg.show();
			}

			Window window = dlg.getWindow();
			dlg.setCancelable(false);
			window.setContentView(R.layout.menu_dialog);
			window.findViewById(R.id.btn_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.dismiss();
							ismenuShow = false;
							// 关闭后台音乐
							canPlaySound = false;
							stopsound("bgmusic");
							SDK.getInstance().Logout(new SDKCallback() {
								public void onFail(String result) {
									ToastGame(result);
								}

								@Override
								public void onSuccess(Object result) {
									sgLogin();// 登录
								}
							});
						}
					});

			window.findViewById(R.id.btn_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.dismiss();
							ismenuShow = false;

						}
					});
		}
	}
	
	/**
	 * 自定义Toast
	 * 
	 * @param msg
	 */
	public void ToastGame(String msg) {
		// Despite the name, shows a modal alert with one dismiss button rather than a Toast.
		new AlertDialog.Builder(instance)
				.setTitle("提示")
				.setMessage(msg)
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						}).show();
	}


	@JavascriptInterface
	public void addRenRenutton() {
		mHandler.sendEmptyMessage(15);
	}

	@JavascriptInterface
	public void createSound(final String soundName, final String filepath) {
		// Only the first registration for a name is kept; a later call with the same name and a
		// different file is ignored. Each sound gets loop count 1 and volume 100.
		if (sounds.get(soundName) == null) {
			Sound_MM_API_S sound = new Sound_MM_API_S(instance, 0,filepath);
			sound.setLoopCount(1);
			sound.setVolume(100);
			sounds.put(soundName, sound);
		}
	}

	public void destroySound() {
		MP3Util.getInstance(instance).destroy();
	}

	@JavascriptInterface
	public void enterSdkUserCenter() {
	}

	@JavascriptInterface
	public void freeSound() {
		// After this, every sound must be registered again through createSound before playSound
		// finds it.
		sounds.clear();
		sounds = new HashMap<Object, PlatformSound>();
	}
	
	@JavascriptInterface
	public String getAPPLS(final String key) {
		// Reads the "sanguoAppLs" file written by setAPPLS; a missing key returns null, and ""
		// comes back only when reading throws.
		String value = "";
		try {
			value = this.getSharedPreferences("sanguoAppLs", Context.MODE_PRIVATE).getString(key, null);
			return value;
		} catch (Exception e) {
			return value;
		}
	}

	@JavascriptInterface
	public String getAndroidID() {
		// 开放Android id
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@JavascriptInterface
	public String getArea() {
		return "";
	}

	@JavascriptInterface
	public String getBrowser() {
		return "";
	}

	@JavascriptInterface
	public String getCardinfo() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getLine1Number();
		
	}
	
	@JavascriptInterface
	public String getChannelPw() {
		return getPre("sanguoch");
	}

	@JavascriptInterface
	public String getDeivce() {
		return "android";
	}

	@JavascriptInterface
	public String getEntertypePw() {
		return getPre("sanguoet");
	}

	@JavascriptInterface
	public String getIMEI() {
		// Returns sixteen zeros when the telephony call throws, for example a SecurityException
		// without the phone-state permission.
		String imei = "0000000000000000";
		try {
			TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			imei = phoneMgr.getDeviceId();
		} catch (Exception e) {
			imei = "0000000000000000";
		}
		return imei;
	}

	@JavascriptInterface
	public String getIMSI() {
		String imsi = "0000000000000000";
		try {
			TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			imsi = phoneMgr.getSubscriberId();
		} catch (Exception e) {
			imsi = "0000000000000000";
		}
		return imsi;
	}

	@JavascriptInterface
	public String getLastName() {
		return getPre("sanguoname");
	}

	@JavascriptInterface
	public String getLastPw() {
		return getPre("sanguopw");
	}

	@JavascriptInterface
	public String getManufacturer() {
		// Returns Build.PRODUCT, not Build.MANUFACTURER.
		return Build.PRODUCT;
	}

	@JavascriptInterface
	public String getModel() {
		// Produces "BRAND:a-PRODUCT:b-BOARD:c-DEVICE:d-MODEL:e-DISPLAY:f". Field values can
		// themselves contain hyphens, so split on the "KEY:" labels rather than on "-".
		StringBuilder builder = new StringBuilder();
		builder.append("BRAND:").append(Build.BRAND).append("-");
		builder.append("PRODUCT:").append(Build.PRODUCT).append("-");
		builder.append("BOARD:").append(Build.BOARD).append("-");
		builder.append("DEVICE:").append(Build.DEVICE).append("-");
		builder.append("MODEL:").append(Build.MODEL).append("-");
		builder.append("DISPLAY:").append(Build.DISPLAY);
		return builder.toString();
	}

	/**
	 * 网络类型
	 */
	@JavascriptInterface
	public String getNetworkFashion() {
		return getNetWorkInfo();
	}

	@JavascriptInterface
	public String getPasswordPw() {
		return getPre("sanguouserpw");
	}

	@JavascriptInterface
	public String getPdeivce() {
		return T.getSDK();
	}

	@JavascriptInterface
	public String getPre(final String key) {
		// Reads the "sanguoUser" file shared with setPre and the stored login fields; a missing
		// key returns null, and "" only on an exception.
		String value = "";
		try {
			value = this.getSharedPreferences("sanguoUser", Context.MODE_PRIVATE).getString(key, null);
			return value;
		} catch (Exception e) {
			return value;
		}
	}

	@JavascriptInterface
	public String getQuickPW() {
		// Takes a random UUID, drops its hyphens and keeps the first 7 hex characters;
		// "1b4e28ba-2fa1-..." gives "1b4e28b".
		return UUID.randomUUID().toString().replaceAll("-", "").substring(0, 7);
	}

	@JavascriptInterface
	public String getQuickUid() {
		// Appends the last 8 digits of the millisecond clock to "sg"; a clock of 1234567890123
		// gives "sg67890123". Because of the prefix, isGuest reports such ids as guests once
		// stored as the last name.
		String s = "" + System.currentTimeMillis();
		s = "sg" + s.substring(s.length() - 8, s.length());
		return s;
	}

	@JavascriptInterface
	public String getServerId() {
		return getPre("serverid");
	}

	@JavascriptInterface
	public String getServerPw() {
		
		return getPre("sanguoserver");
	}

	/**
	 * On success, stores the body in serviceData, shows the web view and loads the success page
	 * with the SDK token, channel and UUID; on failure, shows the message in an alert.
	 */
	public void getService(final String url) {
		T.e("开始请求服务器信息");
		WKHttp.getAsync(url, "GET", new WKHttpCallback() {
			@Override
			public void onFail(String result) {
				T.i("请求服务器信息失败");
				ToastGame(result);
			}

			@Override
			public void onSuccess(String result) {
				if (mWebView != null) {
					T.i("请求服务器信息成功,跳转到success.html");
					serviceData = result;
					mWebView.setVisibility(View.VISIBLE);
					String s = "http://www.game.example/success.html"+ "?token="+ SDK.getInstance().token
							+ "&channel=" + SDK.getInstance().sdkchannel+"&uuid="+getUUID();
					T.i(s);
					mWebView.load(s,null);
				}
			}
		});
	}

	@JavascriptInterface
	public String getUUID() {
		return uuid;
	}

	@JavascriptInterface
	public String getUsernamePw() {
		return getPre("sanguoun");
	}

	@JavascriptInterface
	public int getVersion() {
		return this_version;
	}

	@JavascriptInterface
	public void getloaction(final String function) {
		
	}

	@JavascriptInterface
	public String getserverdata() {
		return serviceData;
	}

	@JavascriptInterface
	public void goWyxBackGame() {
	}

	/**
	 * 初始化SDK
	 */
	public void initSDK() {
		T.e("开始初始化..");
		// On success, initialises AndroidUtils and posts message 8 to configure the web view and
		// log in; on failure, only an alert is shown.
		SDK.getInstance().initSDK(instance, new SDKCallback() {
			
			@Override
			public void onFail(String result) {
				ToastGame(result);
			}
			
			@Override
			public void onSuccess(Object result) {
				T.e("初始化完成");
				AndroidUtils.init(instance);
				mHandler.sendEmptyMessage(8);
			}
		});
	}

	@JavascriptInterface
	public void intvidfriend(String data) {
	}

	@JavascriptInterface
	public int isGuest() {
		// Returns 1 when the stored last name contains "sg" anywhere, not only at the start, and 0
		// when no name is stored.
		String id = getLastName();
		if (id == null || id.indexOf("sg") == -1)
			return 0;
		else
			return 1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDK.getInstance().SDK_onActivityResult(requestCode, resultCode, data);// 回调
	}

	@Override
	public void onDestroy() {
		// SDK teardown comes first; any exception is printed so that super.onDestroy is always
		// reached.
		try {
			SDK.getInstance().SDK_onDestroy();
			if (locationManager != null) {
				locationManager.removeUpdates(locationListener);
				locationManager.setTestProviderEnabled(provider, false);
				freeSound();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts the exit flow and Menu opens the game menu; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitGameAlert();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			MenuGameAlert();
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDK.getInstance().SDK_onNewIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			SDK.getInstance().SDK_onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Music is stopped only after the page has reached the main scene; errors are printed and
		// do not interrupt the pause.
		if (mWebView != null&&isReady){
			try {
				if (isMain) {
					T.e("onPause,isReady,停止播放声音");
					stopsound("bgmusic");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	
		SDK.getInstance().SDK_onReStart();
	}

	@Override
	public void onResume() {
		T.e("onResume");
		try {
			SDK.getInstance().SDK_onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mWebView != null&&isReady) {
			try {
				T.e("onResume,isReady");
				// Timers and page visibility are restored before the page's replayvoice() function
				// is run through a javascript: URL, which restarts the page's own music;
				// super.onResume runs last.
				mWebView.resumeTimers();
				mWebView.onShow();
				if (isMain) {
					T.e("onResume,isReady,播放声音");
					mWebView.load("javascript: replayvoice()",null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onResume();
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		SDK.getInstance().SDK_onStart();
	}

	@Override
	protected void onStop() {
		SDK.getInstance().SDK_onStop();
		super.onStop();
	}
	
	@Override
	public void onXWalkReady2() {
		T.e("加载XWalk内核成功");
		
		T.e("检测网络状态：");
		if (!T.isNetworkAvailable(instance)) {
			if (!noNet) {
				mHandler.sendEmptyMessage(0);
				noNet = true;
			}
		} else {
			AndroidBug5497Workaround.assistActivity(instance);
			if (SDK.getInstance().splashByGame) { //闪屏由游戏显示
				checkVersion();
			}else{
				//设置app启动闪屏
				final Splash splash = new Splash(instance);// splash动画显示设置
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						splash.dismiss();
						checkVersion();
					}
				}, 2500L);
			}
		}
	}

	@JavascriptInterface
	public void openServiceHack() {
		mHandler.sendEmptyMessage(17);
	}

	@JavascriptInterface
	public void openpay(String data) {
		// The single-argument form from scripts pays with gift 0.
		openpay(data, 0);
	}

	@JavascriptInterface
	public void openpay(final String amount, final int gift) {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				// The gift value is stored on the shared SDK instance just before pay, so pay
				// reads it from there.
				SDK.getInstance().gift = gift;
				SDK.getInstance().pay(amount, new SDKCallback() {
					@Override
					public void onFail(String result) {
						ToastGame(result);
					}
					
					@Override
					public void onSuccess(Object result) {
						ToastGame((String)result);
					}
				});
			}
		});
	}

	@JavascriptInterface
	public void openwyx() {
	}

	public void pauseSound() {
		MP3Util.getInstance(instance).pauseSound();
	}

	@JavascriptInterface
	public void playSound(final String soundName) {
		if (sounds.get(soundName) != null) {
			sounds.get(soundName).play();
		}
	}

	@JavascriptInterface
	public void playmusic(final String soundkey, final String type) {
		T.e("playmusic");
		// Ignored while canPlaySound is false; music files are resolved under the hot-update
		// assets directory.
		if (canPlaySound) {
			// 播放音乐
			MP3Util.getInstance(instance).playmusic(soundkey, type,root_assets);
		}
	}

	@JavascriptInterface
	public void relogin() {
	}

	public void resumeSound() {
		MP3Util.getInstance(instance).resumeSound();
	}

	/**
	 * 发送成功
	 */
	@JavascriptInterface
	public void sendSuccess() {
		instance.runOnUiThread(new Runnable() {

			public void run() {
				T.i( "加载server.html页面");
				// Loads server.html from the hot-update assets directory through a file URL, so
				// the hot update must already have placed it there.
				String s = "file://" + root_assets + "/server.html?type=0";
				T.i(s);
				mWebView.load(s, null);
			}
		});
	}

	@JavascriptInterface
	public void setAPPLS(final String key, final String msg) {
		try {
			// commit writes synchronously; any exception is swallowed, so the value may be
			// silently missing.
			SharedPreferences.Editor editor = this.getSharedPreferences("sanguoAppLs", Context.MODE_PRIVATE).edit();
			editor.putString(key, msg);
			editor.commit();
		} catch (Exception e) {
		}
	}

	@JavascriptInterface
	public void setChannelPw(final String msg) {
		setPre("sanguoch", msg);
	}

	@JavascriptInterface
	public void setEntertypePw(final String msg) {
		setPre("sanguoet", msg);
	}

	@JavascriptInterface
	public void setInMain() {
		T.e("进入主场景");
		canPlaySound = true;
		isMain = true;
	}

	@JavascriptInterface
	public void setLastName(final String msg) {
		setPre("sanguoname", msg);
	}

	@JavascriptInterface
	public void setLastPw(final String msg) {
		setPre("sanguopw", msg);
	}

	@JavascriptInterface
	public void setPasswordPw(final String msg) {
		setPre("sanguouserpw", msg);
	}

	@JavascriptInterface
	public void setPre(final String key, final String msg) {
		try {
			SharedPreferences.Editor editor = this.getSharedPreferences("sanguoUser", Context.MODE_PRIVATE).edit();
			editor.putString(key, msg);
			editor.commit();
		} catch (Exception e) {
		}
	}

	@JavascriptInterface
	public void setServerId(String msg) {
		setPre("serverid", msg);
		// Also sets the SDK's zoneId, so later SDK calls use the server chosen in the page.
		SDK.getInstance().zoneId= msg;
	}

	@JavascriptInterface
	public void setServerPw(final String msg) {
		setPre("sanguoserver", msg);
	}
	
	@JavascriptInterface
	public void setUsernamePw(final String msg) {
		setPre("sanguoun", msg);
	}
	
	public void sgLogin() {
		T.e("开始登录..");
		SDK.getInstance().Login(new SDKCallback(){

			@Override
			public void onFail(String result) {
				ToastGame(result);
				
			}

			@Override
			public void onSuccess(Object result) {
				T.e("平台登录成功");
				T.e("platformId=" + SDK.getInstance().platformID);
				// The login result is turned into a string and used as the URL for the server-info
				// request.
				getService(result+"");//请求跳转url设置的信息页面
			}
			
		});
	}

	public void showExitGameAlert() {
		// When exitByGame is false, the SDK runs its own exit flow and the process ends on
		// success; otherwise the game's own dialog asks for confirmation.
		if(!SDK.getInstance().exitByGame){
			SDK.getInstance().exit(new SDKCallback(){
				@Override
				public void onFail(String result) {
					ToastGame(result);
				}

				@Override
				public void onSuccess(Object result) {
					System.exit(0);
				}
				
			});
		}else{

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog dlg = builder.create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.shrew_exit_dialog);
			ImageButton ok = window.findViewById(R.id.btn_ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.exit(0);
				}
			});
			ImageButton cancel = window.findViewById(R.id.btn_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}

	}

	@JavascriptInterface
	public void stopsound(String soundkey) {
		MP3Util.getInstance(instance).stopsound(soundkey);
	}
}
