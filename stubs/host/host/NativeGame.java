/*
 * Stand-in for the native game library (libgame.so, libmegjb.so: the cocos2d-x engine, not
 * rebuilt). Under Robolectric the classes that load it are instrumented, so System.loadLibrary is
 * a no-op; these shadows take the three native methods that Java calls, print each call and
 * record it in CALLS.
 */
package host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class NativeGame {

	public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

	static void call(String line) {
		System.out.println(line);
		CALLS.add(line);
	}

	@Implements(className = "org.mirelor.lib.selfsdk", isInAndroidSdk = false)
	public static class Selfsdk {
		@Implementation
		protected static void nativeonlyfun(int handler, String data) {
			call("nativeonlyfun " + handler + " " + data);
		}
	}

	@Implements(className = "org.gallara.lib.jslib", isInAndroidSdk = false)
	public static class Jslib {
		@Implementation
		protected static void nativeTick() {
			call("nativeTick");
		}
	}

	@Implements(className = "org.galnevan.extensions.videoview", isInAndroidSdk = false)
	public static class Videoview {
		@Implementation
		protected static void nativeOnCompletion() {
			call("nativeOnCompletion");
		}
	}
}
