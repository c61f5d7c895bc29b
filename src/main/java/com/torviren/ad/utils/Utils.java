/*
 * Static helpers shared across the SDK, holding no state apart from two regex flag constants. They
 * cover duration and relative-date formatting, an orientation check, and regex extraction. They
 * also launch AsyncTasks on the thread pool and report connectivity and network type. addParams
 * builds the device and tracking query suffix that the fetch and tracking tasks append to every
 * request URL. The remaining helpers set view colours from hex strings.
 */
package com.torviren.ad.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 这是Util的类，将处理所有常见的功能使用整个SDK
 *
 */
public class Utils {
	/**
	 * These are aliases of the Pattern flags, OR-ed together in scrapSingle so that "." spans
	 * newlines and matching ignores case.
	 */
	public static final int DOTALL = Pattern.DOTALL;
	public static final int CASE_INSENSITIVE = Pattern.CASE_INSENSITIVE;

	/**
	 * * 这个方法检查，在参数传递字符串是否为空。
	 * * @param str - 需要被检查的字符串
	 * * @return - true，如果对象不是null或空
	 */
	public static boolean isNotEmpty(String str){
		// A string holding only whitespace also counts as empty.
		return  (str != null && !str.trim().equals(""));
	}

	/**
	 * 这个方法返回给定的秒数作为一个字符串(h:mm:ss 或 m:ss),
	 * 例如1-> 0:01，12 - > 0:12，125 - > 2:05
	 * @param lengthInSeconds - 长度（秒）
	 * @return - 长度的字符串版本，秒数为0时返回null
	 */
	public static String buildString(int lengthInSeconds) {
		String lengthonImage = null;
		if (lengthInSeconds != 0) {
			lengthonImage = "";
			// minutes starts as total seconds divided by 60, which is correct only below one hour.
			// The hour branch recomputes it from the remainder, e.g. for 3725, 3725/60 gives 62,
			// while 125/60 gives 2, so the result is "1:02:05".
			int hours = lengthInSeconds / 3600, remainder = lengthInSeconds % 3600, minutes = lengthInSeconds / 60, seconds = lengthInSeconds % 60;
			if (hours != 0) {
				lengthonImage = hours + "";
				minutes = remainder / 60;
				if (minutes >= 10)
					lengthonImage += ":" + minutes;
				else
					lengthonImage += ":0" + minutes;
				// This gives the same value as the initial seconds, since lengthInSeconds % 3600 %
				// 60 equals lengthInSeconds % 60.
				seconds = lengthInSeconds % 60;
				if (seconds != 0) {
					if (seconds < 10)
						lengthonImage += ":0" + seconds;
					else
						lengthonImage += ":" + seconds;
				} else
					lengthonImage += ":00";
			}

			else if (minutes != 0) {
				// For example, 125 gives 2 minutes and 5 seconds, and "2" plus ":05" makes "2:05";
				// 120 gives "2:00".
				lengthonImage = minutes + "";
				if (seconds != 0) {
					if (seconds < 10)
						lengthonImage += ":0" + seconds;
					else
						lengthonImage += ":" + seconds;
				} else
					lengthonImage += ":00";
			} else {
				// Below one minute the seconds are zero-padded after "0:", so 1 gives "0:01" and
				// 12 gives "0:12".
				if (lengthInSeconds < 10)
					lengthonImage = "0:0" + lengthInSeconds;
				else
					lengthonImage = "0:" + lengthInSeconds;
			}
		}
		return lengthonImage;
	}

	/**
	 *检查Activity当前的屏幕方向是否为横向（方向未定义时也视为横向）
	 *@param activity - Activity
	 *@return - 是否为横向显示模式。
	 */
	public static boolean isLandScape(Activity activity) {
		boolean landScape = false;
		int orientation = activity.getResources().getConfiguration().orientation;
		
		// An undefined orientation is deliberately counted as landscape.
		if (orientation == Configuration.ORIENTATION_UNDEFINED
				|| orientation == Configuration.ORIENTATION_LANDSCAPE)
			landScape = true;

		return landScape;
	}

