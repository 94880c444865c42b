/*
 * Bridges a Cocos2d-x native game and the U8 channel SDK through JSON strings. Native code calls
 * onlyfun with a handle and a JSON request, and the request is routed by its "fun_name" field.
 * prepare and status answer at once through nativeonlyfun. login, pay and logout save their handle
 * in m_LoginP, m_PayP or m_LogoutP, and the SDK later answers through loginForSDK, payForSDK or
 * logoutForSDK, which queue the reply onto the GL thread with that saved handle. _init must run
 * first, because it sets m_activity and loads the SDK parameters that status reports; the other
 * underscore methods pass Activity lifecycle events on to U8Interface.
 */
package org.mirelor.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.u8.sdk.PayParams;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.verify.UToken;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class selfsdk {
	private static final String TAG_STRING = "U8SDK";
	private static Context m_context = null;
	private static Activity m_activity = null;
	private static String m_appname = "WSFJ";
	private static Handler _handler = null;
	/**
	 * Handle of the most recent synchronous request; prepare and status reply with it.
	 */
	private static int m_pp = 0;
	/**
	 * Defaults that sdkParameter overwrites with any value present in the SDK parameters.
	 */
	private static String m_partnerId = "a_s__ly";
	private static int m_login_type = 0;
	private static String m_channel_name = "sdk_ly";
	private static String m_promotion = "sdk_ly";

	/**
	 * Each stays -1 until its matching request arrives, so an SDK callback that comes earlier
	 * replies with handle -1.
	 */
	private static int m_LoginP = -1;
	private static int m_PayP   = -1;
	private static int m_LogoutP= -1;
	private static int m_retcode = 1;
	private static int m_isvol   = 0;
	private static String m_uid = "";
	private static int m_loginflag = 0;
	private static int m_doCount = 0;

	private static UToken m_uToken = null;

	private static String m_loginResult = "";
	private static int switch_account = 0;

	// Sends a JSON result back to the native side
	private static native void nativeonlyfun(int handler, String data);


	// Single entry point called from the native side; dispatches on "fun_name"
	public static void onlyfun(int pp, String data) {
		m_pp = pp;
		Log.d(TAG_STRING,"=================== onlyfun ===========================");
		try {
			JSONObject root = new JSONObject( data);
			Log.d(TAG_STRING, root.toString());
			// A missing key gives null here. A name shorter than two characters that matches no
			// branch makes the substring call below throw, and the catch logs it.
			String fun_name = root.optString("fun_name", null);
			if (fun_name == null) {
				Log.e(TAG_STRING, "fun_name is null");
			} else if (fun_name.equals("prepare")) {
				prepare(pp, data); // 准备
			} else if (fun_name.equals("status")) {
				status(pp, data); // 状态
			} else if (fun_name.equals("login")) {
				login(pp, data); // 登录
			} else if (fun_name.equals("sdk_userid")) {
				sdk_userid(pp, data); // 保存sdk用户id
			} else if (fun_name.equals("logout")) {
				logout(pp,data);
			} else if (fun_name.equals("pay")) {
				pay(pp, data); // 充值
			} else if (fun_name.equals("user_center")) {
				user_center(pp, data);
			} else if (fun_name.equals("extra_data")) {
				extra_data(pp, data);
			} else if (fun_name.substring(0,2).equals("TD")) {
			}
		} catch (Exception e) {
			// Any exception, including runtime ones from handlers such as NumberFormatException in
			// extra_data, is logged here and never reaches the native caller.
			Log.e(TAG_STRING, "================= Exception =======================");
			Log.e(TAG_STRING, e.toString() );
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Called with raw key codes; only the back key acts.
	 */
	public static void handlekey( int keyCode ) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG_STRING,"==================== KeyEvent.KEYCODE_BACK ==========================");
			// The native side is told about a type 5 logout, with the placeholder token, before
			// the exit path starts.
			logoutForSDK( 5, "" );
			// SDKs that provide their own exit flow are used; otherwise the local confirmation
			// dialog is shown.
			if (U8User.getInstance().isSupport("exit")) {
				U8SDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						U8User.getInstance().exit();
					}
				});
			} else {
				showExitDialog();
			}
		}
	}

	public static void _finish() {
	}

	private static void doLogin() {
	}

	/**
	 * Maps the role fields from the request onto UserExtraData, using the default shown for each
	 * absent key, and submits it to the SDK. Sends no reply to native code.
	 */
	private static void extra_data(int pp, String data) {
		m_pp = pp;
		Log.e(TAG_STRING,"==================== extra_data ==========================");
		try {
			JSONObject root = new JSONObject( data);
			final int type = root.optInt("type",1);
			final int serverID = root.optInt("serverID",100001);
			final String serverName = root.optString("serverName","0");
			final String roleID = root.optString("roleID","1");
			final String roleName = root.optString("roleName","0");
			final String roleLevel = root.optString("roleLevel","1");
			final int vipLevel = root.optInt("vipLevel",0);
			final int moneyNum = root.optInt("moneyNum",0);
			final int firstCharge = root.optInt("first_charge",0);
			int money = root.optInt("money",0);
			final String union_id = root.optString("consortia_id","1");
			final String union_name = root.optString("guild_name","无");
			String createDate = root.optString("createDate","0");
			if (createDate == null) createDate = "0";
			// parseLong throws NumberFormatException for a non-numeric value. That is not a
			// JSONException, so it escapes the catch below and is logged by onlyfun.
			final long roleCreateTime = Long.parseLong(createDate);
			String upLevelTime = root.optString("upLevelTime", "0");
			if (upLevelTime == null) upLevelTime = "0";
			final long roleLevelUpTime = Long.parseLong(upLevelTime);

			final UserExtraData dt = new UserExtraData();
			dt.setDataType(type);
			dt.setServerID(serverID);
			dt.setServerName(serverName);
			dt.setRoleID(roleID);
			dt.setRoleName(roleName);
			dt.setRoleLevel(roleLevel);
			dt.setMoneyNum(moneyNum);
			dt.setMoney( money );
			dt.setRoleCreateTime(roleCreateTime);
			dt.setVipLevel( vipLevel );
			dt.setRoleLevelUpTime(roleLevelUpTime);
			dt.setUnion_id(union_id);
			dt.setUnion_name(union_name);
			dt.setFirstCharge(firstCharge);

			// dt is final so the Runnable can capture it; the SDK call is made on the main thread.
			U8SDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					U8User.getInstance().submitExtraData(dt);
				}
			});
			Log.e(TAG_STRING, "extra_data:" + data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Sends no reply; the SDK's result comes back later through loginForSDK, which uses the handle
     * saved here.
     */
    private static void login(final int pp, String data) {
        Log.d(TAG_STRING,"==================== login ==========================");
        m_LoginP = pp;
        U8Interface.getInstance().login();
    }

    /**
     * Wraps the SDK login result as the uid with code always 0. For example, "abc" becomes
     * {"fun_name":"login","uid":"abc","code":0}.
     */
    public static void loginForSDK(String result) {
        Log.d(TAG_STRING,"==================== loginForSDK result ==========================" + result );
		try {
			m_loginResult = result;
			JSONObject root = new JSONObject();
			root.putOpt("fun_name", "login");
			root.putOpt("uid", result);
			root.putOpt("code", 0);
			Log.d(TAG_STRING, root.toString());
			final String jdata = root.toString();
			// queueEvent runs the native callback on the GL rendering thread rather than on the
			// SDK callback's thread. jdata is built beforehand so the Runnable only captures a
			// final string.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeonlyfun(m_LoginP, jdata);
					Log.d(TAG_STRING,"------------ Cocos2dxGLSurfaceView.getInstance().queueEvent run m_LoginP.");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Type 0 does nothing and type 5 switches account when the SDK supports it. Any other type,
	 * for example 3, takes the same exit path as the back key.
	 */
	private static void logout(int pp, String data) {
		m_LogoutP = pp;
		Log.e(TAG_STRING,"==================== logout ==========================");

		try {
			JSONObject root = new JSONObject(data);
			int type = root.optInt("type", 0);

			if (type == 0) {
				// type 0: nothing to do
			}
			else if (type == 5) {
                if (U8User.getInstance().isSupport("switchLogin")) {
                    U8SDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            U8User.getInstance().switchLogin();
                        }
                    });
                }
            }
			else {
                if (U8User.getInstance().isSupport("exit")) {
                    U8SDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            U8User.getInstance().exit();
                        }
                    });
                } else {
                    showExitDialog();
                }
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void logoutForSDK( int type, String token ) {
		try {
			String realToken = token;
			// Null and empty tokens are both replaced by a fixed non-empty string. For example,
			// type 5 with "" sends {"fun_name":"logout","type":5,"token":"123456789"}.
			if (token == null || token.equals("")) {
				realToken = "123456789";
			}
			JSONObject root = new JSONObject();
			root.putOpt("fun_name", "logout");
			root.putOpt("type", type);
			root.putOpt("token", realToken);
			final String jdata = root.toString();
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeonlyfun(m_LogoutP, jdata);
					Log.d(TAG_STRING,"------------ Cocos2dxGLSurfaceView.getInstance().queueEvent run m_LogoutP.");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the order fields into PayParams and starts payment on the UI thread. The outcome
	 * returns through payForSDK with the handle saved here.
	 */
	private static void pay(int pp, String data) {
		m_PayP = pp;
		Log.e(TAG_STRING,"=================  pay ===================");
		try {
			JSONObject root = new JSONObject( data);
			final int buyNum = root.optInt("buyNum",1);
			final int coinNum = root.optInt("coinNum",100);
			// price is read as an int, so a fractional JSON number is truncated by optInt.
			final int price = root.optInt("price",1);
			final String productId = root.optString("productId","0");
			final String productName = root.optString("productName","元宝");
			final String productDesc = root.optString("productDesc", "元宝");
			final String roleId = root.optString("roleId","1");
			final int roleLevel = root.optInt("roleLevel",1);
			final String roleName = root.optString("roleName","角色名");
			final String serverId = root.optString("serverId","100001");
			final String serverName = root.optString("serverName","100001");
			final String vip = root.optString("vip","1");
			final String orderId = root.optString("orderId","1");
			final String extension = root.optString("extension","");
			final String notifyUrl = root.optString("notifyUrl","");

			final PayParams pms = new PayParams();
			pms.setBuyNum(buyNum);
			pms.setCoinNum(coinNum);
			pms.setPrice(price);
			pms.setProductId(productId);
			pms.setProductName(productName);
			pms.setProductDesc(productDesc);
			pms.setRoleId(roleId);
			pms.setRoleLevel(roleLevel);
			pms.setRoleName(roleName);
			pms.setServerId( serverId);
			pms.setServerName(serverName);
			pms.setVip(vip);
			pms.setOrderID(orderId);
			pms.setExtension(extension);
			pms.setPayNotifyUrl(notifyUrl);

			// m_activity is set only by _init. Before that this throws NullPointerException, which
			// onlyfun's catch logs.
			m_activity.runOnUiThread( new Runnable() {
				@Override
				public void run() {
					U8Interface.getInstance().pay( pms );
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The SDK's result code is passed through unchanged under "result".
	 */
	public static void payForSDK( int result ) {
		Log.d(TAG_STRING,"------------ payForSDK.");
		try {
			JSONObject root = new JSONObject();
			root.putOpt("fun_name", "pay");
			root.putOpt("result", result);
			final String jdata = root.toString();
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeonlyfun(m_PayP, jdata);
					Log.d(TAG_STRING,"------------ Cocos2dxGLSurfaceView.getInstance().queueEvent run m_PayP.");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replies synchronously on the caller's thread, with is_update always 1 and without
	 * queueEvent.
	 */
	private static void prepare(int pp, String data) {
		m_pp = pp;
		Log.d(TAG_STRING,"==================== prepare ==========================");
		try {
			JSONObject root = new JSONObject();
			root.putOpt("fun_name", "prepare");
			root.putOpt("is_update", 1);
			nativeonlyfun( m_pp, root.toString() );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each of the four keys replaces its default only when the SDK parameters contain it. The
	 * final values are then handed to ClientInfo.
	 */
	private static void sdkParameter() {
		SDKParams sdkParams = U8SDK.getInstance().getSDKParams();
		String partnerId = sdkParams.getString( "PartnerId");
		if (partnerId != null) {
			m_partnerId = partnerId;
		} else {
			Log.d(TAG_STRING, "sdkParameter PartnerId is null ==========");
		}
		String login_type= sdkParams.getString("LoginType");
		if ( login_type != null) {
			// A non-numeric LoginType throws NumberFormatException. It is not caught here, so it
			// propagates out of _init.
			m_login_type = Integer.valueOf(login_type);
		} else {
			Log.d(TAG_STRING, "sdkParameter LoginType is null ==========");
		}
		String channel_name = sdkParams.getString( "ChannelName");
		if (channel_name != null) {
			m_channel_name = channel_name;
		} else {
			Log.d(TAG_STRING,"sdkParameter ChannelName is null ==========");
		}
		String promotion = sdkParams.getString( "Promotion");
		if (promotion != null) {
			m_promotion = promotion;
		} else {
			Log.d(TAG_STRING,"sdkParameter Promotion is null ==========");
		}
		ClientInfo.getInstance().setSDKInfo(m_partnerId, m_login_type, m_channel_name, m_promotion);
	}

	/**
	 * Stores the server-assigned ids in the SDK, defaulting each to "1" when absent. Sends no
	 * reply.
	 */
	private static void sdk_userid( int pp, String data) {
		m_pp = pp;
		Log.d(TAG_STRING,"==================== sdk_userid ==========================");
		try {
			final JSONObject root = new JSONObject(data);
			final String sdk_uid = root.optString("sdk_uid","1");
			final String sdk_extension = root.optString("sdk_extension","1");
			U8SDK.getInstance().setSDKUserID(sdk_uid);
			U8SDK.getInstance().setSDKExtension(sdk_extension);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the dialog on m_activity, so _init must have run.
	 */
	private static void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
		builder.setTitle("退出确认");
		builder.setMessage("现在还早，要不要再玩一会？");
		// Back press or a tap outside the dialog dismisses it without exiting.
		builder.setCancelable(true);
		// The positive button has an empty listener, so it only closes the dialog and the game
		// continues.
		builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The neutral button finishes the activity and then ends the JVM with System.exit.
				m_activity.finish();
				System.exit(0);
			}
		});
		builder.show();
	}

	/**
	 * Reports the channel values loaded by sdkParameter, or the defaults if _init has not run.
	 * clientInfo is added only when ClientInfo returns a non-null string.
	 */
	private static void status(int pp, String data) {
		m_pp = pp;
		Log.d(TAG_STRING,"==================== status ==========================");
		try {
			JSONObject root = new JSONObject();
			root.putOpt("fun_name", "status");
			root.putOpt("partnerId", m_partnerId);
			root.putOpt("login_type", m_login_type);
			root.putOpt("channel", m_channel_name);
			String clientInfo = ClientInfo.getInstance().getClientInfo();
			if (clientInfo != null) {
				root.putOpt("clientInfo", clientInfo);
			}
			nativeonlyfun(m_pp, root.toString() );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Sends no reply to native code. If the SDK lacks an account center, the call does nothing.
     */
    private static void user_center(int pp, String data) {
        m_pp = pp;
        Log.e(TAG_STRING,"==================== user_center ==========================");
		if (U8User.getInstance().isSupport("showAccountCenter")) {
			U8SDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					U8User.getInstance().showAccountCenter();
				}
			});
		}
    }

	/**
	 * The context must be an Activity or the cast throws ClassCastException. SDK init and onStart
	 * run first, then ClientInfo is initialised. sdkParameter runs last because it reads SDK
	 * parameters and writes into ClientInfo.
	 */
	public static void _init(Context context) {
		m_context = context;
		m_activity = (Activity) context;
		Log.d(TAG_STRING, "do _init begin ==============");
		U8Interface.getInstance().init( m_activity );
		Log.d(TAG_STRING, "do _init begin 1 ==============");
		U8Interface.getInstance().onStart();
		Log.d(TAG_STRING, "do _init begin 2 ==============");
		ClientInfo.getInstance().init(m_activity);
		sdkParameter();
		Log.d(TAG_STRING,"do _init begin 3==============");
		Log.d(TAG_STRING,"client_info:" + ClientInfo.getInstance().getClientInfo());
	}

	/**
	 * SDK cleanup runs before the activity finishes, and then the process is killed, so all static
	 * state here is lost.
	 */
	public static void _destroy() {
		U8Interface.getInstance().onDestroy();
		m_activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void _onNewIntent(Intent intent) {
		Log.d(TAG_STRING, "LoginPlatform is not Hall");
		U8Interface.getInstance().onNewIntent(intent);
	}

	public static void _onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG_STRING, "onActivityResult");
		U8Interface.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * These lifecycle forwarders each delegate one Activity event to U8Interface with no extra
	 * logic.
	 */
	public static void _onPause() {
		U8Interface.getInstance().onPause();
	}

	public static void _onResume() {
		U8Interface.getInstance().onResume();
	}

	public static void _onStop() {
		U8Interface.getInstance().onStop();
	}

	public static void _onRestart() {
		U8Interface.getInstance().onRestart();
	}

}
