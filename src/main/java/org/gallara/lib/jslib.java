/*
 * Wraps Android services in static methods that work from a context stored by init. The getters
 * report app metadata, network type, RAM and storage in megabytes, and device strings; each
 * catches any exception and returns a fallback value instead. init also builds a self-repeating
 * runnable that startBackground and stopBackground schedule on a Handler tied to init's thread,
 * and each tick queues nativeTick onto the GL thread every 100 ms. showNotification posts
 * notifications that reopen the context's activity class.
 */
package org.gallara.lib;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.mirelor.lib.selfsdk;

/*
 * 
 * 应用控件封装
 * 
 */
public class jslib {
		private static final String tag = "jslib";
		/**
		 * Set by init; any method that reads it before init fails inside its try block and so
		 * returns its fallback value.
		 */
		private static Context    sContext    = null;
		
		/**
		 * Created in init on the calling thread, so ticks run on that thread's Looper; if
		 * construction fails on the first init, both stay null and startBackground and
		 * stopBackground do nothing.
		 */
		private static Handler   _handler  = null;
		private static Runnable  _tick     = null;
		private static final long TICK_TIME = 100;         //毫秒
		
		private static final int JL_NET_NONE   = 1;
		private static final int JL_NET_MOBILE = 2;
		private static final int JL_NET_WIFI   = 3;

		private static int _icon = 0;
		private static PendingIntent _pd = null;
		/**
		 * Incremented after each notify, so each notification gets its own id (222, 223, ...) and
		 * none replaces an earlier one.
		 */
		private static int _notify_id = 222;
		
