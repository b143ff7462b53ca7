package com.bellalio.riyadussaliheen.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.bellalio.models.Chapter;
import com.bellalio.models.Reminder;
import com.bellalio.riyadussaaliheen.DatabaseHandler;
import com.bellalio.riyadussaaliheen.R;
import com.bellalio.riyadussaaliheen.ReadActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Receives the reminder alarm, shows a notification for a random chapter and schedules or cancels
 * alarms. Each reminder's alarm is keyed by ALARM_INTENT plus the reminder id as request code.
 */
public class Alarm extends BroadcastReceiver {
	private static final String TAG = "Alarm";
	public static String ALARM_INTENT = "com.bellalio.riyadussaaliheen.START_ALARM";
	
		
	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager pm = (PowerManager)
				context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		// Partial wake lock keeps the CPU awake until the notification is posted. Every path
		// releases it.
		wakeLock.acquire();
		
		// The id is -1 when the extra is absent.
		int reminderId = intent.getExtras().getInt("reminderId", -1);
		
		Log.d(TAG, "Received " + reminderId);
		
		DatabaseHandler db = new DatabaseHandler(context);
		
		Reminder reminder = db.getReminder(reminderId);
		
		// The reminder no longer exists, so cancel its alarm to stop further repeats.
		if(reminder == null){
			cancelAlarm(context, reminderId);
			wakeLock.release();
			db.close();
		} else {
			CharSequence title = "Riyad-Us-Saaliheen";
			if(reminder.title != null && reminder.title.length() > 0){
				title = reminder.title;
			}
			
			Chapter chapter = getChapterForReminder(reminder, db);
			// No chapter to name, so no notification is posted.
			if(chapter == null){
				wakeLock.release();
				db.close();
				return;
			}
			Intent newIntent = new Intent(context, ReadActivity.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newIntent.putExtra("chapterId", chapter.id);
			newIntent.putExtra("title", chapter.title);
			
			NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	
			int icon = R.drawable.ic_stat_book;        // icon from resources
	        CharSequence tickerText = reminder.title;              // ticker-text
	        long when = System.currentTimeMillis();         // notification time
	        
	        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier tap intent, so only the
	        // newest chapter's extras are delivered.
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	        // the Notification is built from the configurations above
	        Notification notification = new Notification.Builder(context)
	        		.setSmallIcon(icon).setTicker(tickerText).setWhen(when)
	        		.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification))
	        		.setContentTitle(title).setContentText(chapter.title)
	        		.setContentIntent(contentIntent).setAutoCancel(true).build();
	        
	        // Fixed id 0 means a new reminder replaces the previous notification rather than
	        // stacking.
	        mNM.notify(0, notification);
	        
	        // Wait 0 ms, vibrate 100, pause 500, vibrate 300. The -1 plays the pattern once.
	        long[] pattern = {0, 100, 500, 300};
	        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	        vibrator.vibrate(pattern, -1);
	        
	     // after notification has been fired release wake lock
	        wakeLock.release();
	     // and close db
	        db.close();
		}
	}
	
	/**
	 * Books take precedence over chapters. Returns null when both are null.
	 */
	private Chapter getChapterForReminder(Reminder reminder, DatabaseHandler db){
		Chapter chapter = null;
		if(reminder.books != null){
			chapter = db.getRandomChapterFromBooks(reminder.books);
		} else if(reminder.chapters != null){
			chapter = db.getRandomChapterFromChapters(reminder.chapters);
		}
		
		return chapter;
	}
	
