/*
 * Covers reminders from listing, through editing, saving and deletion, to the alarm going off.
 * alarmOf finds a reminder's scheduled alarm through its intent's reminderId extra, so a null
 * result means the reminder has no alarm. The tests use it to check that each change schedules or
 * cancels alarms. The seeded data holds two reminders: 1, daily, and 2, on Fridays.
 */
package com.bellalio.riyadussaaliheen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalio.adapters.ReminderAdapter;
import com.bellalio.models.Reminder;
import com.bellalio.riyadussaliheen.utils.Alarm;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static PendingIntent alarmOf(int reminderId) {
		// Scans every alarm held by the shadowed AlarmManager and compares the reminderId saved in
		// its PendingIntent; -1 stands for a missing extra.
		for (ScheduledAlarm alarm : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("reminderId", -1) == reminderId)
				return alarm.operation;
		return null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void assertBackOnRemindersPage(Intent intent) {
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("page", -1));
	}

	@Test
	public void remindersPageListsRemindersAndOpensThem() {
		MainActivity main = MainActivityTest.startMain(2);
		ListView lv = (ListView) main.findViewById(R.id.lv);
		// startMain has idled, so the first two rows are laid out.
		View daily = lv.getChildAt(0), weekly = lv.getChildAt(1);
		assertEquals("Daily reading", text(daily, R.id.txtTitle));
		assertEquals("8:00 AM", text(daily, R.id.txtTime));
		// Reminder 1 counts books and reminder 2 counts chapters; each row names which kind it
		// holds.
		assertEquals("3 Books", text(daily, R.id.txtSelected));
		assertEquals("Daily", text(daily, R.id.txtFrequency));
		assertEquals("Friday reading", text(weekly, R.id.txtTitle));
		assertEquals("10:00 AM", text(weekly, R.id.txtTime));
		assertEquals("2 Chapters", text(weekly, R.id.txtSelected));
		assertEquals("Friday", text(weekly, R.id.txtFrequency));

		// A row of an untitled reminder, recycled for a titled one, shows the title again.
		Reminder untitled = main.db.getReminder(1);
		// Only the in-memory object is edited; nothing is written back.
		untitled.title = "";
		ReminderAdapter adapter = new ReminderAdapter(main, R.layout.listview_item_reminder, new Reminder[] {untitled, main.db.getReminder(2)});
		// Row 0 is built fresh and then handed back as convertView for row 1, the way a ListView
		// recycles rows.
		View recycled = adapter.getView(1, adapter.getView(0, null, lv), lv);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.txtTitle).getVisibility());
		assertEquals("Friday reading", text(recycled, R.id.txtTitle));

		lv.performItemClick(weekly, 1, 1);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ReminderActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("reminderId", -1));

		main.findViewById(R.id.btnAdd).performClick();
		opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ReminderActivity.class.getName(), opened.getComponent().getClassName());
		assertFalse(opened.hasExtra("reminderId"));
	}

	@Test
	public void theSwitchTurnsAReminderOffAndOn() {
		MainActivity main = MainActivityTest.startMain(2);
		// The switch in the first row, reminder 1.
		View toggle = ((ListView) main.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.switchEnabled);

		toggle.performClick();
		// Turning it off cancels alarm 1 and stores enabled as false, while reminder 2's alarm
		// stays scheduled.
		assertNull(alarmOf(1));
		assertFalse(main.db.getReminder(1).enabled);
		assertTrue(alarmOf(2) != null);

		toggle.performClick();
		assertTrue(alarmOf(1) != null);
		assertTrue(main.db.getReminder(1).enabled);
	}

	/**
	 * Idles to show the choice dialog, taps each position once, which toggles that item, then
	 * confirms with the neutral button.
	 */
	static void tickItems(int... positions) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = dialog.getListView();
		for (int position : positions) items.performItemClick(items.getChildAt(position), position, position);
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aNewReminderIsStoredEditedSavedAndDeleted() {
		// Recreating the screen, as a rotation does, keeps the one stored reminder.
		ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class).setup().recreate().get();
		Reminder stored = activity.db.getReminder(activity.mReminder.id);
		assertEquals("1,2,3", stored.books);
		assertEquals(3, activity.db.getReminders().length);

		activity.findViewById(R.id.btnTime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(21, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		activity.findViewById(R.id.btnItems).performClick();
		// All three start ticked, so tapping all three leaves none: the choice is refused with a
		// toast and books stays "1,2,3".
		tickItems(0, 1, 2);
		assertEquals("You need to select at least one", ShadowToast.getTextOfLatestToast());
		assertEquals("1,2,3", activity.mReminder.books);
		activity.findViewById(R.id.btnItems).performClick();
		// Tapping 0 and 2 unticks books 1 and 3, leaving only "2".
		tickItems(0, 2);

		((EditText) activity.findViewById(R.id.etTitle)).setText("Evening");
		activity.findViewById(R.id.btnSave).performClick();
		assertBackOnRemindersPage(shadowOf(activity).getNextStartedActivity());
		stored = activity.db.getReminder(activity.mReminder.id);
		assertEquals("Evening", stored.title);
		assertEquals("2", stored.books);
		// The stored time is in milliseconds; only its hour and minute are compared, here 21:15.
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(stored.time);
		assertEquals(21, time.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, time.get(Calendar.MINUTE));
		// Saving also schedules the reminder's alarm.
		assertTrue(alarmOf(stored.id) != null);

		// Back saves too.
		Intent edit = new Intent().putExtra("reminderId", stored.id);
		activity = Robolectric.buildActivity(ReminderActivity.class, edit).setup().get();
		((EditText) activity.findViewById(R.id.etTitle)).setText("Night");
		// Back saves the edited title and returns to the reminders page, as the save button does.
		activity.onBackPressed();
		assertBackOnRemindersPage(shadowOf(activity).getNextStartedActivity());
		assertEquals("Night", activity.db.getReminder(stored.id).title);

		activity = Robolectric.buildActivity(ReminderActivity.class, edit).setup().get();
		// Deleting removes both the stored row and the scheduled alarm.
		activity.findViewById(R.id.btnDelete).performClick();
		assertBackOnRemindersPage(shadowOf(activity).getNextStartedActivity());
		assertNull(activity.db.getReminder(stored.id));
		assertNull(alarmOf(stored.id));
	}

	@Test
	public void aReminderGoingOffPostsAChapterAndAGoneOneCancelsItself() throws Exception {
		MainActivity main = MainActivityTest.startMain(null);
		NotificationManager nm = main.getSystemService(NotificationManager.class);

		// Fires reminder 2 as AlarmManager would; the notification uses id 0 and shows one of the
		// reminder's two chapters.
		alarmOf(2).send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(nm).getNotification(0);
		assertEquals("Friday reading", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		String chapter = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		assertTrue(Arrays.asList("Greeting Others", "Seeking Knowledge").contains(chapter));

		// The notification opens ReadActivity through the application, for the chapter whose title
		// it showed.
		notification.contentIntent.send();
		Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(ReadActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(chapter, main.db.getChapter(opened.getIntExtra("chapterId", -1)).title);

		// A reminder whose chapters are gone posts nothing and lets the device sleep.
		Reminder stale = new Reminder(7, "Stale", System.currentTimeMillis(), null, "99", 1, 24, -1);
		main.db.addReminder(stale);
		new Alarm().setAlarm(main, stale);
		// Clears earlier notifications so the count below covers only this alarm.
		nm.cancelAll();
		alarmOf(7).send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());
		// The wake lock taken for the alarm is released even though nothing was posted.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Reminder 1's row is deleted but its alarm is left scheduled; firing that alarm posts
		// nothing, and the alarm cancels itself.
		main.db.deleteReminder(1);
		alarmOf(1).send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());
		assertNull(alarmOf(1));
	}
}
