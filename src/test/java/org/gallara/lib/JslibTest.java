/*
 * Robolectric tests of jslib's static helpers against a freshly launched Game, with system
 * services reshaped through shadows. They cover manifest info, the network code, memory and
 * storage in MiB, the device name, opening a URL, notifications, process exit, and the background
 * tick, which is counted through NativeGame.CALLS.
 */
package org.gallara.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.telmelia.lyhd.aligames.R;
import com.u8.sdk.th.Game;

import host.Launch;
import host.NativeGame;
import host.ProcessMemory;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class JslibTest {

	private Game game;

	@Before
	public void launch() {
		game = Launch.game().get();
	}

	@Test
	public void appInfoComesFromTheManifest() {
		assertEquals("1.0.1", jslib.getAppVersion());
		assertEquals("Game", jslib.getAppName());
		assertEquals("com.telmelia.lyhd.aligames", jslib.getAppID());
		assertEquals(R.drawable.icon, jslib.getApkFileIcon());
	}

	private static NetworkInfo network(int type, NetworkInfo.State state) {
		// Picks the detailed state that matches the coarse one; SUSPENDED falls to DISCONNECTED
		// detail but keeps SUSPENDED as its state.
		NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
				: state == NetworkInfo.State.CONNECTING ? NetworkInfo.DetailedState.CONNECTING
						: NetworkInfo.DetailedState.DISCONNECTED;
		return ShadowNetworkInfo.newInstance(detailed, type, 0, true, state);
	}

	@Test
	public void networkStateIsWifiThenMobileThenNoneAndConnectingCounts() {
		ShadowConnectivityManager manager = shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE));
		manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING));
		manager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
		// WiFi connecting outranks mobile connected and gives 3; with WiFi down, connected mobile
		// gives 2; with mobile only suspended, nothing counts and the code is 1.
		assertEquals(3, jslib.getNetWorkState());
		manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
		assertEquals(2, jslib.getNetWorkState());
		manager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.SUSPENDED));
		assertEquals(1, jslib.getNetWorkState());
	}

	@Test
	public void memoryAndStorageAreInMiB() {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 536870912 bytes / 1048576 = 512 MiB.
		memory.availMem = 536870912L;
		ActivityManager manager = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setMemoryInfo(memory);
		assertEquals(512f, jslib.getFreeMemory(), 0f);
		((ProcessMemory) shadowOf(manager)).setPrivateDirty(20480);
		assertEquals(20f, jslib.getUsedMemory(), 0f);
		// 4096-byte blocks: 3 GiB in all, 1 GiB available.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 786432, 300000, 262144);
		assertEquals(3072f, jslib.getRomSpace(), 0f);
		// Free space follows the available count, 262144 × 4096 bytes = 1024 MiB, not the 300000
		// free blocks, which would give about 1172 MiB.
		assertEquals(1024f, jslib.getRomFreeSpace(), 0f);
	}

	@Test
	public void deviceNameDoesNotDoubleTheManufacturer() {
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("Acme Phone 2");
		assertEquals("Acme Phone 2", jslib.getDeviceName());
		// Whether or not the model already starts with the manufacturer, the name holds it once:
		// it is added when missing and left alone when present.
		ShadowBuild.setModel("Phone 2");
		assertEquals("Acme Phone 2", jslib.getDeviceName());
	}

	@Test
	public void openUrlShowNotificationAndExit() {
		jslib.openURL("http://www.example.com/news");
		Intent view = shadowOf(game.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.com/news", view.getDataString());

		jslib.showNotification("Energy", "Your energy is full");
		jslib.showNotification("Arena", "You were challenged");
		List<Notification> shown = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// Two notifications remain, so the second call does not replace the first: each posts
		// under its own id or tag.
		assertEquals(2, shown.size());
		Notification last = shown.get(1);
		assertEquals("Arena", last.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("You were challenged", last.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, last.icon);
		assertEquals(Game.class.getName(), shadowOf(last.contentIntent).getSavedIntent().getComponent().getClassName());

		jslib.exit();
		// ShadowProcess records the kill instead of ending the JVM, so the check can run after
		// exit.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backgroundTicksEvery100msUntilStopped() {
		NativeGame.CALLS.clear();
		jslib.startBackground();
		// 350 ms fits ticks at 100, 200 and 300 ms, so three ticks mean none fires at 0 ms; the
		// 500 ms after stopBackground must add none.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		jslib.stopBackground();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(3, NativeGame.CALLS.stream().filter("nativeTick"::equals).count());
	}
}
