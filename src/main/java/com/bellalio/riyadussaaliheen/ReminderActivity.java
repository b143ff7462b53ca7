/*
 * Edits one reminder: its title, its time of day and the set of books or chapters it covers, kept
 * as comma-separated id strings. onCreate loads an existing reminder by id, or creates one
 * covering every book and inserts it at once so it has an id. A null books list marks a chapter
 * reminder; loadItemDetails turns the stored ids into the parallel itemTitles and selectedItems
 * arrays, which populateUiElements renders and showItemOptions edits. Saving, by button or back,
 * writes through mReminder.updateReminder and returns to MainActivity page 2.
 */
package com.bellalio.riyadussaaliheen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bellalio.models.Book;
import com.bellalio.models.Chapter;
import com.bellalio.models.Reminder;
import com.bellalio.riyadussaliheen.utils.Common;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReminderActivity extends Activity implements View.OnClickListener {

	Reminder mReminder;
	DatabaseHandler db;
	
	Button btnTime, btnItems, btnSave, btnDelete;
	EditText etTitle;
	
	String[] itemTitles;
	/**
	 * selectedItems[i] holds the tick for itemTitles[i]; both arrays are rebuilt together by
	 * loadItemDetails.
	 */
	boolean[] selectedItems;
	boolean isBook = true; // Set to true if items are books
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder);

		btnTime = (Button) findViewById(R.id.btnTime);
		btnItems = (Button) findViewById(R.id.btnItems);
		etTitle = (EditText) findViewById(R.id.etTitle);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnDelete = (Button) findViewById(R.id.btnDelete);

		btnTime.setOnClickListener(this);
		btnItems.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		
		etTitle.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		    	// Keeps the title on the reminder in step with the field; setting the text in
		    	// populateUiElements also fires this, after mReminder exists.
		    	mReminder.title = s.toString();
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		    public void onTextChanged(CharSequence s, int start, int before, int count){}
		}); 
		
		db = new DatabaseHandler(this);
		
		// Check if a reminder id was passed or kept over a recreation, else create new one
		int reminderId = getIntent().getIntExtra("reminderId", -1);
		// The saved id wins over the intent, so a reminder inserted before a recreation is
		// reloaded instead of inserted again.
		if(savedInstanceState != null) reminderId = savedInstanceState.getInt("reminderId", reminderId);
		if(reminderId != -1) {
			mReminder = db.getReminder(reminderId);
		} else {
			String itemIds = getItemIdsString(db.getBooks());
			mReminder = new Reminder(itemIds);
			// addReminder returns the new row id, which is stored back so later updates and
			// deletes target that row.
			reminderId = db.addReminder(mReminder);
			mReminder.id = reminderId;
		}
		
		if (mReminder.books == null) {
			isBook = false;
		}

		// Load item details and populate ui elements
		loadItemDetails();
		populateUiElements();
		
		// Set title
		if(mReminder.title != null && mReminder.title.length() > 0) {
			setTitle(mReminder.title);
		} else {
			setTitle(getString(R.string.app_name));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("reminderId", mReminder.id);
	}

	private String getItemIdsString(Book[] books) {
		String itemIds = "";
		for(int i=0; i<books.length; i++) {
			itemIds += "," + books[i].id;
		}
		
		// Books with ids 1, 2, 3 give ",1,2,3", and dropping the first character leaves "1,2,3";
		// this expects at least one book.
		return itemIds.substring(1);
	}

	private void loadItemDetails() {
		if (isBook) {
			Book[] allBooks = db.getBooks();
			itemTitles = new String[allBooks.length];
			selectedItems = new boolean[allBooks.length];
			
			List<Integer> selectedItemIds = getSelectedIds();
			for (int i = 0; i < itemTitles.length; i++) {
				itemTitles[i] = allBooks[i].title;
				// An item is ticked when its database id appears in the stored list.
				selectedItems[i] = selectedItemIds.contains(allBooks[i].id);
			}
		} else {
			Chapter[] allChapters = db.getChapters(-1);
			itemTitles = new String[allChapters.length];
			selectedItems = new boolean[allChapters.length];

			List<Integer> selectedItemIds = getSelectedIds();
			for (int i = 0; i < itemTitles.length; i++) {
				itemTitles[i] = allChapters[i].title;
				selectedItems[i] = selectedItemIds.contains(allChapters[i].id);
			}
		}
	}

	/**
	 * Splits the stored list and parses each piece, so "1,3" gives [1, 3]; every piece must be a
	 * plain integer.
	 */
	private List<Integer> getSelectedIds() {
		List<Integer> selectedIds = new ArrayList<Integer>();
		String[] ids;

		if (isBook) {
			ids = mReminder.books.split(",");
		} else {
			ids = mReminder.chapters.split(",");
		}

		for (int i = 0; i < ids.length; i++) {
			selectedIds.add(Integer.parseInt(ids[i]));
		}
		
		return selectedIds;
	}

	private void populateUiElements() {
		btnTime.setText(Common.getTimeInText(mReminder.time));
		etTitle.setText(mReminder.title);
		
		// With two ticked books this builds "<b>Selected Books</b><br />A<br />B", one title per
		// line under a bold heading.
		String itemsString = "<b>Selected " + (isBook ? "Books" : "Chapters") + "</b>";
		for(int i=0; i<itemTitles.length; i++) {
			if(selectedItems[i]) {
				itemsString += "<br />" + itemTitles[i];
			}
		}
		btnItems.setText(Html.fromHtml(itemsString));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnTime:
			showTimeOptions();
			break;
		case R.id.btnItems:
			showItemOptions();
			break;
		case R.id.btnSave:
			saveReminder();
			break;
		case R.id.btnDelete:
			deleteReminder();
			break;
		}
	}

	private void deleteReminder() {
		mReminder.deleteReminder(this, db);
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("page", 2); // Go to reminders page
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void saveReminder() {
		// Copies the field text onto the reminder before it is written.
		updateReminderObject();
		mReminder.updateReminder(this, db);
		
		Toast.makeText(this, "Saved Reminder " + mReminder.title + " succcessfully", Toast.LENGTH_LONG).show();
		
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("page", 2); // Go to reminders page
		startActivity(intent);
		finish();
	}

	private void updateReminderObject() {
		mReminder.title = etTitle.getText().toString();
	}

	private void showTimeOptions() {
		Calendar c = Calendar.getInstance();
		// The stored time is in epoch milliseconds; only its hour and minute seed the picker.
		c.setTimeInMillis(mReminder.time);

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		
		TimePickerDialog mTimePicker = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker,
							int selectedHour, int selectedMinute) {
						// The button text is refreshed at once; the choice is written only when
						// the reminder is saved.
						mReminder.setTime(selectedHour, selectedMinute);
						populateUiElements();
					}
				}, hour, minute, false);
		mTimePicker.setTitle("Select Time");
		mTimePicker.show();
	}
	
	private void showItemOptions() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select " + (isBook ? "Books" : "Chapters"));
		// The dialog starts from selectedItems, and the listener updates that same array as boxes
		// are ticked.
		builder.setMultiChoiceItems(itemTitles, selectedItems,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						selectedItems[which] = isChecked;
					}
				});
		builder.setNeutralButton("Save",	new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int count = 0;
				String selectedItemString = "";
				for(int i=0; i<itemTitles.length; i++) {
					if(selectedItems[i]) {
						// Stores position plus one, not the database id: ticks at positions 0 and
						// 2 give "1,3", which matches loadItemDetails only while the item at index
						// i has id i+1.
						selectedItemString += "," + (i+1);
						selectedItems[i] = true;
						count++;
					} else {
						selectedItems[i] = false;
					}
				}
				
				// With nothing selected, the stored id list is left unchanged and the ticks are reset
				// to it.
				if(count == 0) {
					loadItemDetails();
					Toast.makeText(ReminderActivity.this, "You need to select at least one", Toast.LENGTH_LONG).show();
				} else {
					selectedItemString = selectedItemString.substring(1);
					
					if(isBook) {
						mReminder.books = selectedItemString;
					} else {
						mReminder.chapters = selectedItemString;
					}
					populateUiElements();
					dialog.dismiss();
				}
			}
		});

		// Back presses and outside taps cannot close the dialog, so it is left through its Save
		// button.
		builder.setCancelable(false);
		builder.show();
	}

	@Override
    public void onBackPressed() {
		// Back saves too; saveReminder already starts MainActivity and finishes this activity
		// before super runs.
		saveReminder();
		super.onBackPressed();
	}
}
