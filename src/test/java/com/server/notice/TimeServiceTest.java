/*
 * Runs TimeService against a loopback PushServer and checks the notifications its polls post. poll
 * queues the answers, routes the service's HTTP through the server by proxy properties, shortens
 * the interval and waits for enough requests; stop undoes each of those steps after every test.
 */
package com.server.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.u8.sdk.th.Game;

import host.PushServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** TimeService against the push server stand-in, reached through the JVM's HTTP proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class TimeServiceTest {

	private static final String MESSAGES = "[{\"content\":\"Energy is full\",\"acc\":\"a1\",\"role_name\":\"Ann\",\"datatype\":1},"
			+ "{\"content\":\"News\",\"acc\":\"a1\",\"role_name\":\"Ann\",\"datatype\":9}]";

	private PushServer server;
	private ServiceController<TimeService> service;

	/** Starts TimeService as Android does, polling every 50 ms instead of every 30 s. */
	private List<Notification> poll(int requests, String... answers) throws Exception {
		server = new PushServer(0, answers);
		// Port 0 let the system pick a port, which is read back here; these proxy properties send
		// the service's plain HTTP requests to the server, whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		service = Robolectric.buildService(TimeService.class).create();
		TimeService time = service.get();
		shadowOf((TelephonyManager) time.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		ReflectionHelpers.setField(time, "times", 50);
		service.startCommand(0, 1);
		// Waits at most 10 s for the wanted number of polls; on timeout it goes on, and the
		// assertions then show the shortfall.
		for (long end = System.currentTimeMillis() + 10000; server.devices.size() < requests && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		// A request is logged before its answer goes out, so the short sleep and then the looper
		// idle let the last answer be handled and posted before notifications are read.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) time.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@After
	public void stop() {
		service.destroy();
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void eachPushedMessageBecomesANotificationTitledByItsDatatype() throws Exception {
		List<Notification> shown = poll(2, PushServer.answerOf(MESSAGES));
		assertEquals("860000000000001", server.devices.get(0));
		assertEquals(2, shown.size());
		assertEquals("体力已满", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Energy is full", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("您有新的消息", shown.get(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(Game.class.getName(), shadowOf(shown.get(1).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aNonZeroCodeANonJsonOrAnEmptyAnswerPostsNothingAndPollingGoesOn() throws Exception {
		// Turns the "0" code that answerOf writes into "1", so the same two messages arrive with a
		// failing code.
		String nonZero = PushServer.answerOf(MESSAGES).replace("\"code\":\"0\"", "\"code\":\"1\"");
		// Four polls cover the three bad answers and then the server's default empty list, showing
		// that polling went on past each failure.
		List<Notification> shown = poll(4, nonZero, "<html>busy</html>", "");
		assertTrue(server.devices.size() >= 4);
		assertEquals(0, shown.size());
	}
}
