/*
 * Checks MainActivity's first and later starts, the database upgrade from version 1, and the books
 * list; the other test classes also use startMain to open a chosen tab.
 */
package com.bellalio.riyadussaaliheen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalio.riyadussaliheen.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A null page leaves out the extra, so the Books tab opens; the looper is idled so posted work
	 * such as the reminders toast has run before the asserts.
	 */
	static MainActivity startMain(Integer page) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		if (page != null) intent.putExtra("page", page);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void firstStartBuildsDatabaseSchedulesRemindersOnceAndOpensBooks() {
		MainActivity activity = startMain(null);
		AlarmManager am = (AlarmManager) activity.getSystemService(AlarmManager.class);

		assertEquals(3, activity.db.getBooks().length);
		assertEquals(8, activity.db.getChapters(-1).length);
		assertEquals(2, activity.db.getReminders().length);
		// One scheduled alarm per reminder: two reminders, two alarms.
		assertEquals(2, shadowOf(am).getScheduledAlarms().size());
		assertEquals("Setup 2 reminders", ShadowToast.getTextOfLatestToast());

		ActionBar bar = activity.getActionBar();
		assertEquals(3, bar.getTabCount());
		assertEquals("Favorites", bar.getTabAt(0).getText());
		assertEquals("Books", bar.getTabAt(1).getText());
		assertEquals("Reminders", bar.getTabAt(2).getText());
		assertEquals(1, bar.getSelectedNavigationIndex());

		// A second start neither rebuilds the data nor schedules or toasts again.
		MainActivity again = startMain(2);
		assertEquals(3, again.db.getBooks().length);
		// Still one toast across both starts, since only the first start shows it.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(2, again.getActionBar().getSelectedNavigationIndex());
		// Started with page 2, so the reminders list (lv) is bound and shows both reminders.
		assertEquals(2, ((ListView) again.findViewById(R.id.lv)).getCount());
	}

	@Test
	public void anUpgradeFromVersionOneRebuildsTheBooksAndKeepsFavorites() {
		Context app = RuntimeEnvironment.getApplication();
		// Builds the old database named "book" from init.sql, running each line as one statement,
		// and stars chapter 3 in it.
		SQLiteDatabase old = app.openOrCreateDatabase("book", 0, null);
		for (String line : Common.readFile(app, "init.sql").split("\n")) old.execSQL(line);
		old.execSQL("INSERT INTO Favorites VALUES (3)");
		// Marked as version 1 so that the start below upgrades it.
		old.setVersion(1);
		old.close();
		Common.setDbSetupFlag(app);

		MainActivity activity = startMain(null);
		assertEquals(3, ((ListView) activity.findViewById(R.id.listView1)).getCount());
		// The favorite added before the upgrade survives the rebuild.
		assertTrue(activity.db.isFavorite(3));
	}

	@Test
	public void tappingABookOpensItsChapters() {
		MainActivity activity = startMain(null);
		ListView lv = (ListView) activity.findViewById(R.id.listView1);
		assertEquals(3, lv.getCount());
		// A null convertView builds the row fresh, and the adapter shows "id. title".
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("1. Good Manners", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());

		// Position 1 is the second book, id 2, "Daily Life".
		lv.performItemClick(null, 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChapterActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("bookId", -1));
		assertEquals("Daily Life", started.getStringExtra("title"));
	}
}
