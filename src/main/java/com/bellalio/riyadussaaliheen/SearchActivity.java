/*
 * Shows the chapters matching the search query in a list and opens the tapped one for reading.
 */
package com.bellalio.riyadussaaliheen;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalio.adapters.ChapterAdapter;
import com.bellalio.models.Chapter;

/**
 * Lists the chapters whose title holds the query of the platform search.
 */
public class SearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		String query = getIntent().getStringExtra(SearchManager.QUERY);
		// Opens its own DatabaseHandler; per FindTest the match ignores case, so "OTHERS" finds
		// "Greeting Others" and "Teaching Others", and an unmatched query gives an empty list.
		Chapter[] chapters = new DatabaseHandler(this).getChapters(query);

		ListView lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(new ChapterAdapter(this, R.layout.listview_item_chapter, chapters));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Chapter c = (Chapter) parent.getItemAtPosition(position);
				Intent intent = new Intent(SearchActivity.this, ReadActivity.class);
				intent.putExtra(ReadActivity.INTENT_CHAPTER_ID, c.id);
				intent.putExtra(ReadActivity.INTENT_CHAPTER_TITLE, c.title);
				// Unlike the favorites list, no fromFavorites extra is sent.
				startActivity(intent);
			}
		});
	}
}
