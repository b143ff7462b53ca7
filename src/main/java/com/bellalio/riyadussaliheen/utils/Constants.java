/*
 * Preference keys for the alarm setup and database setup flags.
 */
package com.bellalio.riyadussaliheen.utils;

public class Constants {
	public static String KEY_ALARMS_SETUP_INITIAL = "areAlarmSetup";
	public static String KEY_IS_DB_SETUP = "isDbSetup2";
}