// Set all alarm that are active.
// use this method to setAll alarm for the first time
// this method store in sharedpreference whether it is it for the first time or not
	public void setAllActiveAlarms(Context context, boolean oneTimeSetup){
		// The flag is written before scheduling, so later one-time calls return without
		// scheduling.
		if(oneTimeSetup){
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			if(pref.contains(Constants.KEY_ALARMS_SETUP_INITIAL)){
				return;
			} else {
				pref.edit().putBoolean(Constants.KEY_ALARMS_SETUP_INITIAL, true).commit();
			}
		}
		
		DatabaseHandler db = new DatabaseHandler(context);
		//get all active alarms
		Reminder[] reminders = db.getReminders(true);
		
		for (int i = 0; i < reminders.length; i++) {
			Reminder reminder = reminders[i];
			this.setAlarm(context, reminder);
		}
		db.close();
		if(oneTimeSetup)
			Toast.makeText(context, "Setup " + reminders.length + " reminders", Toast.LENGTH_LONG).show();		
	}
	
// Sets alarm
	public void setAlarm(Context context, Reminder reminder){
		int reminderId = reminder.id;
		long startTime = reminder.time;
		int frequency = reminder.frequencyInHours;
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ALARM_INTENT);
		intent.putExtra("reminderId", reminderId);
		
		//if start time already elapsed then increment time according to repeating interval
		if(startTime < System.currentTimeMillis()){
			// Whole days, e.g. 168 h gives 7 and 24 h gives 1. Anything under 24 h gives 0.
			int freq = frequency/24; // frequency in days
			//set the date to appropriate current day
			Calendar currentCal = Calendar.getInstance();
			Calendar oldCal = Calendar.getInstance();
			oldCal.setTimeInMillis(startTime);
			
			//diff in days
			int dayStored = oldCal.get(Calendar.DAY_OF_WEEK);
			int dayCurrent = currentCal.get(Calendar.DAY_OF_WEEK);
			// Days forward to the stored weekday, 0..6. Stored Monday (2), today Friday (6):
			// (2+7-6)%7 = 3.
			int diff = (dayStored + 7 - dayCurrent)%7;
			
			//if this is weekly alarm then sett the day also
			if(freq == 7){
				// Only weekly alarms move to the stored weekday. Others keep today's date.
				currentCal.setTimeInMillis(currentCal.getTimeInMillis() + diff * DateUtils.DAY_IN_MILLIS);
			}
			
			//set same time
			currentCal.set(Calendar.HOUR_OF_DAY, oldCal.get(Calendar.HOUR_OF_DAY));
			currentCal.set(Calendar.MINUTE, oldCal.get(Calendar.MINUTE));
			
			//discarding seconds from calendar
			currentCal.set(Calendar.SECOND, 0);
			currentCal.set(Calendar.MILLISECOND, 0);
			
			//if the time is still in the past, add freq days to date
			if(currentCal.getTimeInMillis() < System.currentTimeMillis())
				currentCal.setTimeInMillis(currentCal.getTimeInMillis() + freq * DateUtils.DAY_IN_MILLIS);
			
			startTime = currentCal.getTimeInMillis();
		}
		
		// Request code reminderId with FLAG_CANCEL_CURRENT replaces this reminder's earlier alarm,
		// so rescheduling never duplicates it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reminderId ,intent, PendingIntent.FLAG_CANCEL_CURRENT);
				
		// A frequency of -1 means a one-shot alarm.
		if(frequency == -1){
			am.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
		} else {
			// Hours to ms. 168 h gives 604,800,000 ms.
			am.setRepeating(AlarmManager.RTC_WAKEUP, startTime, frequency * DateUtils.HOUR_IN_MILLIS, pendingIntent);
		}
		
		SimpleDateFormat formatter = new SimpleDateFormat("d M y HH:mm:ss:S");
		String date = formatter.format(startTime);
		Log.d("AlarmTime", date);
	}
	
// Cancel alarm
	public void cancelAlarm(Context context, int reminderId){
		Intent intent = new Intent(ALARM_INTENT);
        // Same action and request code as setAlarm so the PendingIntent matches. Extras play no
        // part in matching.
        PendingIntent sender = PendingIntent.getBroadcast(context, reminderId, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        Log.d(TAG, "Alarm " + reminderId + " Canceled");
	}

}
