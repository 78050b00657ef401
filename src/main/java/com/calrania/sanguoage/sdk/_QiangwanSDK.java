/*
 * Adapts the KYGameSdk channel SDK to the game's BaseSDK interface. getInstance creates a single
 * instance and, on first use, sets shared flags on SDK. initSDK registers one event receiver that
 * routes login, payment and logout events to the callback fields stored by Login, pay, Logout and
 * exit. Those fields must therefore be set before the matching event arrives. Lifecycle hooks run
 * the base handling and then forward to KYGameSdk. Payment first creates an order on the game
 * server over HTTP, then builds role and pay requests from the reply and hands them to KYGameSdk.
 */
package com.calrania.sanguoage.sdk;

import android.app.Activity;
import android.content.Intent;

import com.calrania.sanguoage.T;
import com.calrania.sanguoage.WKHttp;
import com.calrania.sanguoage.WKHttpCallback;
import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYSDKEventReceiver;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.bean.UserInfo;

import org.json.JSONObject;

public class _QiangwanSDK extends BaseSDK {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static _QiangwanSDK mInstance;
	private SDKCallback initCallBack;
	private Activity act;
	private SDKCallback loginCallBack;
	private SDKCallback logoutCallBack;
	private SDKCallback payCallback;
	/**
	 * Parsed from pay's string argument and truncated to an int in doPay.
	 */
	private float amount = 1;
	
	public static _QiangwanSDK getInstance() {
		if (mInstance == null) {
			mInstance = new _QiangwanSDK();
			// The channel name set here is later embedded in the login URL.
			SDK.getInstance().sdkchannel = "valmelor";
			SDK.getInstance().exitByGame = false; //不需要显示渠道退出按钮
			SDK.getInstance().splashByGame = false; 
		}
		return mInstance;
	}

	@Override
	public void initSDK(Activity act, SDKCallback initCallBack) {
		this.act = act;
		this.initCallBack = initCallBack;
		// initCallBack gets success at once, before the receiver is registered and before
		// KYGameSdk.onCreate runs.
		this.initCallBack.onSuccess("初始化成功");
		KYGameSdk.registerSDKEventReceiver(new KYSDKEventReceiver() {
			@Override
			public void onLoginSuccess(UserInfo info) {
				String userId = info.getUserId();
				String token = info.getAccessToken();
				// Stored on the shared SDK object; doPay later reads platformID as both uid and
				// username.
				SDK.getInstance().platformID = userId;
				SDK.getInstance().token = token;
				// 登录完成即可调取进入游戏的接口
				String channel = SDK.getInstance().sdkchannel;
				String url = "http://api.example/Xmw/getServerAppqkby?channel="
						+ channel + "&token=" + token + "&username="
						+ userId + "&isapp=1";
				// The login callback receives a server URL built from the channel, token and user
				// id, not the user data itself.
				loginCallBack.onSuccess(url);
			}

			@Override
			public void onPaySuccess() {
				payCallback.onSuccess("支付成功");
			}
			
			
			@Override
			public void onPayFailure(int code, String message) {
				// The code and message are dropped; the caller sees only a fixed text.
				payCallback.onFail("支付失败");
			}

			@Override
			public void onLoginFailure() {
				loginCallBack.onFail("登录失败");
			}

			@Override
			public void onLogout() {
				// logoutCallBack holds whichever callback was set last, by Logout or by exit.
				logoutCallBack.onSuccess("退出成功");
			}

			@Override
			public void onExitGame() {
				// Finishes the activity and then kills the process.
				_QiangwanSDK.this.act.finish();
				System.exit(0);
			}
		});
		// Called only after the receiver is registered.
		KYGameSdk.onCreate(act, null);
	}

	@Override
	public void SDK_onResume() {
		super.SDK_onResume();
		// Each lifecycle hook runs the base class first and then passes the same arguments to
		// KYGameSdk; onStart is the one that isn't forwarded.
		KYGameSdk.onResume();
	}

	@Override
	public void SDK_onStart() {
		super.SDK_onStart();
	}

