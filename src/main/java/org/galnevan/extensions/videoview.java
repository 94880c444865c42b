/*
 * Manages one VideoView inside the shared overlay layout, with every operation posted to the UI
 * thread through runOnUiThread; init must run first or these calls fail on a null activity.
 * initWithSize creates the view, and start, stop, setPosition, setVisible and the pause/resume
 * pair do nothing while none exists. The position given to setPosition is kept in m_left and m_top
 * so that, once a video is prepared, it is centred inside the requested box from that position. On
 * completion playback stops and nativeOnCompletion is queued onto the GL thread.
 */
package org.galnevan.extensions;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.VideoView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/*
 * 
 * 视频控件封装
 * 
 */
public class videoview {
		private static final String tag = "videoview";

		private static Activity          sContext       = null;
		private static LinearLayout      m_videoLayout  = null;
		private static VideoView         m_videoView    = null;
		/**
		 * Playback position in milliseconds, saved by onPause and restored by onResume.
		 */
		private static int               m_position     = 0;
		/**
		 * Base offset last given to setPosition; initWithSize resets it to 0 and onPrepared starts
		 * its centring from it.
		 */
		private static int               m_left         = 0;
		private static int               m_top          = 0;

		public static void init(Activity activity, LinearLayout layout) {
			sContext = activity;
			m_videoLayout = layout;
		}
		
		private native static void nativeOnCompletion();
		
		/* 创建view */
		public static void initWithSize(final int width, final int height) {
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Any earlier view is stopped and removed first, so at most one video view
						// exists.
						if (m_videoView != null) {
							m_videoView.stopPlayback();
							m_videoLayout.removeView(m_videoView);
							m_videoView = null;
						}
						
						m_videoView = new VideoView(sContext);
						m_left = m_top = 0;
						// Added before its layout params are read, since the LinearLayout supplies
						// LinearLayout.LayoutParams on addView; the cast below relies on that.
						m_videoLayout.addView(m_videoView);
						// Puts the video surface above other surfaces, including the GL one, so it
						// is not drawn behind the game.
						m_videoView.setZOrderOnTop(true);

						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_videoView.getLayoutParams();
						params.width = width;
						params.height = height;
						m_videoView.setLayoutParams(params);
						
						m_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								try {
									int w = mp.getVideoWidth();
									int h = mp.getVideoHeight();

									LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_videoView.getLayoutParams();
									// Box-to-video ratios: the smaller is the scale that fits the
									// whole video, and the spare room on the other axis is split
									// evenly. Example: box 800x600, video 1920x1080 gives ratiow
									// 0.417 < ratioh 0.556, so topMargin gains (600 - 450) / 2 =
									// 75.
									float ratiow = params.width * 1.0f / w;
									float ratioh = params.height * 1.0f / h;
									
									params.leftMargin = m_left;
									params.topMargin = m_top;
									if(ratiow > ratioh) 
										params.leftMargin += (params.width - (int)(w * ratioh)) / 2;
									else 
										params.topMargin += (params.height - (int)(h * ratiow)) / 2;

									// The offset is added to the position that setPosition gave, so
									// preparing again does not move the video; a later setPosition
									// overwrites this centering.
									m_videoView.setLayoutParams(params);
								}
								catch (Exception e) {
									Log.i(tag, "onPrepared exception : " + e.getLocalizedMessage());
								}
								
							}
						});
						
						m_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								// Runs on the UI thread; the native callback is queued to the GL
								// thread instead of being called here.
								m_videoView.stopPlayback();
								Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() { 
									public void run() { 
										nativeOnCompletion();
									} 
								});								
							}
						});						
					} catch (Exception e) {
						Log.i(tag, "initWithSize exception : " + e.getLocalizedMessage());
					}
				}
			});
		} 
		
		/* 删除view */
		public static void deleteView() {
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (m_videoView != null) {
							m_videoView.stopPlayback();
							m_videoLayout.removeView(m_videoView);
							m_videoView = null;
						}
					} catch (Exception e) {
						Log.i(tag, "deleteView exception : " + e.getLocalizedMessage());
					}
				}
			});
		}
		
		public static void start(final String url) {
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (m_videoView != null) {
							m_videoView.stopPlayback();
							m_videoView.setVideoURI(Uri.parse("file://" + url));
							m_videoView.start();
						}
					} catch (Exception e) {
						Log.i(tag, "request exception : " + e.getLocalizedMessage());
					}
				}
			});
		} 
		
		public static void stop() {
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (m_videoView != null) {
							m_videoView.stopPlayback();
						}
					} catch (Exception e) {
						Log.i(tag, "stop exception : " + e.getLocalizedMessage());
					}
				}
			});
		}
		
		public static void setPosition(final int x, final int y) {
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (m_videoView != null) {
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_videoView.getLayoutParams();
							params.leftMargin = m_left = x;
							params.topMargin = m_top = y;
							m_videoView.setLayoutParams(params);
						}
					} catch (Exception e) {
						Log.i(tag, "setPosition exception : " + e.getLocalizedMessage());
					}
				}
			});
		}
		
		public static void setVisible(final boolean visible) {
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (m_videoView != null) {
						// INVISIBLE keeps the view's layout space, so showing it again puts it
						// back in the same place.
						if (visible)
							m_videoView.setVisibility(android.view.View.VISIBLE);
						else {
							m_videoView.setVisibility(android.view.View.INVISIBLE);
						}
					}
				}
			});
		}
		
		// 恢复
		public static void onResume() {
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (m_videoView != null) {
							// A seekTo made before resume is held by VideoView and applied once
							// the reopened player is prepared, so playback continues from the
							// saved point.
							m_videoView.seekTo(m_position);
							m_videoView.resume();
						}
					}
					catch (Exception e) {
						Log.i(tag, "onResume exception : " + e.getLocalizedMessage());
					}
				}
			});
	   }

		// 暂停
		public static void onPause() {
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (m_videoView != null) {
							// suspend releases the media player, so the position must be read
							// before it.
							m_position = m_videoView.getCurrentPosition();
							m_videoView.suspend();
						}
					}
					catch (Exception e) {
						Log.i(tag, "onPause exception : " + e.getLocalizedMessage());
					}
				}
			});
	   }
}
