/*
 * Holds one reminder and keeps its stored row and its scheduled alarm in step. Updating saves the
 * row, cancels the alarm and sets it again if the reminder is enabled. Deleting removes the row
 * and cancels the alarm.
 */
package com.bellalio.models;

import android.content.Context;

import com.bellalio.riyadussaaliheen.DatabaseHandler;
import com.bellalio.riyadussaliheen.utils.Alarm;

import java.util.Calendar;

public class Reminder {
	public int id;
	public String title;
	public long time;
	public String books;
	public String chapters;
	public boolean enabled;
	public int frequencyInHours;
	public int dayOfWeek;

	public Reminder(int id, String title, long time, String books, String chapters, int enabled, int frequencyInHours, int dayOfWeek) {
		this.id = id;
		this.title = title;
		this.time = time;
		this.books = books;
		this.chapters = chapters;
		// Enabled arrives as a stored integer, and only 1 counts as on.
		this.enabled = enabled==1;
		this.frequencyInHours = frequencyInHours;
		this.dayOfWeek = dayOfWeek;
	}

	/**
	 * Starts a new reminder for the given book ids: id -1, enabled, daily with a 24-hour
	 * frequency, timed now.
	 */
	public Reminder(String bookIds) {
		this.id = -1;
		this.title = "";
		this.time = System.currentTimeMillis();
		this.books = bookIds;
		this.enabled = true;
		this.chapters = null;
		this.frequencyInHours = 24;
		this.dayOfWeek = -1;
	}


	public void updateReminder(Context context, DatabaseHandler db){
		db.updateReminder(this);

		Alarm alarm = new Alarm();
		alarm.cancelAlarm(context, id);
		if(enabled) alarm.setAlarm(context, this);
	}
	
	/**
	 * Keeps today's date and sets the clock, so 7 and 30 give today at 07:30:00.000.
	 */
	public void setTime(int selectedHour, int selectedMinute) {
		Calendar c = Calendar.getInstance();

		c.set(Calendar.HOUR_OF_DAY, selectedHour);
		c.set(Calendar.MINUTE, selectedMinute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		time = c.getTimeInMillis();
	}

	public void deleteReminder(Context context, DatabaseHandler db){
		db.deleteReminder(id);

		Alarm alarm = new Alarm();
		alarm.cancelAlarm(context, id);
	}
}