	@Override
	public void SDK_onActivityResult(int requestCode, int resultCode, Intent data) {
		super.SDK_onActivityResult(requestCode, resultCode, data);
		KYGameSdk.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void SDK_onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.SDK_onRequestPermissionsResult(requestCode, permissions, grantResults);
		KYGameSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void SDK_onPause() {
		super.SDK_onPause();
		KYGameSdk.onPause();
	}

	@Override
	public void SDK_onDestroy() {
		super.SDK_onDestroy();
		KYGameSdk.onDestroy();
	}

	@Override
	public void SDK_onStop() {
		super.SDK_onStop();
		KYGameSdk.onStop();
	}

	@Override
	public void SDK_onReStart() {
		super.SDK_onReStart();
		KYGameSdk.onReStart();
	}

	@Override
	public void SDK_onNewIntent(Intent intent) {
		super.SDK_onNewIntent(intent);
		KYGameSdk.onNewIntent(intent);
	}

	@Override
	public void Login(SDKCallback loginCallBack) {
		this.loginCallBack = loginCallBack;
		// If already logged in, the callback is only stored and no login starts, so this call gets
		// no answer.
		if (!KYGameSdk.isLogged()) {
			KYGameSdk.login();
		}
	}

	@Override
	public void Logout(SDKCallback logoutCallBack) {
		this.logoutCallBack = logoutCallBack;
		// Likewise, logging out while not logged in only stores the callback.
		if (KYGameSdk.isLogged()) {
			KYGameSdk.logout();
		}
	}

	@Override
	public void exit(SDKCallback logoutCallBack) {
		this.logoutCallBack = logoutCallBack;
		// A resulting exit event goes to onExitGame, which ends the process.
		KYGameSdk.onExit();
	}

	@Override
	public void pay(String amount, SDKCallback callback) {
		// Float.valueOf throws on non-numeric text; "6.0" becomes 6.0f.
		this.amount = Float.valueOf(amount);
		this.payCallback = callback;
		doPay();
	}

	private void doPay() {
		String userid = SDK.getInstance().platformID;
		String serverId = SDK.getInstance().zoneId;
		// The cast truncates: 6.9 becomes 6.
		int fee = (int) amount;
		int gift = SDK.getInstance().gift;

		String username = SDK.getInstance().platformID;
		String url = "http://api.example/Valmelor/sendPayAndroid?uid=" + userid
				+ "&total_fee=" + fee + "&serverid=" + serverId + "&paylibao="
				+ gift + "&username=" + username;
		T.e("创建订单:");
		T.e(url);
		WKHttp.getAsync(url, "GET", new WKHttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				T.e(result);
				JSONObject jo;
				try {
					jo = new JSONObject(result);

					// optInt returns 0 when status is missing, so a reply without status also
					// takes the success branch.
					int status = jo.optInt("status");
					if (status == 0) {
						// If data is absent, optJSONObject returns null and the next line throws;
						// the outer catch reports the failure.
						JSONObject data = jo.optJSONObject("data");
						String amountStr = data.optString("amount");
						// amount must be an integer string; "6.5" throws and is reported as a
						// failure.
						int intamount = Integer.parseInt(amountStr);
						String tradeno = data.optString("tradeno"); // "订单编号";
						String serverid2 = data.optString("serverid"); // "服务器ID";
						String id = data.optString("id"); // "角色编号";
						String username = data.optString("username"); // "角色名称";
						String level = data.optString("level"); // "等级";
						String describe = data.optString("describe");

						RoleInfo roleInfo = new RoleInfo();
						roleInfo.setBehavior(1);
						roleInfo.setGamerUid(id);
						roleInfo.setRoleId(id);
						roleInfo.setRoleName(username);
						roleInfo.setServerId(serverid2);
						roleInfo.setServerName(serverid2);
						roleInfo.setCoinNum(0);
						PayRequest payRequest = new PayRequest();
						// The price is sent in hundredths: an amount of 6 gives 600.
						payRequest.setPrice(intamount * 100);
						// The trade number serves as both product id and order id.
						payRequest.setProductId(tradeno);
						payRequest.setProductName(amountStr);
						payRequest.setProductDesc(describe);
						payRequest.setOrderId(tradeno);
						payRequest.setRoleId(id);
						payRequest.setRoleName(username);
						payRequest.setServerId(serverid2);
						payRequest.setServerName(serverid2);
						payRequest.setBuyNum(1);
						payRequest.setCoinNum(0);
						// An empty level leaves both levels unset; non-numeric text sets both to
						// 0.
						if (level != null && !level.equals("")) {
							try {
								payRequest.setRoleLevel(Integer.parseInt(level));
								roleInfo.setRoleLevel(Integer.parseInt(level));
							} catch (Exception e) {
								payRequest.setRoleLevel(0);
								roleInfo.setRoleLevel(0);
							}
						}
						// The role is reported before the pay request is sent.
						KYGameSdk.reportRoleInfo(roleInfo);
						KYGameSdk.pay(payRequest);
					} else {
						payCallback.onFail("创建订单失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					payCallback.onFail("创建订单失败");
				}
			}
			
			@Override
			public void onFail(String msg) {
				T.e(msg);
				// The HTTP failure message is only logged; the trailing "f" tells this failure
				// apart from status and parse failures.
				payCallback.onFail("创建订单失败f");
			}
		});
	}

}
