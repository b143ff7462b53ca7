/*
 * Exercises the reading screens: a book's chapter list, a chapter's text and font size, moving to
 * the next, previous or a random chapter by menu or swipe, toggling and opening favorites, and
 * sharing. The read helpers start ReadActivity with the extras the lists send. next pops the
 * intent the activity most recently asked to start.
 */
package com.bellalio.riyadussaaliheen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	static ReadActivity read(int chapterId, String title) {
		Intent intent = new Intent().putExtra("chapterId", chapterId).putExtra("title", title);
		return read(intent);
	}

	static ReadActivity read(Intent intent) {
		ReadActivity activity = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
		// Idles so posted work has run before the caller looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static Intent next(ReadActivity activity) {
		// Returns null when the activity has started nothing since the last call, which the
		// menu_next check relies on.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aBookListsItsChaptersAndATapOpensOne() {
		Intent intent = new Intent().putExtra("bookId", 2).putExtra("title", "Daily Life");
		ChapterActivity activity = Robolectric.buildActivity(ChapterActivity.class, intent).setup().get();
		// The screen title puts the book id before the passed title.
		assertEquals("2. Daily Life", activity.getTitle().toString());

		ListView lv = (ListView) activity.findViewById(R.id.listView1);
		assertEquals(3, lv.getCount());
		// Idles so the list lays out its child rows before getChildAt reads them.
		shadowOf(Looper.getMainLooper()).idle();
		View row = lv.getChildAt(1);
		assertEquals("5. Greeting Others", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals(R.drawable.chapter, shadowOf(((android.widget.ImageView) row.findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId());

		// The third row of book 2 is chapter 6.
		FindTest.tapOpensChapter(lv, 2, 6);
	}

	@Test
	public void aChapterShowsItsTextWithTheArabicSignAndTheSavedSize() {
		// Saves 19 as the font size before the activity starts; commit writes synchronously.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("fontSize", 19).commit();
		ReadActivity activity = read(1, "Honesty");
		assertEquals("1. Honesty", activity.getTitle().toString());

		TextView content = (TextView) activity.findViewById(R.id.txtContent);
		String text = content.getText().toString();
		assertTrue(text.startsWith("Honesty"));
		assertTrue(text.contains("Prophet \uFDFA"));
		assertFalse(text.contains("(SAW)"));
		// getTextSize is in pixels, and dividing by scaledDensity gives sp: e.g. 19 sp at density
		// 2 is 38 px, and 38 / 2 = 19.
		assertEquals(19f, content.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);
	}

	@Test
	public void nextPreviousRandomAndSwipeOpenOtherChapters() {
		ReadActivity last = read(8, "Teaching Others");
		TextView content = (TextView) last.findViewById(R.id.txtContent);
		// Preferences start empty in each test, so this is the size used when none is saved: 16
		// sp.
		assertEquals(16f, content.getTextSize() / last.getResources().getDisplayMetrics().scaledDensity, 0.01);

		shadowOf(last).clickMenuItem(R.id.menu_next);
		// Chapter 8 is the last, so next starts nothing and only shows a toast.
		assertNull(next(last));
		assertEquals("No more chapters", ShadowToast.getTextOfLatestToast());

		shadowOf(last).clickMenuItem(R.id.menu_prev);
		Intent prev = next(last);
		assertEquals(7, prev.getIntExtra("chapterId", -1));
		assertEquals("Seeking Knowledge", prev.getStringExtra("title"));
		assertTrue(prev.getBooleanExtra(ReadActivity.INTENT_SWIPE_RIGHT, false));

		shadowOf(last).clickMenuItem(R.id.menu_random);
		int random = next(last).getIntExtra("chapterId", -1);
		assertTrue(random >= 1 && random <= 8);

		// A right-to-left fling on the text goes to the next chapter.
		ReadActivity first = read(1, "Honesty");
		View sv = first.findViewById(R.id.scrollView1);
		long t = SystemClock.uptimeMillis();
		// A 250 px leftward drag in 40 ms: down at x 300, through 200, up at 50.
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 100, 0));
		Intent swiped = next(first);
		assertEquals(2, swiped.getIntExtra("chapterId", -1));
		assertFalse(swiped.getBooleanExtra(ReadActivity.INTENT_SWIPE_RIGHT, false));
	}

	static int favoriteIcon(ReadActivity activity) {
		// Reads the icon of the fourth menu item, the favorite toggle, so this depends on the
		// menu's item order.
		return shadowOf(activity.menu.getItem(3).getIcon()).getCreatedFromResId();
	}

	@Test
	public void favoritesAreToggledListedAndOpened() {
		ReadActivity activity = read(3, "Kindness to Neighbours");
		assertEquals(R.drawable.ic_favorite_off, favoriteIcon(activity));

		shadowOf(activity).clickMenuItem(R.id.menu_toggle_favorite);
		assertEquals(R.drawable.ic_favorite, favoriteIcon(activity));
		assertEquals("Added to favorites :)", ShadowToast.getTextOfLatestToast());

		// A new MainActivity on page 0 reads the favorites from the database, so the starred
		// chapter 3 is its one row.
		MainActivity main = MainActivityTest.startMain(0);
		ListView lv = (ListView) main.findViewById(R.id.listView1);
		assertEquals(1, lv.getCount());
		assertEquals("3. Kindness to Neighbours", FindTest.row(lv, 0));
		lv.performItemClick(null, 0, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(3, opened.getIntExtra("chapterId", -1));
		assertTrue(opened.getBooleanExtra("fromFavorites", false));

		// Back from a chapter opened in favorites returns to page 0.
		ReadActivity fromFavorites = read(opened);
		fromFavorites.onBackPressed();
		Intent back = next(fromFavorites);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(0, back.getIntExtra("page", -1));
		// Exactly these two flags: Back starts a fresh task holding MainActivity rather than
		// returning to the old one.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());

		// Toggles again on the first activity, which still holds its state from before.
		shadowOf(activity).clickMenuItem(R.id.menu_toggle_favorite);
		assertEquals(R.drawable.ic_favorite_off, favoriteIcon(activity));
		assertEquals("Removed from favorites :(", ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.db.getFavorites().length);
	}

	@Test
	public void sharingSendsTheChapterText() {
		ReadActivity activity = read(2, "Patience");
		shadowOf(activity).clickMenuItem(R.id.menu_share);
		Intent chooser = next(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// No package is set, so any app may take the plain share.
		assertNull(send.getPackage());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("Patience"));
		// Markup is stripped from the shared text.
		assertFalse(text.contains("<"));

		// The Gmail button sends the same text but targets that app's package.
		activity.findViewById(R.id.btnGmail).performClick();
		send = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.google.android.gm", send.getPackage());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
