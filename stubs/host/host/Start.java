/*
 * The start: a console hosted by Robolectric that plays the device and the native game (the
 * cocos2d-x engine is not rebuilt). It launches the app as Android does, starts the services that
 * Game asked for, then reads lines from stdin:
 *   <class> <method> [args...]  calls that public static method as the native game does through
 *                               JNI and prints what it returns; the last parameter takes the rest
 *                               of the line, so JSON may hold spaces
 *   wait <ms>                   lets that much time pass, real and on Android's clock
 *   views                       prints the views on the screen: size, margins, visibility, content
 *   video <width> <height>      the device's video player prepares the video view's video at that
 *                               size, then plays it to its end
 * After each line the main thread's due work runs; native calls, new notifications and started
 * activities are printed. At end of input the activity is destroyed, unless the process was killed. Named so that surefire does not take it for a test.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.u8.sdk.th.Game;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class Start {

	private static final long STEP = 100;
	private static final String IMEI = "865166020000017";

	private static final String[] VIDEO_STATES = { "stopped", "started", "suspended", "paused", "resumed" };

	private ActivityController<Game> game;
	private final Set<Notification> shown = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		game = Robolectric.buildActivity(Game.class);
		playDevice(game.get());
		game.setup();
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; !ShadowProcess.wasKilled(Process.myPid()) && (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			try {
				handle(line);
			} catch (Exception e) {
				Throwable cause = e.getCause() != null ? e.getCause() : e;
				System.out.println("error: " + cause);
			}
			settle();
		}
		if (ShadowProcess.wasKilled(Process.myPid())) {
			System.out.println("process killed");
			return;
		}
		game.pause().stop().destroy();
		settle();
	}

	private void handle(String line) throws Exception {
		String[] words = line.split("\\s+", 3);
		if (words[0].equals("wait")) {
			for (long left = Long.parseLong(words[1]); left > 0; left -= STEP) {
				long step = Math.min(STEP, left);
				Thread.sleep(step);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
				printNotifications();
			}
			return;
		}
		if (words[0].equals("views")) {
			printViews(game.get().findViewById(android.R.id.content), "");
			return;
		}
		if (words[0].equals("video") && words.length == 3) {
			playVideo(findVideo(game.get().findViewById(android.R.id.content)), Integer.parseInt(words[1]),
					Integer.parseInt(words[2]));
			return;
		}
		if (words.length < 2) {
			System.out.println("usage: <class> <method> [args...] | wait <ms> | views | video <width> <height>");
			return;
		}
		String rest = words.length > 2 ? words[2] : "";
		for (Method method : Class.forName(words[0]).getMethods()) {
			int count = method.getParameterCount();
			String[] args = count == 0 ? new String[0] : rest.split(" ", count);
			if (method.getName().equals(words[1]) && Modifier.isStatic(method.getModifiers()) && args.length == count) {
				Object result = method.invoke(null, convert(method.getParameterTypes(), args));
				if (method.getReturnType() != void.class) {
					System.out.println(result);
				}
				return;
			}
		}
		System.out.println("no public static method " + words[1] + " taking those arguments in " + words[0]);
	}

	private static void printViews(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		ViewGroup.LayoutParams params = view.getLayoutParams();
		line.append(' ').append(params.width).append('x').append(params.height);
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
			line.append(" at ").append(margins.leftMargin).append(',').append(margins.topMargin);
		}
		line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible");
		if (view instanceof WebView) {
			line.append(" url ").append(shadowOf((WebView) view).getLastLoadedUrl())
					.append(" cache mode ").append(((WebView) view).getSettings().getCacheMode());
		}
		if (view instanceof VideoView) {
			ShadowVideoView video = shadowOf((VideoView) view);
			line.append(" video ").append(video.getVideoURIString()).append(' ').append(VIDEO_STATES[video.getCurrentVideoState()]);
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	private static VideoView findVideo(View view) {
		if (view instanceof VideoView) {
			return (VideoView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			VideoView video = findVideo(((ViewGroup) view).getChildAt(i));
			if (video != null) {
				return video;
			}
		}
		return null;
	}

	/** The device's video player, holding a video of that size. */
	public static MediaPlayer player(final int width, final int height) {
		// Unlike Android's MediaPlayer, which reports the size of the video it has loaded and 0
		// until that size is known, this player loads no video and always returns the width and
		// height passed in. The video view's listeners therefore take them as the video's size.
		return new MediaPlayer() {
			@Override
			public int getVideoWidth() {
				return width;
			}

			@Override
			public int getVideoHeight() {
				return height;
			}
		};
	}

	/** Reports the video prepared at that size, then played to its end. */
	private static void playVideo(VideoView view, int width, int height) {
		if (view == null) {
			System.out.println("no video view on the screen");
			return;
		}
		MediaPlayer player = player(width, height);
		shadowOf(view).getOnPreparedListener().onPrepared(player);
		shadowOf(view).getOnCompletionListener().onCompletion(player);
	}

	private static Object[] convert(Class<?>[] types, String[] args) {
		Object[] values = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			Class<?> type = types[i];
			String arg = args[i];
			if (type == int.class) {
				values[i] = Integer.parseInt(arg);
			} else if (type == long.class) {
				values[i] = Long.parseLong(arg);
			} else if (type == float.class) {
				values[i] = Float.parseFloat(arg);
			} else if (type == boolean.class) {
				values[i] = Boolean.parseBoolean(arg);
			} else {
				values[i] = arg;
			}
		}
		return values;
	}

	private void settle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			ServiceController<? extends Service> service = Robolectric.buildService(type, intent);
			playDevice(service.get());
			service.create().startCommand(0, 1);
			System.out.println("service started: " + type.getName());
		}
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			System.out.println("activity started: " + intent);
		}
		printNotifications();
	}

	/** The device's identity, memory and data partition, as the phone reports them to each context. */
	private static void playDevice(Context context) {
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 1536L * 1024 * 1024;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setMemoryInfo(memory);
		((ProcessMemory) shadowOf(manager)).setPrivateDirty(96 * 1024);
		// 4096-byte blocks: 32 GiB in all, 12 GiB free.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 8388608, 3145728, 3145728);
	}

	private void printNotifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			if (shown.add(notification)) {
				System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
						+ " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
	}
}
