/*
 * Launches Game fully and runs the queued UC init answer with Launch.idle. It then checks that
 * UCSDK is inited with the logged game id and landscape orientation, that ClientInfo holds the
 * package, version, partner id and login type, and that TimeService was asked to start as a
 * service.
 */
package com.u8.sdk.th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.server.notice.TimeService;
import com.u8.sdk.UCSDK;

import host.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mirelor.lib.ClientInfo;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void startInitsTheSdkThroughUcUserAndRequestsThePushService() {
		Game game = Launch.game().get();
		Launch.idle();

		assertTrue(UCSDK.getInstance().isInited());
		assertEquals(1, Launch.logged("UCGameSdk", "initSdk gameId=654321 orientation=LANDSCAPE"));
		ClientInfo info = ClientInfo.getInstance();
		assertEquals("com.telmelia.lyhd.aligames", info.packageName);
		assertEquals("1.0.1", info.versionName);
		assertEquals("a_uc_ly", info.m_partnerId);
		assertEquals(2, info.m_login_type);
		assertEquals(TimeService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
	}
}
