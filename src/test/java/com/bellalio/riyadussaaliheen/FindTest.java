/*
 * Drives search and list filtering end to end under Robolectric. The SearchService shadow replaces
 * SearchManager's lookup so that the dialog opened from MainActivity's menu gets real searchable
 * settings. The dialog's SearchView then submits a query as an ACTION_SEARCH intent, which is fed
 * to SearchActivity. row, tapOpensChapter and typeFilter are shared helpers, and ReadingTest
 * reuses the first two.
 */
package com.bellalio.riyadussaaliheen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FindTest.SearchService.class)
public class FindTest {

	/** Resolves the searchable as the platform's search service does, from the manifest. */
	@Implements(SearchManager.class)
	public static class SearchService extends ShadowSearchManager {
		/**
		 * Reads the default_searchable name from the application's meta-data, loads that
		 * activity's searchable XML, and builds a SearchableInfo through SearchableInfo's
		 * non-public static getActivityMetaData via reflection.
		 */
		@Implementation
		protected SearchableInfo getSearchableInfo(ComponentName name) {
			try {
			Context app = RuntimeEnvironment.getApplication();
			PackageManager pm = app.getPackageManager();
			String target = pm.getApplicationInfo(name.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString("android.app.default_searchable");
			// The meta-data value is appended to the package name, so this works only for a
			// relative name that starts with a dot.
			ComponentName searchable = new ComponentName(name.getPackageName(), name.getPackageName() + target);
			ActivityInfo info = pm.getActivityInfo(searchable, PackageManager.GET_META_DATA);
			return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
					ClassParameter.from(Context.class, app),
					ClassParameter.from(XmlPullParser.class, info.loadXmlMetaData(pm, "android.app.searchable")),
					ClassParameter.from(ComponentName.class, searchable));
			} catch (PackageManager.NameNotFoundException e) {
				// A missing package or activity fails the test outright instead of returning null.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Builds the row fresh with a null convertView, so it works for rows that are not laid out on
	 * screen.
	 */
	static String row(ListView lv, int position) {
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
	}

	static void tapOpensChapter(ListView lv, int position, int chapterId) {
		// The view is null and the id equals the position; the listeners shown read only the
		// position.
		lv.performItemClick(null, position, position);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ReadActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(chapterId, started.getIntExtra("chapterId", -1));
	}

	@Test
	public void searchFromTheMainMenuListsMatchingChapters() {
		MainActivity main = MainActivityTest.startMain(null);
		shadowOf(main).clickMenuItem(R.id.menu_search);
		// Idles the main looper so the search dialog the menu item asks for is created before it
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Passing true submits, so the SearchView sends the query as a started search intent.
		findSearchView(dialog.getWindow().getDecorView()).setQuery("OTHERS", true);
		Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, search.getAction());

		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.listView1);
		assertEquals(2, lv.getCount());
		assertEquals("5. Greeting Others", row(lv, 0));
		assertEquals("8. Teaching Others", row(lv, 1));
		tapOpensChapter(lv, 1, 8);

		// Reuses the same search intent with only the query replaced.
		search.putExtra(SearchManager.QUERY, "nothing like this");
		activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
		assertEquals(0, ((ListView) activity.findViewById(R.id.listView1)).getCount());
	}

	/**
	 * Searches the view tree depth-first and returns the first SearchView, or null if there is
	 * none.
	 */
	static SearchView findSearchView(View v) {
		if (v instanceof SearchView) return (SearchView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				SearchView s = findSearchView(((ViewGroup) v).getChildAt(i));
				if (s != null) return s;
			}
		return null;
	}

	/** The filter runs on its own thread and publishes on the main looper. */
	static void typeFilter(ListView lv, String text, int expectedCount) throws InterruptedException {
		// An empty text clears the filter rather than setting an empty one.
		if (text.isEmpty()) lv.clearTextFilter();
		else lv.setFilterText(text);
		// Polls up to 100 times, 20 ms apart (about two seconds), idling the looper each time to
		// deliver published results. It stops as soon as the count matches, and the assert below
		// fails if it never does.
		for (int i = 0; i < 100 && lv.getCount() != expectedCount; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expectedCount, lv.getCount());
	}

	@Test
	public void typingOnTheChapterListFiltersItsRows() throws InterruptedException {
		Intent intent = new Intent().putExtra("bookId", 1).putExtra("title", "Good Manners");
		ChapterActivity activity = Robolectric.buildActivity(ChapterActivity.class, intent).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.listView1);
		assertEquals(3, lv.getCount());

		typeFilter(lv, "PAT", 1);
		assertEquals("2. Patience", row(lv, 0));
		tapOpensChapter(lv, 0, 2);

		// A wider text finds the rows that the narrower one hid.
		typeFilter(lv, "e", 3);
		// With "e" all three chapters return, in their original order.
		assertEquals("1. Honesty", row(lv, 0));
		typeFilter(lv, "neighbour", 1);
		typeFilter(lv, "", 3);
	}
}
