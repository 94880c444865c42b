/*
 * Bridges the U8 framework to the UC game SDK: it reads game id, debug flag and orientation from
 * U8 parameters, starts UC initialisation, and turns UC events caught by the annotated receiver
 * into U8 result callbacks. One state field moves through default, initing, inited, login and
 * logined, and is shared by login, payment and the receiver handlers. A login before
 * initialisation sets a flag and starts init, and the init-success handler then calls login. Role
 * data, payment, logout and exit are forwarded to the UC SDK with the U8 context activity.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.open.UCOrientation;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public class UCSDK {
	
	/**
	 * Created on the first getInstance call; every later call returns the same object, so all
	 * fields below are shared process-wide.
	 */
	private static UCSDK instance;

	/**
	 * isInited, isLogined and login compare ordinals of this value, so the declaration order of
	 * SDKState matters.
	 */
	private SDKState state = SDKState.StateDefault;

	/**
	 * Set by login when it is called before initialisation; onInitSucc clears it and then runs
	 * login once.
	 */
	private boolean loginAfterInit = false;
	private UCLogLevel logLevel = UCLogLevel.DEBUG;
	/**
	 * Overwritten by parseSDKParams, and logLevel follows it: DEBUG when true, ERROR otherwise.
	 */
	private boolean debugMode = true;

	private int gameId;
	private int cpId;
	private String g_orientation;
	
	/**
	 * Set to true by switchAccount just before it logs out, and reset to false at the start of
	 * every login call.
	 */
	private boolean isSwitchAccount = false;
	
	private UCSDK() {

	}

	public static UCSDK getInstance() {
		if (instance == null) {
			instance = new UCSDK();
		}
		return instance;
	}

	/**
	 * Order is significant: with these ordinals StateLogin (3) counts as inited (>= 2) but not as
	 * logined (< 4).
	 */
	enum SDKState {
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined,
	}
	
	/**
	 * Must run before ucSdkInit, which reads gameId and g_orientation; the keys come from the U8
	 * configuration.
	 */
	private void parseSDKParams(SDKParams params) {

		gameId = params.getInt("UCGameId");
		cpId = params.getInt("UCCpId");
		debugMode = params.getBoolean("UCDebugMode");
		logLevel = debugMode ? UCLogLevel.DEBUG : UCLogLevel.ERROR;
		g_orientation = params.getString("UC_Orientation"); 

	}

	/**
	 * Parses first so the overload below sees the configured game id and orientation.
	 */
	public void initSDK(Activity context, SDKParams params) {
		parseSDKParams(params);
		initSDK(context);
	}

	
	/**
	 * The outcome arrives through the receiver's logout handlers; an exception thrown here is only
	 * printed and produces no result callback.
	 */
	public void logout() {
		
		Log.e("U8SDK", "-----------------UC-------------logout");
		
		try {
			Log.e("U8SDK", "-----------------UC-------------logout 1111");
			UCGameSdk.defaultSdk().logout(U8SDK.getInstance().getContext(),null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Only marks the switch and logs out; logging in again is left to a later login call.
	 */
	public void switchAccount() {
		
		Log.e("U8SDK", "--------------------UC------------switchAccount  this.isSwitchAccount == "+this.isSwitchAccount);
		this.isSwitchAccount = true;
		logout();

	}
	
	/**
	 * True when the launch intent carried FLAG_ACTIVITY_BROUGHT_TO_FRONT; the lifecycle callbacks
	 * then only log instead of initialising again or unregistering the receiver.
	 */
	public boolean mRepeatCreate = false;
	
	/**
	 * Installs lifecycle hooks, registers the receiver, then either marks a repeated launch or
	 * starts UC init with U8's SDK extension as pull-up info. The receiver is registered before
	 * initSdk so the init success or failure event has somewhere to go.
	 */
	public void initSDK(final Activity context) {
	
		try {
			U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
				public void onStart(){
					if(mRepeatCreate)
					{
						Log.e("U8SDK", "onStart is repeat activity!");
					}
				}
				public void onRestart(){
					if(mRepeatCreate)
					{
						Log.e("U8SDK", "onRestart is repeat activity!");
					}
				}
				public void onStop(){
					if(mRepeatCreate)
					{
						Log.e("U8SDK", "onStop is repeat activity!");
					}
				}
				
				public void onNewIntent(Intent newIntent)
				{
					if(mRepeatCreate)
					{
						Log.e("U8SDK", "onNewIntent is repeat activity!");
					}
				}
				// On a non-repeated launch, any activity result starts a UC init again, with no
				// pull-up info.
				public void onActivityResult (int requestCode, int resultCode, Intent data)
				{
					if(mRepeatCreate)
					{
						Log.e("U8SDK", "onDestroy is repeat activity!");
					}else{
						ucSdkInit(null);
					}
				}
				public void onResume(){
					if(mRepeatCreate)
					{
						Log.e("U8SDK", "is repeat activity!");
					}
				}
				
				public void onPause(){
					if(mRepeatCreate)
					{
						Log.e("U8SDK", "AppActivity:onPause is repeat activity!");
					}
				}
				
				// On a normal destroy the receiver is unregistered and the field cleared.
				public void onDestroy(){
					Log.e("U8SDK", " -----------UC------initSDK----- onDestory");
					if(mRepeatCreate)
					{
						Log.e("U8SDK", "onDestroy is repeat activity!");
					}else{
						UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
						receiver = null;
					}
				}

			});
			
			UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);

			// An activity brought to front is a repeated launch; the SDK is not initialised again and
			// keeps its state
			if ((context.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				Log.e("U8SDK", "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
				mRepeatCreate = true;
			}else
			{
				// Must be set before init starts, because onInitSucc rejects a success event in
				// any other state.
				state = SDKState.StateIniting;
				String pullupInfo = U8SDK.getInstance().getSDKExtension();
				Log.e("U8SDK", "----------------------INIT -----pullupInfo::" + pullupInfo);
				ucSdkInit(pullupInfo);
				Log.e("U8SDK", "----------------------INIT END----------------");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("U8SDK", "----------------------INIT ERROE----------------");
		}
	}
	
	/**
	 * The orientation starts as landscape and is then set from g_orientation: exactly "landscape"
	 * keeps landscape, and any other value gives portrait.
	 */
	private void ucSdkInit(String pullUpInfo)
	{
		GameParamInfo gameParamInfo = new GameParamInfo();
		gameParamInfo.setGameId(gameId);
		gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
		if(g_orientation.equals("landscape"))
		{
			Log.e("U8SDK", "----------------------UCSDK----------------init-- landscape");
			gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
		}else
		{
			Log.e("U8SDK", "----------------------UCSDK----------------init-- protrait");
			gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
		}
		// Fully qualified because UC's SDKParams is a different class from the U8 SDKParams read
		// in parseSDKParams.
		cn.uc.gamesdk.param.SDKParams sdkParams = new cn.uc.gamesdk.param.SDKParams();
		sdkParams.put("gameParams", gameParamInfo);
		sdkParams.put("pullup_info", pullUpInfo);
		try {
			UCGameSdk.defaultSdk().initSdk(U8SDK.getInstance().getContext(), sdkParams);
		}
		catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}

	SDKEventReceiver receiver = new SDKEventReceiver() {
		
		@Subscribe(event = 1)
		private void onInitSucc() {
			// A success that arrives outside StateIniting is reported as a failure with the
			// current state in the message; for example, a second success after StateInited.
			if (state != SDKState.StateIniting) {
				U8SDK.getInstance().onResult(2,
						"ucsdk init fail. the state is:" + state);
				return;
			}
			state = SDKState.StateInited;
			U8SDK.getInstance().onResult(1,
					"ucsdk init success");
			Log.e("U8SDK", "-----------------UC-------------init success loginAfterInit == "  + loginAfterInit);
			if (loginAfterInit) {
				// The flag is cleared before calling login; login now sees StateInited, so it goes
				// straight to the UC login instead of deferring again.
				loginAfterInit = false;
				Log.e("U8SDK", "-----------------UC-------------no init success to login" );
				login();
			}
		}

		@Subscribe(event = 2)
		private void onInitFailed(String data) {
			Log.e("U8SDK", "-----------------UC------------- init failed ");
			// Back to StateDefault, so the next login call runs initialisation again.
			state = SDKState.StateDefault;
			U8SDK.getInstance().onResult(2, data);
		}

		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			state = SDKState.StateLogined;
			U8SDK.getInstance().onResult(4,
					sid);
			// The sid is passed both to the generic result callback and to the login result
			// handler.
			U8SDK.getInstance().onLoginResult(sid);
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			// Returns to StateInited, so a retried login skips initialisation.
			state = SDKState.StateInited;
			U8SDK.getInstance().onResult(5, desc);
			Log.e("U8SDK", "-----------------UC------------ login failed -- test ");
		}



		@Subscribe(event = 13)
		private void onLogoutSucc() {
			U8SDK.getInstance().onResult(8,
					"logout success");
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
			U8SDK.getInstance().onResult(9,
					"logout failed");
		}

		@Subscribe(event = 15)
		private void onExit(String desc) {
			Log.e("U8SDK", "-----------------UC------------ onExit ");
			// Exit confirmed by the user: the context activity is finished and the process is
			// ended.
			U8SDK.getInstance().getContext().finish();
			System.exit(0);
		}

		@Subscribe(event = 16)
		private void onExitCanceled(String desc) {
			Log.e("U8SDK", "-----------------UC------------ onExit  Canceled ");
		}

		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {// 可以使用此时的订单信息记录交易日志
			Log.e("U8SDK", "-----------------UC------------ 创建订单成功 ");
		}

		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			Log.e("U8SDK", "-----------------UC------------ 充值失败 ");
			// The cancellation is reported only when the SDK supplies an order.
			if (orderInfo != null) {
				U8SDK.getInstance().onResult(11, "pay cancelled.");
			}
		}
	};

	/**
	 * Below StateInited the login is deferred and init started; otherwise the network is checked,
	 * state set to StateLogin and the UC login called, and the result comes back through the
	 * receiver. State is set before the call, so if it throws, state stays StateLogin.
	 */
	public void login() {

		Log.e("U8SDK", "------------------UCSDK------------login ");
		isSwitchAccount = false;
		// For example, while StateIniting (1 < 2) a repeated call only sets the flag and starts
		// initSDK again.
		if (this.state.ordinal() < SDKState.StateInited.ordinal()) {
			this.loginAfterInit = true;
			this.initSDK(U8SDK.getInstance().getContext());

		} else {

			if (!SDKTools.isNetworkAvailable(U8SDK.getInstance().getContext())) {
				U8SDK.getInstance().onResult(0,
						"The network now is unavailable");
				return;
			}

			try {
				state = SDKState.StateLogin;
				Log.e("U8SDK", "------------------UCSDK------------login 111");
				UCGameSdk.defaultSdk().login(U8SDK.getInstance().getContext(), null);
			} catch (AliNotInitException e) {
				Log.e("U8SDK", "---UCSDK------------login 未初始化，异常处理");
				e.printStackTrace();
			} catch (AliLackActivityException e) {
				Log.e("U8SDK", "---UCSDK------------login activity为空，异常处理");
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills in a missing role level ("0") and role name on the caller's object, then sends role
	 * data only for data types 2, 3 and 4; any other type returns after this normalisation.
	 */
	public void submitExtendData(UserExtraData extraData) {
		
		
		if(extraData.getRoleLevel() == null || 
				extraData.getRoleLevel().equals("") )
			extraData.setRoleLevel("0");
		if(extraData.getRoleName() == null || 
				extraData.getRoleName().equals("") )
			extraData.setRoleName("未创建");
		String roleId = extraData.getRoleID();
		String roleName = extraData.getRoleName();
		// For example, "35" becomes 35L; a non-numeric level throws NumberFormatException out of
		// this method, because the catches below cover only the SDK call.
		Long roleLevel = Long.parseLong(extraData.getRoleLevel());
		String zoneId = String.valueOf(extraData.getServerID());
		String zoneName = extraData.getServerName();
		Long roleCTime = extraData.getRoleCreateTime();

		Log.e("U8SDK", "------------------UC----------------- roleCTime:" + roleCTime);

		Log.e("U8SDK", "------------------UC----------------- submitExtendData:"+extraData.getDataType() +"----roleName:"+roleName);
		
		if(extraData.getDataType() == 2|| 
				extraData.getDataType() == 3 || 
				extraData.getDataType() == 4)
		{
			
			Log.e("U8SDK", "------------------UC----------------- submitExtendData");
			
			cn.uc.gamesdk.param.SDKParams params = new cn.uc.gamesdk.param.SDKParams();
			
			params.put("roleId", roleId);
			params.put("roleName", roleName);
			params.put("roleLevel", roleLevel);
			params.put("roleCTime", roleCTime);
			params.put("zoneId", zoneId);// 区服id/area id
			params.put("zoneName", zoneName);// 区服名称/zone name
	
			try {

				Log.e("U8SDK", "------------------UC----------------- submitExtendData 1111 params "+params.toString());

				UCGameSdk.defaultSdk().submitRoleData(U8SDK.getInstance().getContext(), params);

			} catch (IllegalArgumentException e) {
				Log.e("U8SDK", "------------------UC----------------- submitExtendData 2222");
				
				e.printStackTrace();
			} catch (AliNotInitException e) {
				Log.e("U8SDK", "------------------UC----------------- submitExtendData 3333");

				e.printStackTrace();
			} catch (AliLackActivityException e) {
				Log.e("U8SDK", "------------------UC----------------- submitExtendData 4444");
				e.printStackTrace();
			}
		}			
	
	}

	/**
	 * Each failed precondition (not inited, no network) reports a result and returns before any UC
	 * call. The sign and account id come from the order's extension, and signType is fixed to MD5.
	 */
	public void paySDK(final Activity context, PayParams data) {
		try {

			if (!isInited()) {
				U8SDK.getInstance().onResult(2,
						"The sdk is not inited.");
				return;
			}

			if (!SDKTools.isNetworkAvailable(context)) {
				U8SDK.getInstance().onResult(0,
						"The network now is unavailable");
				return;
			}


			// The extension must be JSON holding "sign" and "account_id"; if either is missing,
			// no payment starts and the catch below reports the payment as failed.
			JSONObject extInfo = new JSONObject(data.getExtension());
			String sign = extInfo.getString("sign");
			String account_id = extInfo.getString("account_id");
			
			Log.e("U8SDK", "----------sign:"+sign+"       account_id:"+account_id);

			cn.uc.gamesdk.param.SDKParams paramMap = new cn.uc.gamesdk.param.SDKParams();
			paramMap.put("notifyUrl", data.getPayNotifyUrl());
			// The price becomes a decimal string, for example 6 becomes "6".
			paramMap.put("amount", data.getPrice() + "");// 必填：支付金额
			paramMap.put("cpOrderId", data.getOrderID());// 必填：订单号
			paramMap.put("accountId", account_id);
			paramMap.put("signType", "MD5" );
			paramMap.put("sign", sign);	
			
			Log.e("U8SDK", "----------------------paramMap : " + paramMap.toString());

			UCGameSdk.defaultSdk().pay(context,paramMap);// 充值接口

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a JSON error from the extension, is reported as a failed
			// payment with its message.
			U8SDK.getInstance().onResult(11, "pay failed: " + e.getMessage());
		}
	}

	/**
	 * Formats epoch milliseconds with the given pattern in the Simplified Chinese locale; for
	 * example, "yyyy-MM-dd" yields the date of timeMills in the default time zone.
	 */
	private String formatDate(long timeMills, String pattern) {
		SimpleDateFormat dateformat = new SimpleDateFormat("",
				Locale.SIMPLIFIED_CHINESE);
		dateformat.applyPattern(pattern);
		return dateformat.format(timeMills);
	}

	
	/**
	 * The exit call is posted to the main thread; the user's choice comes back as onExit or
	 * onExitCanceled in the receiver.
	 */
	public void ucSdkExit(final Activity context)
	{
		Log.e("U8SDK", "-------------- ucSdkExit -----------uc   退出");
		 U8SDK.getInstance().runOnMainThread(new Runnable() {
			 
			 public void run() {
	             try{
	            	 UCGameSdk.defaultSdk().exit(context, null);
	             } catch (Exception e) {
	                 e.printStackTrace();
	                 Log.e("U8SDK", e.getMessage(), e);
	             }
	         }
	       });
	}
	
	public boolean isInited() {
		// True from StateInited onward, including StateLogin and StateLogined.
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

	public boolean isLogined() {
		// True only in StateLogined, the last constant.
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}
	
}
