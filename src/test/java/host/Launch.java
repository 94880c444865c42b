/*
 * Shared launcher for the Robolectric tests. created clears the static instance fields of U8SDK,
 * UCSDK, UCGameSdk and U8Interface and the recorded native calls, then takes Game through
 * onCreate; game carries it on to resumed and visible. Since UC answers are queued on the main
 * thread, tests call idle before reading lastNative or logged.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.u8.sdk.U8SDK;
import com.u8.sdk.UCSDK;
import com.u8.sdk.th.Game;

import java.lang.reflect.Field;

import org.mirelor.lib.U8Interface;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches Game as Android does, with the SDK singletons that an earlier test left cleared. */
public final class Launch {

	public static ActivityController<Game> game() {
		return created(new Intent()).start().postCreate(null).resume().visible();
	}

	/** Game after onCreate alone: the UC SDK's answer to init is still on the main thread's queue. */
	public static ActivityController<Game> created(Intent intent) {
		try {
			// Each class must declare a static field named instance; a missing one fails the test
			// as an AssertionError instead of being skipped.
			for (Class<?> type : new Class<?>[] { U8SDK.class, UCSDK.class, UCGameSdk.class, U8Interface.class }) {
				Field field = type.getDeclaredField("instance");
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		NativeGame.CALLS.clear();
		return Robolectric.buildActivity(Game.class, intent).create();
	}

	/** Runs the main thread's due work, such as the UC SDK's answers. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String lastNative() {
		// Gives null when no native call has been recorded since the last reset.
		return NativeGame.CALLS.isEmpty() ? null : NativeGame.CALLS.get(NativeGame.CALLS.size() - 1);
	}

	/** How many messages logged under the tag hold the text. */
	public static long logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
	}
}