		public static void init(Context c) {
			sContext = c;

			// Runs after sContext is assigned because the lookup goes through it; the id is kept
			// for showNotification.
			_icon = getApkFileIcon();
			try {
				// new Handler() binds to the current thread's Looper and throws on a thread
				// without one; that failure is only logged, leaving background ticks disabled.
				_handler = new Handler();
				_tick = new Runnable() { 
					public void run() {
						// nativeTick is queued onto the GL render thread rather than run on the
						// Handler's thread.
						Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() { 
							public void run() { 
								nativeTick();
							} 
						});
						// Re-posting itself makes the tick repeat every TICK_TIME ms until
						// stopBackground removes the pending post.
						_handler.postDelayed(this, TICK_TIME);
					}
				}; 
			}
			catch ( Exception e ) {
				Log.i(tag, "setupBackground exception : " + e.getLocalizedMessage());
			}
		}

		/* 应用版本号 */
		public static String getAppVersion() {
			String str = "1.0";
			try {
				PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
				str = info.versionName;
			}
			catch ( Exception e ) {
				Log.i(tag, "getAppName exception : " + e.getLocalizedMessage());
			}
			return str;
		}

		/* 应用名称 */
		public static String getAppName() {
			String str = "js game";
			try {
				ApplicationInfo applicationInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), 0);
				str = sContext.getPackageManager().getApplicationLabel(applicationInfo).toString();
			}
			catch ( Exception e ) {
				Log.i(tag, "getAppName exception : " + e.getLocalizedMessage());
			}
			return str;
		}
		
		/* 应用包名 */
		public static String getAppID() {
			// On success this equals sContext.getPackageName(); the fixed string is returned only
			// when that call throws.
			String str = "org.galnevan.test";
			try {
				PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
				str = info.packageName;
			}
			catch ( Exception e ) {
				Log.i(tag, "getAppName exception : " + e.getLocalizedMessage());
			}
			return str;
		}
		
		public static void exit() {
			// Kills this process at once; no Activity lifecycle callbacks run, so anything unsaved
			// is lost.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
				
		private native static void nativeTick();
		
		/* 获取apk的icon */
		public static int getApkFileIcon() {
			int ret = 0;		
			try {
				PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
				ret = info.applicationInfo.icon;
			}
			catch ( Exception e ) {
				Log.i(tag, "getIcon exception : " + e.getLocalizedMessage());
			}
			return ret;
		}

		/* 获取网络连接状态 */
		public static int getNetWorkState() {
			int iNetState = JL_NET_NONE;
			try {
				ConnectivityManager connManager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Wi-Fi is checked first and wins when both networks are up; CONNECTING counts the
				// same as CONNECTED.
				NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifiInfo != null) {
					NetworkInfo.State wifi = wifiInfo.getState();
					if (wifi == NetworkInfo.State.CONNECTED||wifi==NetworkInfo.State.CONNECTING) {
						iNetState = JL_NET_WIFI;
					}
				}
				
				if (iNetState == JL_NET_NONE) {
					NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (mobileInfo != null) {
						NetworkInfo.State mobile = mobileInfo.getState();
						if (mobile == NetworkInfo.State.CONNECTED||mobile==NetworkInfo.State.CONNECTING) {
							iNetState = JL_NET_MOBILE;
						}
					}
				}				
			}
			catch ( Exception e ) {
				Log.i(tag, "getNetWorkState exception : " + e.getLocalizedMessage());
			}
			return iNetState;
		}

		/* 获取手机可用运行内存 */
		public static float getFreeMemory() {
			float ret = 0;
			try {
				ActivityManager am = ((ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE));
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				am.getMemoryInfo(mi);
				// availMem is in bytes; dividing by 1024*1024 gives megabytes, e.g. 2147483648
				// bytes gives 2048.0.
				ret = (float) (mi.availMem /(1024 * 1024*1.0));
			}
			catch ( Exception e ) {
				Log.i(tag, "getFreeMemory exception : " + e.getLocalizedMessage());
			}
			return ret;
		}

		/* 获取该应用运行内存 */
		public static float getUsedMemory() {
			float ret = 0;
			try {
				int pid = android.os.Process.myPid();
				ActivityManager am = ((ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE));
				// The call returns one MemoryInfo per pid passed, so index 0 is this process;
				// private dirty is in kilobytes, so 51200 becomes 50.0 MB.
				ret = am.getProcessMemoryInfo(new int[] { pid })[0].getTotalPrivateDirty() / 1024.0f;
			}
			catch ( Exception e ) {
				Log.i(tag, "getUsedMemory exception : " + e.getLocalizedMessage());
			}
			return ret;
		}

		/* 获取手机可用内存 */
		public static float getRomFreeSpace() {
			float ret = 0;
			try {
				File path = Environment.getDataDirectory();				
				StatFs info = new StatFs(path.getPath());
				long availableBlocks = info.getAvailableBlocks();
				// Free bytes are block size times available blocks, expressed in megabytes:
				// 4096-byte blocks with 262144 available give 4096 * 0.25 = 1024.0.
				ret = (float) (info.getBlockSize() * (availableBlocks/(1024*1024*1.0)));
			}
			catch ( Exception e ) {
				Log.i(tag, "getRomFreeSpace exception : " + e.getLocalizedMessage());
			}
			return ret;
		}
		
		/* 获取手机总内存 */
		public static float getRomSpace() {
			float ret = 0;
			try {
				File path = Environment.getDataDirectory();
				StatFs info = new StatFs(path.getPath());
				long blockSize = info.getBlockSize();
				long totalblock=info.getBlockCount();
				// Same megabyte conversion as getRomFreeSpace but over all blocks, so space
				// already in use is included.
				ret = (float) ((blockSize /(1024*1024*1.0))*totalblock);
			}
			catch ( Exception e ) {
				Log.i(tag, "getRomSpace exception : " + e.getLocalizedMessage());
			}
			return ret;
		}
		
		/* 获取手机MAC地址 */
		public static String getMacAddress() {
			String str = "";
			try {
				WifiManager wifi = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				str = info.getMacAddress();
			}
			catch ( Exception e ) {
				Log.i(tag, "getMacAddress exception : " + e.getLocalizedMessage());
			}
			return str;
		}	
		
		/* 获取机器名称 */
		public static String getDeviceName() {
			String str = "";
			try {
				String manufacturer = Build.MANUFACTURER;
				String model = Build.MODEL;
				// Avoids repeating the maker: manufacturer "Maker" with model "Maker Z1" gives
				// "Maker Z1", and with model "Z1" also gives "Maker Z1"; the match is
				// case-sensitive.
				if (model.startsWith(manufacturer)) 
					str = model;
				else 
					str = manufacturer + " " + model;
			}
			catch ( Exception e ) {
				Log.i(tag, "getDeviceName exception : " + e.getLocalizedMessage());
			}
			return str;
		}
		
		/* 获取系统版本号 */
		public static String getSDKVersion() {
			String str = "";
			try {
				str = android.os.Build.VERSION.RELEASE;
			}
			catch ( Exception e ) {
				Log.i(tag, "getSDKVersion exception : " + e.getLocalizedMessage());
			}
			return str;
		}

		/* 第三方打开连接 */
		public static void openURL(String url) {
			try {
				// The parsed URI goes to whichever app handles ACTION_VIEW; when none does, the
				// exception is only logged.
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				sContext.startActivity(it);
			}
			catch ( Exception e ) {
				Log.i(tag, "openURL exception : " + e.getLocalizedMessage());
			}
		}

		public static void handlekey(int key) {
				selfsdk.handlekey(key);
		}
		
		/* 显示通知 */
		public static void showNotification(String title, String tshow) {
			try {
				// The PendingIntent targets the context's own class, so tapping a notification
				// reopens that activity; it is created once and shared by every later
				// notification.
				if ( _pd == null ) {
					Intent intent = new Intent(sContext, sContext.getClass());
					_pd = PendingIntent.getActivity(sContext, 0, intent, 0);
				}
				//首先获取系统的NotificationManager服务  
				NotificationManager nm = (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);  
				//其次创建Notification对象  
				Notification n = new Notification.Builder(sContext).setContentTitle(title).setContentText(tshow).setContentIntent(_pd).build();
				//然后设置Notification的各个属性  
				n.icon = _icon;  
				n.tickerText = tshow;  
				n.defaults |= Notification.DEFAULT_SOUND;  
				n.defaults |= Notification.DEFAULT_VIBRATE;  
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				//最后发动该Notification  
				nm.notify(_notify_id++,n);  				
			}
			catch ( Exception e ) {
				Log.i(tag, "showNotification exception : " + e.getLocalizedMessage());
			}
		}
		
		/* 开启后台 */
		public static void startBackground() {
			if (_handler != null && _tick != null) {
				// A pending post of _tick is dropped first, so a second call keeps one
				// self-repeating chain. stopBackground's removeCallbacks clears it.
				_handler.removeCallbacks(_tick);
				_handler.postDelayed(_tick,TICK_TIME);
				Log.i(tag, "---- startBackground ----");
			}
		};
		
		/* 结束后台 */
		public static void stopBackground() {
			// Cancels only the pending post; a tick already queued on the GL thread still runs.
			if (_handler != null && _tick != null) {
				_handler.removeCallbacks(_tick);
				Log.i(tag, "---- stopBackground ----");
			}
		};
}
