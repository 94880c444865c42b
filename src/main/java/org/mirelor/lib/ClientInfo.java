/*
 * Collects device, app and network facts for an Android app into public fields and serializes
 * them, together with SDK login details, as one JSON string. Callers share one instance from
 * getInstance. init stores the Activity and fills each field by calling the getters in turn, so it
 * must run before getClientInfo or any getter that reads the Activity; otherwise those getters
 * dereference a null activity. setSDKInfo can be called at any time to set the four sdk fields,
 * which getClientInfo adds under sdk-prefixed keys.
 */
package org.mirelor.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfo 
{
	public String deviceId = ""; // 设备id
	public String versionCode = ""; // 游戏版本号
	public String versionName = ""; // 游戏版本名 
	/**
	 * Channel and language keep these defaults until init runs, and init passes the same values as
	 * fallbacks to the metadata lookup.
	 */
	public String channel = "0"; // 当前渠道ID
	public String language = "cn"; // 当前选择语言
	public String ip = "0.0.0.0"; // 当前ip
	/**
	 * Unlike the other fields, network and operator start as null. Calling getClientInfo before
	 * init therefore drops these two keys, because JSONObject.put with a null value removes the
	 * key.
	 */
	public String network; // 网络类型 2g,3g,wifi
	public String  operator; // 运营商，移动、联通、电信
	public String osType = "android";
	public String osVersion = ""; // 系统版本
	public String resolution = ""; // 分辨率，宽*高
	public String  brandModel = ""; // 设备型号
	public String packageName = ""; // SDK包名
	public String firstInstallTime = ""; // 首次安装时间
	public String lastUpdateTime = ""; // 最后更新时间	


	/**
	 * Set only by init, and read by every instance getter below except int2ip.
	 */
	private Activity activity;
	private static ClientInfo instance = null;
	
	// sdk登陆信息
	public String m_partnerId = "";
	public int m_login_type = 0;
	public String m_channel_name = "";
	public String m_promotion = "";

	/**
	 * Creates the instance on the first call and returns the same object afterwards, so values
	 * filled by init are seen by every caller.
	 */
	public static ClientInfo getInstance()
	{
		if (instance == null)
		{
			instance = new ClientInfo();
		} 
		return instance;
	}


    //获取Activity下的metadata
    private Bundle getActivityMetaDataBundle(PackageManager pm, ComponentName cn) {
       Bundle b = null;
       try {
           // Returns the meta-data declared on the given activity component, or null when the
           // component cannot be found (the error is logged) or declares no meta-data.
           ActivityInfo activityInfo = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
           b = activityInfo.metaData;
       } catch (PackageManager.NameNotFoundException e) {
           Log.e("getMetaDataBundle", e.getMessage(), e);
       }
       return b;
    }

    //获取App下的metadata
    private Bundle getAppMetaDataBundle(PackageManager pm, String packageName) {
        Bundle b = null;
        try {
            // Does the same as the activity variant, but for the application element of the named
            // package.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            b = applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }
        return b;
    }

	
	public static String int2ip(int ip)
	{
        StringBuilder sb = new StringBuilder();
        sb.append(ip&0xFF).append(".");
        sb.append((ip>>8)&0xFF).append(".");
        sb.append((ip>>16)&0xFF).append(".");
        sb.append((ip>>24)&0xFF);
        
        return sb.toString();
	}
	
    public String  getAndroidId(){  
        // Reads Settings.Secure.ANDROID_ID through the stored activity's content resolver.
        String androidId = android.provider.Settings.Secure.getString(  
                activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);  
        return androidId;  
    }  
    
    public String  getClientInfo(){
    	String retStr = "";
    	try {
            // A new JSONObject is built on every call, so the output always reflects the fields'
            // current values. m_login_type goes in as a number and everything else as a string. If
            // a JSONException occurs, the method returns the initial empty string.
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("deviceId", deviceId);
            jsonReq.put("versionCode", versionCode);
            jsonReq.put("versionName", versionName);
            jsonReq.put("network", network);        
            jsonReq.put("ip", ip);
            jsonReq.put("operator", operator);
            jsonReq.put("osVersion", osVersion);
            jsonReq.put("resolution", resolution);
            jsonReq.put("brandModel", brandModel);
            jsonReq.put("packageName", packageName);
            jsonReq.put("firstInstallTime", firstInstallTime);
            jsonReq.put("lastUpdateTime", lastUpdateTime);
            jsonReq.put("channel", channel);
            jsonReq.put("language", language);
            
            jsonReq.put("sdkPartnerId", m_partnerId);
            jsonReq.put("sdkLoginType", m_login_type);
            jsonReq.put("sdkChannelName", m_channel_name);
            jsonReq.put("sdkPromotion", m_promotion);
            retStr = jsonReq.toString();
        }catch(JSONException e){
            e.printStackTrace();
        }
        return retStr;
    }
	public String getDeviceId() 
	{	
		// Tries three sources in order: IMEI, then Android ID, then a random UUID.
		String did = null;
		
		try
		{
			// Exceptions from getImei, for example a SecurityException when phone-state permission
			// is missing, are logged and leave did as null, which triggers the fallback below.
			did = getImei();
		} catch (Exception e) 
		{
			 Log.i("IONIC.DEPLOY.INIT", "get imei error:" + e.getLocalizedMessage());
		}
		
		// Falls back to the Android ID when the IMEI is null or equals the literal compared here.
		if (did == null || did.equals("000000000000000"))
		{
			try
			{
				did = getAndroidId();
			}catch (Exception e) {
				Log.i("IONIC.DEPLOY.INIT", "get android id error:" + e.getLocalizedMessage());
				// A UUID is used only when getAndroidId throws. A new UUID is generated on each
				// call, so this id differs between calls, while a null Android ID is returned
				// unchanged as null.
				did = UUID.randomUUID().toString();
			}
		}
		return did;
	}

	public String getFirstInstallTime() 
	{		
		String firstInstallTime = "";
		
		try {
			// Returns the install time in milliseconds since the epoch as a decimal string, or ""
			// if the package is not found.
			firstInstallTime = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return firstInstallTime;
	}
	
	public String getImei()
	{
		// Nothing is caught here, so any exception from the telephony service reaches the caller;
		// getDeviceId catches it.
		TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		
		return imei;
	}
	
	public String  getLastUpdateTime() 
	{	
		String lastUpdateTime = "";
		
		try {
			// Same as getFirstInstallTime, but returns lastUpdateTime, with "" when the package is
			// not found.
			lastUpdateTime = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).lastUpdateTime);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return lastUpdateTime;
	}
	
	public String getLocalIpAddress() 
	{	
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);    
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();    
        int ipAddress = wifiInfo.getIpAddress(); 
		return  int2ip(ipAddress);
	}
	
	public String getMetaDataStringApplication(String name, String defaultValue)
	{
		// defaultValue is returned only when the bundle is null or the key is absent. If the key
		// exists but holds a non-String value, for example a numeric manifest value stored as an
		// Integer, Bundle.getString returns null instead.
		String retStr = defaultValue;
		Bundle meta = getAppMetaDataBundle(activity.getPackageManager(), activity.getPackageName());
		if(meta != null && meta.containsKey(name)){
			retStr = meta.getString(name);
		}

		return retStr;
	}

	public String getMetaDataStringFromActivity(String name, String defaultValue)
	{
		// Follows the same rules as getMetaDataStringApplication, but reads meta-data declared on
		// the current activity's component rather than on the application.
		Bundle meta = this.getActivityMetaDataBundle(activity.getPackageManager(), activity.getComponentName());
		String retstr = "";
		if(meta != null && meta.containsKey(name)){
			retstr = meta.getString(name);
		}else{
			retstr = defaultValue;
		}

		return retstr;
	}

	void getNetIp(){
        new Thread(new Runnable() {

			@Override
			public void run() {
		        String ip = "0.0.0.0";
		        try {
		            URL url = new URL("TODO..");
		            //根据拼凑的路径地址生成HttpURLConnection对象，用于和服务器端交互。
		            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		            //HTTP请求使用Get请求时服务器返回200
		            if (connection.getResponseCode() == 200) {
		                InputStream inputStream = connection.getInputStream();
		                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
		                StringBuilder builder = new StringBuilder();
		                String string=null;
		                while ((string = reader.readLine()) != null) {
		                    builder.append(string + "\n");
		                }
		                inputStream.close();
		                ip = builder.toString();
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        ClientInfo.this.ip = ip;				
			}        	
        }).start();


    }

	public String getNetworkType() 
	{
		String networkType = "other";
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // The result stays "other" when there is no active network, when it is not connected, or
        // when its type is neither Wi-Fi nor mobile.
        if(networkInfo != null && networkInfo.isConnected() )
        {
            // 判断当前网络类型
            if ( networkInfo.getType()== ConnectivityManager.TYPE_WIFI)
            {
            	networkType = "wifi";
            }else if( networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
            {
            	String typeName = networkInfo.getSubtypeName();
                int nSubType = networkInfo.getSubtype();
                // Maps known mobile subtypes: GPRS or EDGE give "2g", HSPAP or EVDO_A give "3g",
                // and LTE gives "4g".
                switch ( nSubType)
                {
	            	case TelephonyManager.NETWORK_TYPE_GPRS:  		              //网络类型： GPRS , 2G
	                case TelephonyManager.NETWORK_TYPE_EDGE:	                      // 网络类型： EDGE , 2.5G》2G
	                case TelephonyManager.NETWORK_TYPE_CDMA:
	               	case TelephonyManager.NETWORK_TYPE_1xRTT:
	               	case TelephonyManager.NETWORK_TYPE_IDEN:
	               	{
						networkType = "2g";
	               		break;
	               	}
	                // 2G > 3G
                	case TelephonyManager.NETWORK_TYPE_UMTS              :  	//  网络类型： UMTS , 3G
                	case TelephonyManager.NETWORK_TYPE_HSDPA: 				//如果支持3G，标示是不是支持HSPDA，HSPDA相对于UMTS更快
                	case TelephonyManager.NETWORK_TYPE_HSUPA:
                	case TelephonyManager.NETWORK_TYPE_HSPA     :  			//如果支持3G，标示是不是支持HSPDA，HSPDA相对于UMTS更快
                	case TelephonyManager.NETWORK_TYPE_EVDO_B:
                	case TelephonyManager.NETWORK_TYPE_EVDO_A   :         	// 网络类型： EVDO_A , 3G
                	case TelephonyManager.NETWORK_TYPE_EVDO_0        : 		// CDMA下的一个 NETWORK_TYPE
                	case TelephonyManager.NETWORK_TYPE_EHRPD:  				/* eHRPD */
                	case TelephonyManager.NETWORK_TYPE_HSPAP    :    			/* HSPA+ */
                	{
                		networkType = "3g";
                		break;
                	}
                	// 3G > 4G
                	case TelephonyManager.NETWORK_TYPE_LTE            : 		// 网络类型： 移动网络 , 4G
                	{
                		networkType = "4g";
                		break;
                	}
                    // Subtypes not listed above are classified by subtype name. "TD-SCDMA",
                    // "WCDMA" or "CDMA2000" (in any case) give "3g"; any other name leaves
                    // "other".
                    default:    
                        // TD-SCDMA 中国移动 联通
                        // WCDMA 中国联通
                        // CDMA2000 中国电信
                        if (typeName.equalsIgnoreCase("TD-SCDMA") //--3G
                        		|| typeName.equalsIgnoreCase("WCDMA")                 //-- 3G
                        		|| typeName.equalsIgnoreCase("CDMA2000")) //--3G
                        {
                        	networkType = "3g";
                        }
                        break;
                }
            }
        }
        return networkType;
    }

	public String getOperators() 
	{	
		String operators = "unknown";		
		TelephonyManager telephonyManager =(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE); 
	    // Exceptions from getSubscriberId are not caught here and propagate up through init.
	    String imsi = telephonyManager.getSubscriberId();
		if (imsi != null) 
		{						
			// Matches the IMSI against fixed five-digit prefixes and maps them to the short codes
			// cmcc, cucc or ctcc. A null IMSI or an unmatched prefix leaves "unknown".
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) 
			{			
			    // 中国移动
				operators = "cmcc";
			} 
			else if (imsi.startsWith("46001") || imsi.startsWith("46006")) 
			{
				//中国联通
				operators = "cucc";
			}
			else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
				// 中国电信
				operators =  "ctcc";
			} 
		} 

		return operators;
	}

	public String  getPackageName(){

	    return activity.getPackageName();

	}

	public String getResolution() 
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a width of 1080 and a height of 1920 give "1080*1920".
		return  String.format("%d*%d", dm.widthPixels, dm.heightPixels);
	}

	public String getVersionCode() 
	{
		String  version = "";
	    try {
	            PackageInfo packageInfo = activity.getPackageManager().
	                getPackageInfo(activity.getPackageName(), 0);
	            // On any exception the method returns the fallback "1" instead of an empty string.
	            int versionCode = packageInfo.versionCode;
	            version = String.valueOf(versionCode);
	        } catch (Exception e) {
	            e.printStackTrace();
	            version = "1";
	        }
	    return version;
	}
	
	public void  init(Activity mainActivity)
	{
		// The activity must be stored before any getter call, because each getter below reads it.
		this.activity = mainActivity;

		deviceId = getDeviceId();  // 设备id
		versionCode = getVersionCode(); // 游戏版本号
		versionName = getVersionName(); // 游戏版本名 
		network = getNetworkType(); // 网络类型 2g,3g,wifi
	    operator = getOperators(); // 运营商，移动、联通、电信
		osVersion = android.os.Build.VERSION.RELEASE; // 系统版本
		resolution = getResolution(); // 分辨率，宽*高
		brandModel = android.os.Build.MODEL; // 设备型号
		packageName = getPackageName(); // SDK包名
		firstInstallTime = getFirstInstallTime(); // 首次安装时间
		lastUpdateTime = getLastUpdateTime(); // 最后更新时间
		// Both keys are read from application-level meta-data with the same defaults as the field
		// initializers, so an absent key keeps "0" or "cn".
		channel = getMetaDataStringApplication("channel", "0"); // 当前渠道ID
	    language = getMetaDataStringApplication("language", "cn"); // 当前选择语言
	}
	/**
	 * Stores the values as given; they show up in the next getClientInfo output.
	 */
	public void setSDKInfo(String partnerId, int login_type, String channel_name, String promotion){
		m_partnerId = partnerId;
		m_login_type = login_type;
		m_channel_name = channel_name;
		m_promotion = promotion;
	}
	public String getVersionName() 
	{
		String  version = "";
	    try {
	            PackageInfo packageInfo = activity.getPackageManager().
	                getPackageInfo(activity.getPackageName(), 0);
	            // On any exception the method returns the fallback "1.0001".
	            version = packageInfo.versionName;
	        } catch (Exception e) {
	            e.printStackTrace();
	            version = "1.0001";
	        }
	    return version;
	}
}
