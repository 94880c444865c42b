/*
 * Tests of the static webview and videoview helpers, which keep one view at a time in the
 * LinearLayout layer of Game's content frame. The views are static, so each test first deletes any
 * an earlier test left. Layout params show size and margins, and Robolectric's shadows show loads
 * and play state.
 */
package org.galnevan.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import host.Launch;
import host.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {

	/** The layer that extension.init stacked over the engine view. */
	private LinearLayout layer;

	@Before
	public void launch() {
		ViewGroup content = Launch.game().get().findViewById(android.R.id.content);
		// Index 1 depends on the layer being added to the content frame after one other child.
		layer = (LinearLayout) content.getChildAt(1);
		// The views are static: drop those of an earlier test.
		webview.deleteView();
		videoview.deleteView();
	}

	private static LinearLayout.LayoutParams params(View view) {
		return (LinearLayout.LayoutParams) view.getLayoutParams();
	}

	@Test
	public void webViewIsSizedLoadedMovedHiddenReplacedAndRemoved() {
		webview.initWithSize(400, 300);
		WebView web = (WebView) layer.getChildAt(0);
		assertEquals(400, params(web).width);
		assertEquals(300, params(web).height);
		webview.request("http://www.example.com/board", false);
		assertEquals("http://www.example.com/board", shadowOf(web).getLastLoadedUrl());
		assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
		webview.setPosition(10, 20);
		assertEquals(10, params(web).leftMargin);
		assertEquals(20, params(web).topMargin);
		webview.setVisible(false);
		// A hidden WebView is GONE, while the hidden video below is only INVISIBLE and keeps its
		// layout space.
		assertEquals(View.GONE, web.getVisibility());

		// A second initWithSize puts a new WebView in place of the old one rather than resizing
		// it, so the layer still has one child.
		webview.initWithSize(200, 100);
		assertEquals(1, layer.getChildCount());
		assertNotSame(web, layer.getChildAt(0));
		webview.deleteView();
		assertEquals(0, layer.getChildCount());
	}

	@Test
	public void videoViewPlaysPausesResumesAndReportsCompletion() {
		videoview.initWithSize(800, 480);
		VideoView video = (VideoView) layer.getChildAt(0);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals(800, params(video).width);
		videoview.start("/sdcard/intro.mp4");
		assertEquals("file:///sdcard/intro.mp4", shadow.getVideoURIString());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

		// Moving to 0 between pause and resume shows that onResume goes back to the 1500 ms saved
		// at pause, not to the current position.
		video.seekTo(1500);
		videoview.onPause();
		assertEquals(ShadowVideoView.SUSPEND, shadow.getCurrentVideoState());
		video.seekTo(0);
		videoview.onResume();
		assertEquals(1500, video.getCurrentPosition());
		assertEquals(ShadowVideoView.RESUME, shadow.getCurrentVideoState());

		videoview.setPosition(5, 6);
		assertEquals(6, params(video).topMargin);
		videoview.setVisible(false);
		assertEquals(View.INVISIBLE, video.getVisibility());
		// Completion reaches native code and stops playback even while the video is invisible.
		shadow.getOnCompletionListener().onCompletion(null);
		assertEquals("nativeOnCompletion", Launch.lastNative());
		assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());
		videoview.deleteView();
		assertEquals(0, layer.getChildCount());
	}

	@Test
	public void preparedVideoIsCentredInItsBox() {
		videoview.initWithSize(800, 480);
		VideoView narrow = (VideoView) layer.getChildAt(0);
		// The 640×480 video is fitted into the 800×480 box keeping its ratio: the scale is
		// min(800/640, 480/480) = 1, so it keeps its size and sits (800 − 640) / 2 = 80 from the
		// left.
		shadowOf(narrow).getOnPreparedListener().onPrepared(Start.player(640, 480));
		assertEquals(80, params(narrow).leftMargin);
		assertEquals(0, params(narrow).topMargin);
		// A second video, or a resume, prepares again: the video stays where it is.
		shadowOf(narrow).getOnPreparedListener().onPrepared(Start.player(640, 480));
		assertEquals(80, params(narrow).leftMargin);

		videoview.initWithSize(800, 480);
		VideoView wide = (VideoView) layer.getChildAt(0);
		// Here the scale is min(800/1600, 480/480) = 0.5, giving 800×240 and a top margin of (480
		// − 240) / 2 = 120.
		shadowOf(wide).getOnPreparedListener().onPrepared(Start.player(1600, 480));
		assertEquals(0, params(wide).leftMargin);
		assertEquals(120, params(wide).topMargin);
	}

	@Test
	public void callsBeforeInitWithSizeDoNothing() {
		webview.request("http://www.example.com", false);
		webview.setPosition(1, 2);
		webview.setVisible(false);
		videoview.start("/sdcard/intro.mp4");
		videoview.stop();
		videoview.setPosition(1, 2);
		videoview.setVisible(false);
		videoview.onPause();
		videoview.onResume();
		// None of the calls before initWithSize creates a view or throws.
		assertEquals(0, layer.getChildCount());
	}
}
