/*
 * Manages one WebView inside the shared overlay layout, with every operation posted to the UI
 * thread through runOnUiThread. initWithSize creates or replaces the view; request, setPosition
 * and setVisible do nothing until it exists, and deleteView removes and destroys it.
 */
package org.galnevan.extensions;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class webview {

	private static final String tag = "webview";

	private static LinearLayout m_webLayout = null;
	private static WebView m_webView = null;
	private static Activity sContext = null;

	public static void init(Activity activity, LinearLayout layout) {
		sContext = activity;
		m_webLayout = layout;
	}

	/* 创建view */
	public static void initWithSize(final int width, final int height) {

		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The old view is detached from the layout before destroy, so only one WebView
					// is kept.
					if (m_webView != null) {
						m_webLayout.removeView(m_webView);
						m_webView.destroy();
						m_webView = null;
					}

					m_webView = new WebView(sContext);
					m_webLayout.addView(m_webView);

					// The cast holds because the LinearLayout supplied these params when the view
					// was added just above.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
					params.width = width;
					params.height = height;
					m_webView.setLayoutParams(params);

					m_webView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							return false;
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
					if (m_webView != null) {
						m_webLayout.removeView(m_webView);
						m_webView.destroy();
						m_webView = null;
					}
				} catch (Exception e) {
					Log.i(tag, "deleteView exception : " + e.getLocalizedMessage());
				}
			}
		});
	}

	public static void request(final String url, final boolean bcache) {
		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (m_webView != null) {
						m_webView.stopLoading();
						// The no-cache mode is never reset, so after one request with bcache
						// false, later requests on the same view also skip the cache until
						// initWithSize creates a new one.
						if (!bcache) {
							m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
						}
						m_webView.loadUrl(url);
					}
				} catch (Exception e) {
					Log.i(tag, "request exception : " + e.getLocalizedMessage());
				}
			}

		});
	}

	public static void setPosition(final int x, final int y) {
		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (m_webView != null) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
						// Margins inside the LinearLayout act as the view's x and y offsets in
						// pixels.
						params.leftMargin = x;
						params.topMargin = y;
						m_webView.setLayoutParams(params);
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
				if (m_webView != null) {
					if (visible)
						m_webView.setVisibility(android.view.View.VISIBLE);
					else {
						// The final state is GONE, so a hidden page gives up its layout space.
						m_webView.setVisibility(android.view.View.INVISIBLE);
						m_webView.setVisibility(android.view.View.GONE);
					}
				}
			}
		});
	}
}
