/*
 * Converts elapsed time and durations into display labels. The three date-difference methods
 * subtract the past date from the current one. Each reports the result in the largest whole unit,
 * truncated, with a month taken as 43200 minutes and a day as 1440; they differ in unit labels and
 * in whether seconds appear. getDatediffSearchV2 measures against the current time, and getLength
 * formats a count of seconds.
 */
package com.evlarex.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class ParseUtil {

	/*
	 * This method is used to calculate published time
	 */
	public static String getDatedifference(Date pastDate, Date currentDate){
		// Returns null when pastDate is null, when the gap is under one second, or when pastDate
		// is in the future, because every branch needs a positive value. For example, 3000 minutes
		// gives 3000/43200 = 0, then 3000/1440 = 2, so "2d".
		String temp=null;
		if(pastDate!=null){
			long diffInMillies = currentDate.getTime() - pastDate.getTime();
			long diffinSec = TimeUnit.SECONDS.convert(diffInMillies, TimeUnit.MILLISECONDS);
			long diffinMinutes=diffinSec/60;

			// Labels are single letters whatever the count, with "M" for months and "m" for
			// minutes.
			if(diffinMinutes/(43200)>0){
				long m=diffinMinutes/43200;
				if(m<2)
					temp=m+"M";
				else
					temp=m+"M";
			}else if(diffinMinutes/(1440)>0){
				long d=diffinMinutes/1440;
				if(d<2)
					temp=d+"d";
				else
					temp=d+"d";
			}else if(diffinMinutes/60>0){
				long h=diffinMinutes/60;
				if(h<2)
					temp=h+"h";
				else
					temp=h+"h";
			}else if (diffinMinutes >0){
				if(diffinMinutes<2)
					temp=diffinMinutes+"m";
				else
					temp=diffinMinutes+"m";
			}else if (diffinSec >0){
				if(diffinSec<2)
					temp=diffinSec+"s";
				else
					temp=diffinSec+"s";
			}
		}
		return temp;
	}
	public static String getDatedifferenceRSS(Date pastDate, Date currentDate){
		// Uses the same thresholds as getDatedifference but with capitalised words, which turn
		// plural from a count of 2: 90 minutes gives 90/60 = 1, so "1 Hour".
		String temp=null;
		if(pastDate!=null){
			long diffInMillies = currentDate.getTime() - pastDate.getTime();
			long diffinSec = TimeUnit.SECONDS.convert(diffInMillies, TimeUnit.MILLISECONDS);
			long diffinMinutes=diffinSec/60;

			if(diffinMinutes/(43200)>0){
				long m=diffinMinutes/43200;
				if(m<2)
					temp=m+" Month";
				else
					temp=m+" Months";
			}else if(diffinMinutes/(1440)>0){
				long d=diffinMinutes/1440;
				if(d<2)
					temp=d+" Day";
				else
					temp=d+" Days";
			}else if(diffinMinutes/60>0){
				long h=diffinMinutes/60;
				if(h<2)
					temp=h+" Hour";
				else
					temp=h+" Hours";
			}else if (diffinMinutes >0){
				if(diffinMinutes<2)
					temp=diffinMinutes+" Minute";
				else
					temp=diffinMinutes+" Minutes";
			}else if (diffinSec >0){
				if(diffinSec<2)
					temp=diffinSec+" Second";
				else
					temp=diffinSec+" Seconds";
			}
		}
		return temp;
	}



	public static String getDatedifferenceSocial(Date pastDate, Date currentDate){
		String temp=null;
		if(pastDate!=null){
			long diffInMillies = currentDate.getTime() - pastDate.getTime();
			// Minutes come straight from milliseconds and there is no seconds branch, so any gap
			// under a minute returns null.
			long diffinMinutes = diffInMillies/(60*1000);

			if(diffinMinutes/(43200)>0){
				long m=diffinMinutes/43200;
				if(m<2)
					temp=m+" month";
				else
					temp=m+" months";
			}else if(diffinMinutes/(1440)>0){
				long d=diffinMinutes/1440;
				if(d<2)
					temp=d+" day";
				else
					temp=d+" days";
			}else if(diffinMinutes/60>0){
				long h=diffinMinutes/60;
				if(h<2)
					temp=h+" hour";
				else
					temp=h+" hours";
			}else if (diffinMinutes >0){
				if(diffinMinutes<2)
					temp=diffinMinutes+" minute";
				else
					temp=diffinMinutes+" minutes";
			}
		}
		return temp;
	}


	/*

	 * This method is used to main parse published date

	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDatediffSearchV2(String pubDate){
		String temp=null;
		SimpleDateFormat mefeedia_v2_formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sss");
		mefeedia_v2_formatter.setTimeZone(TimeZone.getTimeZone("Zulu"));
		// A null or unparsable string is caught and yields null; a parsed date is compared with
		// the current time.
		try {
			Date dt= mefeedia_v2_formatter.parse(pubDate);
			
			Date date = new Date();
			
			temp=getDatedifference(dt,date);
		} catch (Exception e) {
		}
		return temp;
	}
	
	public static String getDatediffSearchV2(Date pubDate){
		String temp=null;
		try {
			Date date = new Date();
			
			temp=getDatedifference(pubDate,date);
		} catch (Exception e) {
		}
		return temp;
	}

	public static String getLength(String result) {
		// The input is a whole number of seconds, and a non-numeric value throws
		// NumberFormatException. For "3725", sec is 5, the 62 minutes leave min 2 and hrs 1,
		// giving "1hrs 2min 5s"; "0" gives "Unavailable".
		int get_time = Integer.parseInt(result);
		int sec = get_time%60;
		get_time = get_time/60;
		int min = get_time%60;
		get_time = get_time/60;
		int hrs = get_time;
		if(Integer.parseInt(result) == 0){
			result = "Unavailable";
		}else if(hrs > 0){
			result = (Integer.toString(hrs))+"hrs "+(Integer.toString(min))+"min "+(Integer.toString(sec))+"s";
		}else{
			result = (Integer.toString(min))+"min "+(Integer.toString(sec))+"s";
		}
		return result;
	}


}