	/**
	 * 用正则表达式搜索内容以获得所需要的响应信息。
	 * @param content - 为了搜索获取必需的响应信息，其结果是原始内容
	 * @param tag  - 正则表达搜索取决于了这个标签
	 * @return - 最后一次匹配的最后一个分组，没有匹配时返回null
	 */
	public static String scrapSingle(String content,String tag){
		String body=null;
		// The pattern is compiled on every call, and the tag is the regex itself, not a literal.
		Pattern pattern = Pattern.compile(tag, Utils.DOTALL |Utils.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(content);
		// body ends up as the last capture group of the last match. For "a1b2" with "([a-z])(\d)",
		// it is "2". A pattern without capture groups returns null even when it matches.
		while (matcher.find()) {
			int  i = matcher.groupCount();

			for ( int j = 1 ; j <= i; j++) {
				body=matcher.group(j);
			}

		}
		return body;
	}
	

    
    /**
     * 这个方法主要是兼容低版本的多线程~
     * 这是一个静态的执行方法，并回调这个执行默认执行在一个线程池
     */
    @SuppressLint("NewApi")
	public static <P, T extends AsyncTask<P, ?, ?>> void execute(
            T asyncTask, P... params) {
        // From Honeycomb on, plain execute runs tasks one at a time on a single thread. Using
        // THREAD_POOL_EXECUTOR lets tasks such as fetches and tracking run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    params);
        } else {
            asyncTask.execute(params);
        }
    }
    
    
    
