/*
 * Shows the chapters of one book and opens the reader for a tapped chapter. The book id and title
 * come from the starting intent, and the chapters are loaded from the database. Each tap passes
 * the chapter's id and title on to ReadActivity.
 */
package com.bellalio.riyadussaaliheen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalio.adapters.ChapterAdapter;
import com.bellalio.models.Chapter;

public class ChapterActivity extends BaseActivity {
	Context context;
	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter);

		DatabaseHandler db = new DatabaseHandler(this);

		context = this;

		Intent intent = getIntent();
		// A missing extra gives -1, which is still passed to getChapters.
		int bookId = intent.getIntExtra("bookId", -1);		
		String bookTitle = intent.getStringExtra("title");

		setTitle(bookId + ". " + bookTitle);

		Chapter[] chapters = db.getChapters(bookId);

		ChapterAdapter adapter = new ChapterAdapter(this, R.layout.listview_item_chapter, chapters);

		lv = (ListView) findViewById(R.id.listView1);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The item comes from the adapter, so the position maps to the chapter shown in
				// that row.
				Chapter c = (Chapter) parent.getItemAtPosition(position);
				
				Intent intent = new Intent(context, ReadActivity.class);

				intent.putExtra("chapterId", c.id);
				intent.putExtra("title", c.title);
				startActivity(intent);
			}
		});
		lv.setAdapter(adapter);
	}
}
