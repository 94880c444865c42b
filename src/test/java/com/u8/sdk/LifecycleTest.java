/*
 * Robolectric tests of how Game drives UCSDK across Activity lifecycle events, each starting from
 * the singletons that Launch clears. They count UC init and pay log lines, read U8SDK's lifecycle
 * log, and check whether UCSDK's receiver is still set at the end.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.u8.sdk.th.Game;

import host.Launch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mirelor.lib.selfsdk;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

	@Test
	public void firstLaunchInitsAgainOnAResultAndUnregistersOnDestroy() {
		ActivityController<Game> controller = Launch.game();
		Launch.idle();
		Game game = controller.get();
		Intent request = new Intent(Intent.ACTION_PICK);
		// An activity result delivered to the first launched Game runs UC init again, so two
		// initSdk lines are expected.
		game.startActivityForResult(request, 7);
		shadowOf(game).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(2, Launch.logged("UCGameSdk", "initSdk"));

		controller.pause().stop().destroy();
		assertNull(UCSDK.getInstance().receiver);
	}

	@Test
	public void repeatedLaunchSkipsInitAndHearsEachLifecycleEvent() {
		// FLAG_ACTIVITY_BROUGHT_TO_FRONT makes Game a repeat activity: no UC init runs, and each
		// lifecycle callback logs a line ending in "is repeat activity!".
		ActivityController<Game> controller = Launch.created(new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
		controller.resume().pause().stop().restart().resume().newIntent(new Intent()).pause().stop().destroy();

		assertEquals(0, Launch.logged("UCGameSdk", "initSdk"));
		List<String> heard = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("U8SDK")) {
			if (item.msg.endsWith("is repeat activity!")) {
				heard.add(item.msg.replace(" is repeat activity!", ""));
			}
		}
		// onResume's line is the bare suffix with no leading space, so the replace above leaves it
		// whole and it is expected as the suffix itself.
		String onResume = "is repeat activity!";
		assertEquals(Arrays.asList("onStart", onResume, "AppActivity:onPause", "onStop", "onRestart", onResume,
				"onNewIntent", "AppActivity:onPause", "onStop", "onDestroy"), heard);
		assertNotNull(UCSDK.getInstance().receiver);
	}

	@Test
	public void broughtToFrontAfterInitStillPays() {
		Launch.game();
		Launch.idle();
		// A repeat Game built after a full launch must not spoil the SDK: a pay request through
		// selfsdk still reaches UC once.
		Robolectric.buildActivity(Game.class, new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).create();
		selfsdk.onlyfun(7, "{\"fun_name\":\"pay\",\"extension\":\"{\\\"sign\\\":\\\"s1\\\",\\\"account_id\\\":\\\"a1\\\"}\"}");
		assertEquals(1, Launch.logged("UCGameSdk", "pay"));
	}
}