    /**
     * 这个方法是用于监测设备是否已连接或正在连接网络。
     * @param cont - android上下文
     * @return - true if able to connected else false
     */
    public static boolean isOnline(Context cont) {
        ConnectivityManager cm =
            (ConnectivityManager) cont.getSystemService(
            									Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online here, unlike isConnected, which
        // requires a completed connection.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    
    
    
    /**
     * 计算两个日期之间的差值.
     * @param pastDate - 需要比较的远日期
     * @param currentDate - 需要比较的近日期
     * @return - 差值字符串，如 "2 Days ago"
     */
    public static String getDatedifference(Date pastDate, Date currentDate){
		String datedifference = null;
    	/**
    	 * 两个日期之间相差的分钟数（一个月按30天计算）
    	 */
		long minutes = (currentDate.getTime()-pastDate.getTime())/(60 * 1000); 
		if(minutes/(60 * 24 * 30) > 0){ 
			long temp = minutes / (60 * 24 * 30);
			// A count of 1 takes the singular word. For example, 90 minutes falls through the
			// month and day checks and yields "1 Hour ago".
			if(temp < 2)datedifference = temp+" Month ago";
			else datedifference = temp+" Months ago"; 
		} else{  
			if(minutes/(60 * 24) > 0){ 
				long temp = minutes / (60 * 24);
				if(temp < 2)datedifference = temp+" Day ago";
				else  datedifference = temp+" Days ago"; 
			} else{ 
				if(minutes/(60) > 0){
					long temp = minutes / (60);
					if(temp < 2)datedifference = temp+" Hour ago";
					else datedifference = temp+" Hours ago";
					
				} else{ 
					if(minutes > 0){
						if(minutes<2)datedifference = minutes+" Minute ago";
						else datedifference = minutes+" Minutes ago"; 
					}
					else datedifference = ((currentDate.getTime()-pastDate.getTime())/1000) + " Seconds ago";
				} 
			} 
		}  
		return datedifference;
    }
    
    
    /**
     * Format time
     * 格式化数据 - > d h：m：s或h：m：ss
     * @param timeStamp - seconds
     * @return - string playing time
     */
   public static String formatTime(long timeStamp){
	   // For example, 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second, which formats as
	   // "1d 01:01:01". 3599 gives "59:59".
	   String playTime = "";
	   long second = timeStamp;
	   long minute = second / 60;
	   long hour= minute / 60;
	   long day = hour / 24;
	   
	   second %= 60;
	   minute %= 60;
	   hour %= 24;
	   
	   String sec = String.valueOf(second);
	   String min = String.valueOf(minute);
	   String hr= String.valueOf(hour);
	   
	   if(second<10) sec = "0"+second;
	   if(minute<10) min = "0"+minute;
	   if(hour<10) hr = "0"+hour;
	   
	   if(day>0) playTime += day+""+"d ";
	   // The hour field is shown whenever there is a day part, even when the hour is zero, e.g.
	   // "1d 00:05:00".
	   if(hour>0 || day>0) playTime += hr+":";
	   
	   playTime += min+":"+sec;
	   return playTime;
   }


	public static String addParams(String strURL,Context context,String advertisingId,boolean adTrackingEnabled){
		// The idfa, OS version and network values are appended without encoding. Carrier and
		// package name go through URLEncoder. te is the literal "true" or "false".
		strURL+= "&idfa="+getIdfa(advertisingId,context)+
				"&osvers="+android.os.Build.VERSION.RELEASE+
				"&network="+getNetwork(context) +
				"&carrier="+URLEncoder.encode(getCarrier(context)) +
				"&package="+URLEncoder.encode(context.getPackageName()) +
				"&native="+ "true"+
				"&te="+adTrackingEnabled;
		return strURL;
	}

	private static String getIdfa(String advertisingId, Context context){
		// A null or blank advertising id falls back to the device's ANDROID_ID setting.
		if(isNotEmpty(advertisingId)){
			return advertisingId;
		}
		else {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}

	/**Get the network info */
	private static String getNetwork(Context mContext){
		// "u" remains for no active network, a connection that is not yet up, or any type other
		// than Wi-Fi and mobile.
		String network_type="u";

		ConnectivityManager connectivity = (ConnectivityManager)
				mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active_network = connectivity.getActiveNetworkInfo();

		if (active_network != null && active_network.isConnectedOrConnecting()) {
			if (active_network.getType() == ConnectivityManager.TYPE_WIFI) {
				network_type = "wifi";
			} else if (active_network.getType() == ConnectivityManager.TYPE_MOBILE) {
				network_type = "cell";
			}
		}
		return network_type;
	}



	/**获取运营商*/
	private static String getCarrier(Context mContext)
	{
		/**电话管理器*/
		TelephonyManager manager = (TelephonyManager)mContext.getSystemService(
				Context.TELEPHONY_SERVICE);
		// This is the carrier name reported by TelephonyManager. addParams URL-encodes it before
		// sending.
		return manager.getNetworkOperatorName();
	}


    
    /**
     * 这个方法的目的是从这十六进制颜色代码设置背景图。Eg: #3597A2设置背景
     * @param colorHex - 十六进制的颜色
     * @param view - View在背景图设置
     * @return - true if the background was set
     */
    public static boolean setBackgroud(String colorHex, View view){
    	boolean sucess = false;
    	if(colorHex != null && view != null){
    		try{
    			// Color.parseColor throws on a malformed string. The exception is swallowed, the
    			// background stays unchanged, and the method returns false.
    			ColorDrawable colordrawable = new ColorDrawable(Color.parseColor(colorHex));
        		view.setBackgroundDrawable(colordrawable);
        		sucess = true;
    		} catch(Exception ex){}
    	}
    	return sucess;
    }
    
    /**
     * 这个方法的目的是返回当前活动网络的网络信息。
     * @param mContext - 域
     * @return - NetworkInfo
     */
    public static NetworkInfo getNetworkInfo(Context mContext){
    	ConnectivityManager connManager = (ConnectivityManager)  mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	return connManager.getActiveNetworkInfo();
    }
    
    
    /**
     * 这种方法的目的是确定我们的设备是否连接到互联网或不。
     * @param mContext - 域
     * @return - true 如果有能力连接互联网
     */
    public static boolean isConnected(Context mContext){
    	NetworkInfo info= getNetworkInfo(mContext);
        // This requires a fully established connection, so a network that is still connecting
        // returns false here but true from isOnline.
        if (info != null && info.isConnected()) {
            return true;
        }
        return false;
    }
    
    
    /**
     * 这种方法的目的是设置文本视图的文本颜色
     * @param colorHex - 十六进制的颜色
     * @param textView - 需要设置颜色的TextView
     */
    public static void setTextColor(String colorHex, TextView textView){
    	// Unlike setBackgroud, nothing catches a malformed hex string here, so Color.parseColor's
    	// exception reaches the caller.
    	if(colorHex != null && textView != null)
    		textView.setTextColor(Color.parseColor(colorHex));
    }
    
    
    /**
     * 这种方法的目的是设置文本视图链接的文本颜色.(一些文本视图的文本设置URL)
     * @param colorHex - 十六进制的颜色
     * @param textView - 需要设置颜色的TextView
     */
    public static void setTextLinkColor(String colorHex, TextView textView){
    	// This changes only the colour of link spans in the TextView, not its regular text. A
    	// malformed string throws to the caller.
    	if(colorHex != null && textView != null)
    		textView.setLinkTextColor(Color.parseColor(colorHex));
    }
    
    
    /**
     * 这个方法的目的是转换formanted日期字符串日自过去日期转化为字符串 (eg: 2 hours ago)
     * @param date - date string
     * @return - Converted string
     */
    public static String getFriendlyDate(String date){
    	try {
        	// The input must match "yyyy-MM-dd HH:mm:ss" and is read in the device's default time
        	// zone. The result is then compared with the current time.
        	SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		Date dDate = dateFormat.parse(date);
    		return getDatedifference(dDate,new Date());
		} catch (Exception e) {
			// Any parse failure prints the stack trace and returns null instead of a relative-date
			// string.
			e.printStackTrace();
			return null;
		}
    }
}
