/*
 * Robolectric tests of selfsdk.onlyfun, which takes a handler number and a JSON request named by
 * fun_name. Game is only created, so UC's answer to init waits on the main thread. Most tests idle
 * first, while the pay-before-init and sdk_userid tests depend on it not having run. Replies are
 * read from the last nativeonlyfun call, and UC traffic from the UCGameSdk log.
 */
package org.mirelor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.u8.sdk.th.Game;

import host.Launch;
import host.NativeGame;

import org.gallara.lib.jslib;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK jobs, called as the native game calls them. Paths that end in System.exit are followed
 * up to the UC call that starts them: the UC answer that would exit is left unrun.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfsdkTest {

	/**
	 * extension is a JSON string nested inside the request and holds sign and account_id; price,
	 * orderId and notifyUrl are expected in UC's log as amount, cpOrderId and notifyUrl.
	 */
	private static final String PAY = "{\"fun_name\":\"pay\",\"price\":6,\"orderId\":\"o42\",\"notifyUrl\":\"http://n.example/cb\","
			+ "\"extension\":\"{\\\"sign\\\":\\\"s1\\\",\\\"account_id\\\":\\\"acc9\\\"}\"}";

	private Game game;

	@Before
	public void launch() {
		game = Launch.created(new Intent()).get();
	}

	/** Calls selfsdk as native does, lets the main thread answer, and gives the last native call. */
	private static String call(int handler, String data) {
		selfsdk.onlyfun(handler, data);
		// Idling lets a UC answer queued on the main thread run, so a reply sent from it is the
		// one returned.
		Launch.idle();
		return Launch.lastNative();
	}

	private static JSONObject reply(String nativeCall, int handler) throws Exception {
		String prefix = "nativeonlyfun " + handler + " ";
		// The reply's handler need not be the request's, as the second login shows; the message
		// names the call that did not match.
		assertTrue(nativeCall, nativeCall.startsWith(prefix));
		return new JSONObject(nativeCall.substring(prefix.length()));
	}

	private static String ucSessionId() {
		String sid = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UCGameSdk")) {
			if (item.msg.startsWith("login sid=")) {
				sid = item.msg.substring("login sid=".length());
			}
		}
		return sid;
	}

	@Test
	public void prepareRepliesIsUpdate() {
		Launch.idle();
		assertEquals("nativeonlyfun 3 {\"fun_name\":\"prepare\",\"is_update\":1}", call(3, "{\"fun_name\":\"prepare\"}"));
	}

	@Test
	public void statusRepliesTheConfigAndClientInfo() throws Exception {
		Launch.idle();
		JSONObject status = reply(call(4, "{\"fun_name\":\"status\"}"), 4);
		assertEquals("a_uc_ly", status.getString("partnerId"));
		assertEquals(2, status.getInt("login_type"));
		assertEquals("uc", status.getString("channel"));
		JSONObject client = new JSONObject(status.getString("clientInfo"));
		assertEquals("com.telmelia.lyhd.aligames", client.getString("packageName"));
		assertEquals("uc_ly", client.getString("sdkPromotion"));
	}

	@Test
	public void loginRepliesTheUcSessionAsUid() throws Exception {
		Launch.idle();
		JSONObject login = reply(call(5, "{\"fun_name\":\"login\"}"), 5);
		assertEquals(ucSessionId(), login.getString("uid"));
		assertEquals(0, login.getInt("code"));
	}

	@Test
	public void secondLoginWhileLoggedInGoesToLogoutType3() throws Exception {
		Launch.idle();
		call(5, "{\"fun_name\":\"login\"}");
		call(13, "{\"fun_name\":\"logout\",\"type\":0}");
		// With a user logged in and a type 0 logout left on handler 13, the next login is answered
		// on 13 as logout type 3 with the session as token, not on its own handler 6.
		JSONObject again = reply(call(6, "{\"fun_name\":\"login\"}"), 13);
		assertEquals(3, again.getInt("type"));
		assertEquals(ucSessionId(), again.getString("token"));
	}

	@Test
	public void sdkUserIdIsPullUpInfoWhenALoginWaitsForInit() throws Exception {
		// Sent before init has answered, with no idle; its sdk_extension is expected to reach UC
		// as pullup_info once the login goes through.
		selfsdk.onlyfun(2, "{\"fun_name\":\"sdk_userid\",\"sdk_uid\":\"u1\",\"sdk_extension\":\"e1\"}");
		JSONObject login = reply(call(5, "{\"fun_name\":\"login\"}"), 5);
		assertEquals(1, Launch.logged("UCGameSdk", "pullup_info=e1"));
		assertEquals(ucSessionId(), login.getString("uid"));
	}

	@Test
	public void logoutType0DoesNothingType5SwitchesAccountOthersExit() {
		Launch.idle();
		call(5, "{\"fun_name\":\"login\"}");
		NativeGame.CALLS.clear();
		selfsdk.onlyfun(13, "{\"fun_name\":\"logout\",\"type\":0}");
		// Type 0 gives neither a UC logout nor an exit; type 5 then logs out the current session
		// and type 2 exits, and no call replies to native.
		assertEquals(0, Launch.logged("UCGameSdk", "logout") + Launch.logged("UCGameSdk", "exit"));
		selfsdk.onlyfun(13, "{\"fun_name\":\"logout\",\"type\":5}");
		assertEquals(1, Launch.logged("UCGameSdk", "logout sid=" + ucSessionId()));
		selfsdk.onlyfun(13, "{\"fun_name\":\"logout\",\"type\":2}");
		assertEquals(1, Launch.logged("UCGameSdk", "exit"));
		assertTrue(NativeGame.CALLS.isEmpty());
	}

	@Test
	public void payIsLeftUnpaidAndRepliesMinusOne() {
		Launch.idle();
		// -1 is the reply right after UC's pay starts; each order field must then appear exactly
		// once in the UC log.
		assertEquals("nativeonlyfun 7 {\"fun_name\":\"pay\",\"result\":-1}", call(7, PAY));
		for (String param : new String[] { "amount=6", "cpOrderId=o42", "accountId=acc9", "sign=s1",
				"notifyUrl=http://n.example/cb" }) {
			assertEquals(param, 1, Launch.logged("UCGameSdk", param));
		}
	}

	@Test
	public void payWithoutSignStartsNothingAndRepliesMinusOne() {
		Launch.idle();
		// Replacing "sign" also renames the key inside extension, so no sign is found: UC pay is
		// never called, yet the reply is still -1.
		assertEquals("nativeonlyfun 7 {\"fun_name\":\"pay\",\"result\":-1}", call(7, PAY.replace("sign", "nosign")));
		assertEquals(0, Launch.logged("UCGameSdk", "pay"));
	}

	@Test
	public void payBeforeInitOrWithoutNetworkReportsU8Codes() {
		selfsdk.onlyfun(7, PAY);
		// Before idle, init has not answered and U8SDK reports code 2; after idle, a null active
		// network gives code 0, and neither reaches UC pay.
		assertEquals(1, Launch.logged("U8SDK", "onResult 2 The sdk is not inited."));
		Launch.idle();
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		selfsdk.onlyfun(7, PAY);
		assertEquals(1, Launch.logged("U8SDK", "onResult 0 The network now is unavailable"));
		assertEquals(0, Launch.logged("UCGameSdk", "pay"));
	}

	@Test
	public void userCenterDoesNothing() {
		Launch.idle();
		assertNull(call(9, "{\"fun_name\":\"user_center\"}"));
		// An empty text matches every UCGameSdk line, so a count of 1 leaves init as the only UC
		// call.
		assertEquals("only the init reached UC", 1, Launch.logged("UCGameSdk", ""));
	}

	@Test
	public void extraDataHandsTheRoleToUc() {
		Launch.idle();
		call(10, "{\"fun_name\":\"extra_data\",\"type\":3,\"roleID\":\"r9\",\"roleName\":\"Ann\",\"roleLevel\":\"12\","
				+ "\"serverID\":7,\"serverName\":\"S7\",\"createDate\":\"1700000000\"}");
		for (String param : new String[] { "roleId=r9", "roleName=Ann", "roleLevel=12", "zoneId=7", "zoneName=S7",
				"roleCTime=1700000000" }) {
			assertEquals(param, 1, Launch.logged("UCGameSdk", param));
		}
	}

	@Test
	public void extraDataDropsOtherTypesAndFillsAnEmptyNameAndLevel() {
		Launch.idle();
		// Type 1 reaches no submitRoleData; type 4 with an empty name and level is sent with the
		// fallback name in the assertion and level 0.
		call(10, "{\"fun_name\":\"extra_data\",\"type\":1,\"roleID\":\"r1\"}");
		assertEquals(0, Launch.logged("UCGameSdk", "submitRoleData"));
		call(10, "{\"fun_name\":\"extra_data\",\"type\":4,\"roleName\":\"\",\"roleLevel\":\"\"}");
		assertEquals(1, Launch.logged("UCGameSdk", "roleName=未创建"));
		assertEquals(1, Launch.logged("UCGameSdk", "roleLevel=0"));
	}

	@Test
	public void extraDataWithABadCreateDateSubmitsNothing() {
		Launch.idle();
		// A createDate that does not parse as a number stops the whole submission.
		call(10, "{\"fun_name\":\"extra_data\",\"type\":2,\"createDate\":\"yesterday\"}");
		assertEquals(0, Launch.logged("UCGameSdk", "submitRoleData"));
	}

	@Test
	public void backKeyRepliesLogoutType5ThenExitsThroughUcAndOtherKeysAreNotTaken() {
		Launch.idle();
		selfsdk.onlyfun(13, "{\"fun_name\":\"logout\",\"type\":0}");
		// Key 4 is KEYCODE_BACK: it answers the parked logout on 13 as type 5 with the token
		// shown, then asks UC to exit; volume up is not taken, so onKeyDown returns false.
		jslib.handlekey(4);
		assertEquals("nativeonlyfun 13 {\"fun_name\":\"logout\",\"type\":5,\"token\":\"123456789\"}", Launch.lastNative());
		assertEquals(1, Launch.logged("UCGameSdk", "exit"));
		assertFalse(U8Interface.getInstance().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void missingUnknownOrShortFunNamesAreOnlyLogged() {
		Launch.idle();
		// A missing fun_name logs that it is null, and the one-letter name ends in a
		// StringIndexOutOfBoundsException that is logged, not thrown. An unknown name is dropped,
		// and none of the three replies to native.
		assertNull(call(1, "{\"a\":1}"));
		assertNull(call(1, "{\"fun_name\":\"x\"}"));
		assertNull(call(1, "{\"fun_name\":\"unknown\"}"));
		assertEquals(1, Launch.logged("U8SDK", "fun_name is null"));
		assertEquals(1, Launch.logged("U8SDK", "StringIndexOutOfBoundsException"));
	}
}
