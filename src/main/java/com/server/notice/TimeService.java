/*
 * Runs a background loop that, every 30 seconds while any network is connected, POSTs a JSON body
 * holding the device ID to a fixed HTTP endpoint and passes the reply text to a Handler created on
 * the thread that called onStartCommand. The handler expects an object with a numeric "code" and
 * an "info" string that itself holds a JSON array. When code is 0, it posts one system
 * notification per array entry. The loop runs until onDestroy clears isRun.
 */
package com.server.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.u8.sdk.th.Game;
import com.u8.sdk.th.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮询服务 向服务器获取推送
 *
 */

public class TimeService extends Service {
	
	public static int httpTimeoutConnect = 30*1000;
	public static int httpTimeoutRead = 10*1000;
	
	private boolean isRun;
	private String serverIp = "push.example";
	private int serverPort = 20101;
	private String url_str = "/get_message";
	
	private Handler handler;
	private int notificationCounter = 0;
	/**
	 * Pause in milliseconds before every poll, including the first one after start.
	 */
	private int times = 30 * 1000;
	private String NotifiTitle = "游戏通知";
	/**
	 * Reused for every request body; getJsonObj overwrites its single deviceId key, so the body
	 * never grows.
	 */
	private JSONObject json_obj = new JSONObject();
	
	final String path = "http://" + serverIp + ":" + serverPort + url_str;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The loop sees this only at its next check, so a request already in progress still
		// finishes and posts its result.
		isRun = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// an already running poller only keeps the service sticky
		int ret = START_STICKY;
		
		// Later start commands while the loop runs return START_STICKY without creating a second
		// loop or handler.
		if(!isRun){
			isRun = true;
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					while (isRun) {
						
						try {
							Thread.sleep(times);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						
						// Rechecked after sleeping so a service destroyed during the pause makes
						// no further request.
						if (!isRun) {
							break;
						}
						
						// Set if any interface reports CONNECTED; the scan does not stop at the
						// first match.
						boolean is_the_network = false;
						ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
						if(cm !=null){
							NetworkInfo[] infos= cm.getAllNetworkInfo();
							if(infos != null && infos.length>0){
								for (int i = 0; i < infos.length; i++) {
									if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
										is_the_network = true;
									}
								}
							}
						}
						
						if (is_the_network) {
							// Stays empty when the request throws or the reply has no positive
							// Content-Length, and is still sent; the handler then only logs it.
							String result = "";
							try {
								URL url = new URL(path);
								HttpURLConnection con = (HttpURLConnection) url.openConnection();
								con.setDoOutput(true);
								con.setDoInput(true);
								con.setUseCaches(false);
								con.setInstanceFollowRedirects(true);
								con.setRequestMethod("POST");
								con.setConnectTimeout(httpTimeoutConnect);
								con.setReadTimeout(httpTimeoutRead);
								con.setRequestProperty("Accept", "application/json");
								con.setRequestProperty("Content-Type", "application/json");
								con.connect();
								
								OutputStreamWriter osw = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
								osw.append(getJsonObj().toString());
								osw.flush();
								osw.close();
								
								con.getResponseCode();
								// getContentLength gives -1 when the header is absent, and then no
								// body is read.
								int len = con.getContentLength();
								InputStream inStream = con.getInputStream();
								if (len > 0) {
									ByteArrayOutputStream data = new ByteArrayOutputStream();
									byte[] buffer = new byte[512];
									int readLen = 0;
									int destPos = 0;
									// Reads at most len bytes, asking only for what remains: for
									// len 1000 it reads 512, then 488, and stops.
									while (destPos < len
											&& (readLen = inStream.read(buffer, 0, Math.min(buffer.length, len - destPos))) > 0) {
										data.write(buffer, 0, readLen);
										destPos += readLen;
									}
									
									result = new String(data.toByteArray(), "UTF-8"); // utf-8编码
								}
								inStream.close();
								con.disconnect();
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							Message message = new Message();
							message.what = 0;
							message.obj = result;
							TimeService.this.handler.sendMessage(message);
						}
					}
				}
			}).start();
			
			handler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					JSONObject jsonObject = null;
					
					if (msg.obj != null && ((String) msg.obj).length() > 0) {
						try {
							jsonObject = new JSONObject((String) msg.obj);
						} catch (JSONException e1) {
							Log.e("Net", "post result error:" + msg.obj);
						}
						JSONArray jsonArray = null;
						int code = -1;
						if (jsonObject != null) {
							try {
								// Any failure here leaves code at -1 or jsonArray null, so nothing
								// is posted.
								code = Integer.parseInt(jsonObject.getString("code"));
								String info = jsonObject.getString("info"); // JSONArray
								jsonArray = new JSONArray(info);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if (code == 0 && jsonArray != null) {
							int length = jsonArray.length();
							String content = "";
							String acc = "";
							String role_name = "";
							int notify_type = 0;
							
							for (int i = 0; i < length; i++) {
								try {
									// An entry lacking content, acc, role_name or an integer
									// datatype is skipped, but only content and datatype reach the
									// notification.
									JSONObject entry = jsonArray.getJSONObject(i);
									content = (String) entry.get("content");
									acc = (String) entry.get("acc");
									role_name = (String) entry.get("role_name");
									notify_type = entry.getInt("datatype");
								} catch (Exception e) {
									e.printStackTrace();
									continue;
								}
								push_create(content, notify_type);
							}
							
						}
					} else {
						Log.i("obj == null", "result :" + msg.obj);
					}
					// Returning false lets the Handler also run its own handleMessage.
					return false;
				}
			});
			
			ret = super.onStartCommand(intent, flags, startId);
		}
		
		return ret;
	}
	
	
	private JSONObject getJsonObj(){
		// Read again on every poll and written into the shared json_obj.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		try {
			json_obj.put("deviceId", deviceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json_obj;
	}
	
	
	/**
	 * Datatypes 1 to 4 get fixed titles; any other value gets the generic one.
	 */
	private String getNotifiStr(int int_notify){
		String status = "";
		switch (int_notify) {
			case 1:
				status = "体力已满";
				break;
			case 2:
				status = "竞技场";
				break;
			case 3:
				status = "公会副本";
				break;
			case 4:
				status = "私聊";
				break;
			default:
				status = "您有新的消息";
		}
		return status;
	}
	
	
	private void push_create(String contentStr, int notice_type) {
		Log.d("TimeService", "TimeService-------push_create-------begin");
		String notifiStrTemp = getNotifiStr(notice_type);
		
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		// The counter is the notification ID, so each post adds a notification rather than
		// replacing one. It resets to 0 on reaching Integer.MAX_VALUE instead of overflowing.
		notificationCounter++;
		if(Integer.MAX_VALUE <= notificationCounter){
			notificationCounter = 0;
		}
		
		Intent intent = new Intent(getApplicationContext(), Game.class);
		// Request code 0 and no flags, so all notifications share one PendingIntent that opens
		// Game.
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
		
		
		Notification.Builder mBuilder = new Notification.Builder(getApplicationContext());
		mBuilder.setSmallIcon(R.drawable.icon);
		mBuilder.setContentIntent(contentIntent);
		mBuilder.setTicker(NotifiTitle);
		mBuilder.setContentText(contentStr);
		mBuilder.setContentTitle(notifiStrTemp);
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setWhen(System.currentTimeMillis());
		Notification notification = mBuilder.getNotification();
		
		nm.notify(notificationCounter, notification);

		Log.d("TimeService", "TimeService-------push_create-------end");
	}
}
