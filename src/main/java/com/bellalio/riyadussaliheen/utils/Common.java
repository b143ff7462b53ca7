/*
 * Static helpers shared across the app. They format a timestamp as 12-hour clock text, read an
 * asset file into a string, replace one string resource with another, and load a bundled font.
 * They also read and set a default-preference flag that records whether database setup has
 * finished.
 */
package com.bellalio.riyadussaliheen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.bellalio.riyadussaaliheen.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class Common {
	
	public static String getTimeInText(long timestamp){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        
 		String timeInText = "";
 		//hour
 		if(calendar.get(Calendar.HOUR) == 0){
 			timeInText += "12:";
 		} else {
 			timeInText += calendar.get(Calendar.HOUR) + ":";
 		}
 		
 		//minute
 		if(calendar.get(Calendar.MINUTE) < 10) timeInText += "0";
 		timeInText += calendar.get(Calendar.MINUTE);
 		
 		//AM/PM
 		if(calendar.get(Calendar.AM_PM) == Calendar.AM){
 			timeInText += " AM";
 		} else {
 			timeInText += " PM";
 		}
 		return timeInText;
	}
	
	public static String readFile(Context context, String path) {
       String text = null;

       try {
           InputStream is = context.getAssets().open(path);

           int size = is.available();

           byte[] buffer = new byte[size];

           is.read(buffer);

           is.close();

           text = new String(buffer);

       } catch (IOException e) {

           // Any I/O failure, such as a missing asset, returns null instead of throwing.
           return null;
       }
       return text;
   }
	
	public static String arabify(Context context, String str){
		return str.replace(
				context.getString(R.string.saw_en), 
				context.getString(R.string.saw_ar)
			);
	}
	
	public static Typeface getTypeFace(Context context){
		return Typeface.createFromAsset(context.getAssets(), "fonts/font1.ttf");
	}
	
	// either DB is setup or not
	public static boolean isDbSetup(Context context){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		// Only the key's presence is checked, so the stored value does not matter.
		return preference.contains(Constants.KEY_IS_DB_SETUP);
	}
	
	// set db setup flag, use after setup process is completed and all db operation are done
	public static void setDbSetupFlag(Context context){
		PreferenceManager.getDefaultSharedPreferences(context)
			.edit()
			.putBoolean(Constants.KEY_IS_DB_SETUP, true)
			.commit();
	}
}
