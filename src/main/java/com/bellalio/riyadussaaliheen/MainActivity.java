/*
 * Hosts three tabbed pages in one container, swapping in the selected tab's layout and binding its
 * list to the database. onCreate opens the DatabaseHandler before adding tabs, because adding and
 * selecting tabs calls onTabSelected, which queries db at once. Each list opens another activity
 * with extras naming the picked chapter, book or reminder. The menu's search item hands off to the
 * platform search.
 */
package com.bellalio.riyadussaaliheen;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalio.adapters.ChapterAdapter;
import com.bellalio.adapters.ReminderAdapter;
import com.bellalio.models.Book;
import com.bellalio.models.Chapter;
import com.bellalio.models.Reminder;
import com.bellalio.riyadussaliheen.utils.Alarm;

/**
 * The app's start: three tabs for favorites (page 0), books (page 1) and reminders (page 2). The
 * "page" extra picks the tab, and a page is bound each time its tab is selected.
 */
public class MainActivity extends Activity implements ActionBar.TabListener {
	/**
	 * Indexed by tab position, in the same order as TITLES: position 0 inflates the favorites
	 * layout, 1 the books layout and 2 the reminders layout.
	 */
	static final int[] PAGES = {R.layout.fragment_favorites, R.layout.fragment_home, R.layout.fragment_reminders};
	static final int[] TITLES = {R.string.title_section1, R.string.title_section2, R.string.title_section3};

	DatabaseHandler db;
	ViewGroup pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		pager = (ViewGroup) findViewById(R.id.pager);

		// Builds the database from the assets the first time.
		db = new DatabaseHandler(this);
		new Alarm().setAllActiveAlarms(this, true);

		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (int title : TITLES)
			actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
		// Without a "page" extra the Books tab (1) opens; the value must be a valid tab index,
		// since it ends up indexing PAGES.
		actionBar.setSelectedNavigationItem(getIntent().getIntExtra("page", 1));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Needed because the inflate below attaches to pager: without it each selection would
		// stack another page after the last.
		pager.removeAllViews();
		// With attachToRoot true, inflate returns pager itself, not the new page, so the
		// findViewById calls below search the whole pager and find the right views only because
		// the old page was removed.
		View page = getLayoutInflater().inflate(PAGES[tab.getPosition()], pager, true);

		switch (tab.getPosition()) {
		case 0:
			ListView favorites = (ListView) page.findViewById(R.id.listView1);
			favorites.setAdapter(new ChapterAdapter(this, R.layout.listview_item_chapter, db.getFavorites()));
			favorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Chapter c = (Chapter) parent.getItemAtPosition(position);
					Intent intent = new Intent(MainActivity.this, ReadActivity.class);
					intent.putExtra(ReadActivity.INTENT_CHAPTER_ID, c.id);
					intent.putExtra(ReadActivity.INTENT_CHAPTER_TITLE, c.title);
					// ReadActivity reads this so that Back leads to the favorites page, as
					// ReadingTest checks.
					intent.putExtra("fromFavorites", true);
					startActivity(intent);
				}
			});
			break;
		case 1:
			ListView books = (ListView) page.findViewById(R.id.listView1);
			// super.getView fills txtTitle from Book.toString, and the override then replaces that
			// text with id and title, e.g. book 1 "Good Manners" shows "1. Good Manners".
			books.setAdapter(new ArrayAdapter<Book>(this, R.layout.listview_item_book, R.id.txtTitle, db.getBooks()) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View row = super.getView(position, convertView, parent);
					Book book = getItem(position);
					((TextView) row.findViewById(R.id.txtTitle)).setText(book.id + ". " + book.title);
					return row;
				}
			});
			books.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Book b = (Book) parent.getItemAtPosition(position);
					Intent intent = new Intent(MainActivity.this, ChapterActivity.class);
					intent.putExtra("bookId", b.id);
					intent.putExtra("title", b.title);
					startActivity(intent);
				}
			});
			break;
		case 2:
			// The reminders layout names its list lv, not listView1 as the other two pages do.
			ListView reminders = (ListView) page.findViewById(R.id.lv);
			reminders.setAdapter(new ReminderAdapter(this, R.layout.listview_item_reminder, db.getReminders()));
			reminders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Reminder r = (Reminder) parent.getItemAtPosition(position);
					Intent intent = new Intent(MainActivity.this, ReminderActivity.class);
					intent.putExtra("reminderId", r.id);
					startActivity(intent);
				}
			});
			page.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No reminderId extra, so ReminderActivity creates a new reminder, as
					// ReminderTest shows.
					startActivity(new Intent(MainActivity.this, ReminderActivity.class));
				}
			});
			break;
		}
	}

	/**
	 * Left empty since onTabSelected clears the pager itself; because onTabReselected is empty
	 * too, reselecting a tab does not refresh its list.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_search) {
			onSearchRequested();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
