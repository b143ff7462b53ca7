/*
 * Plain holder for a reminder's preset fields, with no logic.
 */
package com.bellalio.models;

public class DefaultReminder {

	public int id;
	public String title;
	public String books;
	public String chapters;
	public int hour;
	public int dayOfWeek;
	public int frequencyInHours;
}
