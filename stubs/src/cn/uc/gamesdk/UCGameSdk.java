/*
 * Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt). It answers each call
 * through the methods of the registered receivers that carry @Subscribe(event = N), posted to the
 * main thread after the call returns, as the SDK answers later on the UI thread: initSdk gives 1
 * (2 with a message when the game id is 0), login 4 with a new session id, logout 13 (14 when
 * nobody is logged in), pay 8 with the order left unpaid, exit 15 (the player confirms).
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {

	private static final String TAG = "UCGameSdk";
	private static UCGameSdk instance;

	private final List<SDKEventReceiver> receivers = new ArrayList<SDKEventReceiver>();
	private boolean inited = false;
	private String sid = null;

	public static UCGameSdk defaultSdk() {
		if (instance == null) {
			instance = new UCGameSdk();
		}
		return instance;
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		if (receiver != null && !receivers.contains(receiver)) {
			receivers.add(receiver);
		}
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		receivers.remove(receiver);
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		checkActivity(activity);
		GameParamInfo game = (GameParamInfo) params.get("gameParams");
		Log.i(TAG, "initSdk gameId=" + game.getGameId() + " orientation=" + game.getOrientation()
				+ " pullup_info=" + params.get("pullup_info"));
		if (game.getGameId() == 0) {
			post(2, "init failed: the game id is 0");
			return;
		}
		inited = true;
		post(1, null);
	}

	public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		checkInited(activity);
		sid = UUID.randomUUID().toString();
		Log.i(TAG, "login sid=" + sid);
		post(4, sid);
	}

	public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		checkInited(activity);
		Log.i(TAG, "logout sid=" + sid);
		post(sid == null ? 14 : 13, null);
		sid = null;
	}

	public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		checkInited(activity);
		Log.i(TAG, "submitRoleData " + params);
	}

	public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		checkInited(activity);
		OrderInfo order = new OrderInfo((String) params.get("cpOrderId"), (String) params.get("amount"));
		Log.i(TAG, "pay " + params + " -> unpaid " + order);
		post(8, order);
	}

	public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		checkInited(activity);
		Log.i(TAG, "exit");
		post(15, "exit confirmed");
	}

	private void checkActivity(Activity activity) throws AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException();
		}
	}

	private void checkInited(Activity activity) throws AliLackActivityException, AliNotInitException {
		checkActivity(activity);
		if (!inited) {
			throw new AliNotInitException();
		}
	}

	private void post(final int event, final Object data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (SDKEventReceiver receiver : new ArrayList<SDKEventReceiver>(receivers)) {
					deliver(receiver, event, data);
				}
			}
		});
	}

	private static void deliver(SDKEventReceiver receiver, int event, Object data) {
		for (Method method : receiver.getClass().getDeclaredMethods()) {
			Subscribe subscribe = method.getAnnotation(Subscribe.class);
			if (subscribe == null || subscribe.event() != event) {
				continue;
			}
			method.setAccessible(true);
			try {
				if (method.getParameterTypes().length == 0) {
					method.invoke(receiver);
				} else {
					method.invoke(receiver, data);
				}
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
