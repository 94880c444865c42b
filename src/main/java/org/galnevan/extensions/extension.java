/*
 * Adds a full-screen LinearLayout over the activity's content and hands it to webview and
 * videoview, which place their views inside that shared container.
 */
package org.galnevan.extensions;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class extension {

	public static void init(Activity activity) {
		LinearLayout m_glLayout = new LinearLayout(activity);
		activity.addContentView(m_glLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

		webview.init(activity, m_glLayout);
		videoview.init(activity, m_glLayout);
	}

}
