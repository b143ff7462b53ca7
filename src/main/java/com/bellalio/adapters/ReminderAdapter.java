/*
 * Binds stored reminders to list rows showing the title, the time, how many books or chapters are
 * picked and the day they repeat, with a switch that turns each reminder on or off. Flipping the
 * switch saves the new state through the database handler and sets or cancels the matching alarm,
 * so the row, the stored reminder and the scheduled alarm change together.
 */
package com.bellalio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.bellalio.models.Reminder;
import com.bellalio.riyadussaaliheen.DatabaseHandler;
import com.bellalio.riyadussaaliheen.R;
import com.bellalio.riyadussaliheen.utils.Alarm;
import com.bellalio.riyadussaliheen.utils.Common;

public class ReminderAdapter extends ArrayAdapter<Reminder> {
	/**
	 * Indexed by a reminder's dayOfWeek, so 0 shows Saturday; -1 is handled separately as daily.
	 */
	public static String days[] = new String[] {"Saturday", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday"};
	
	Context context;
	int layoutResourceId;
	Reminder[] data = null;
	
	public ReminderAdapter(Context context, int layoutResourceId, Reminder[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ReminderHolder holder = null;
		
		if(row == null)
		{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			
			holder = new ReminderHolder();
			holder.txtTitle = (TextView)row.findViewById(R.id.txtTitle);
			holder.txtTime = (TextView)row.findViewById(R.id.txtTime);
			holder.txtSelected = (TextView)row.findViewById(R.id.txtSelected);
			holder.txtFrequency = (TextView)row.findViewById(R.id.txtFrequency);
			holder.switchEnabled = (Switch)row.findViewById(R.id.switchEnabled);
			
			row.setTag(holder);
		}
		else
		{
			holder = (ReminderHolder)row.getTag();
		}
		
		Reminder reminder = data[position];

		// A null or empty title hides the title view, and a recycled row shows it again.
		if(reminder.title != null && !reminder.title.isEmpty()) {
			holder.txtTitle.setText(reminder.title);
			holder.txtTitle.setVisibility(View.VISIBLE);
		} else holder.txtTitle.setVisibility(View.GONE);
		holder.txtTime.setText(Common.getTimeInText(reminder.time));
		// A reminder with a books string is counted by books; otherwise its chapters string is
		// counted.
		if(reminder.books != null) holder.txtSelected.setText(getNumberOfItems(reminder.books, "Book"));
		else holder.txtSelected.setText(getNumberOfItems(reminder.chapters, "Chapter"));
		if(reminder.dayOfWeek == -1) holder.txtFrequency.setText("Daily");
		else holder.txtFrequency.setText(days[reminder.dayOfWeek]);
		
		// The old listener is cleared first so that setChecked on a recycled row does not save or
		// reschedule the previous reminder.
		holder.switchEnabled.setOnCheckedChangeListener(null);
		holder.switchEnabled.setChecked(reminder.enabled);
		// The listener reads the reminder from this tag, so it always works on the reminder bound
		// last to this switch.
		holder.switchEnabled.setTag(reminder);
		holder.switchEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Reminder reminder = (Reminder)(buttonView.getTag());
				
				DatabaseHandler db = new DatabaseHandler(context);
				Alarm alarm = new Alarm();

				// Turning the switch on schedules the alarm and turning it off cancels the alarm
				// by id; either way the changed enabled flag is then saved.
				if(isChecked){
					reminder.enabled = true;
					alarm.setAlarm(context, reminder);
				}else{
					reminder.enabled = false;
					alarm.cancelAlarm(context, reminder.id);
				}

				db.updateReminder(reminder);
			}
		});
		
		Typeface tf = Common.getTypeFace(context);
		holder.txtTitle.setTypeface(tf);
		holder.txtTime.setTypeface(tf);
		holder.txtSelected.setTypeface(tf);
		
		return row;
	}
	
	// Counts the comma-separated ids in the list
	private CharSequence getNumberOfItems(String ids, String name) {
		// Each comma adds one to the count: "3,7,9" has 2 commas, giving 3 and "3 Books"; a string
		// with no comma gives 1.
		int cnt = ids.length() - ids.replace(",", "").length() + 1;
		return (cnt + " " + name + (cnt==1 ? "" : "s"));
			
	}

	static class ReminderHolder
	{
		TextView txtTitle;
		TextView txtTime;
		TextView txtSelected;
		TextView txtFrequency;
		Switch switchEnabled;
	}
}
