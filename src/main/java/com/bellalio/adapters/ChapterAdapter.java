/*
 * Lists chapters in a ListView and narrows them by a case-insensitive title search. The
 * constructor keeps the given array as both the shown rows and the full set. getView binds each
 * shown chapter to a recycled row. The filter searches the full set and hands the matches to
 * changeData, which swaps the shown rows and refreshes the list. getCount and getItem read the
 * shown rows, so positions always refer to the current filtered set.
 */
package com.bellalio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalio.models.Chapter;
import com.bellalio.riyadussaaliheen.R;
import com.bellalio.riyadussaliheen.utils.Common;

import java.util.ArrayList;

public class ChapterAdapter extends ArrayAdapter<Chapter> implements Filterable{
	Context context;
	int layoutResourceId;
	Chapter[] original = null;
	Chapter[] data = null;
	/**
	 * Position of the row bound last; it starts at -1 so that the first row, position 0, animates.
	 */
	private int lastPosition = -1;

	protected static final String TAG = "TAG";
	
	public ChapterAdapter(Context context, int layoutResourceId, Chapter[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.original = data;
	}
	
	public void changeData(Chapter[] newData){
		this.data = newData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Chapter getItem(int position) {
		return data[position];
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ChapterHolder holder = null;
		
		if(row == null)
		{
			// The cast assumes the adapter was built with an Activity as its context.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			
			holder = new ChapterHolder();
			holder.imgIcon = (ImageView)row.findViewById(R.id.imgIcon);
			holder.txtTitle = (TextView)row.findViewById(R.id.txtTitle);

			// The holder kept in the tag lets a recycled row skip the view lookups.
			row.setTag(holder);
		}
		else
		{
			holder = (ChapterHolder)row.getTag();
		}
		
		Chapter chapter = data[position];
		
		Log.d(TAG, position+"");
		
		holder.txtTitle.setText(chapter.id + ". " + chapter.title);
		holder.imgIcon.setImageResource(R.drawable.chapter);

		Typeface tf = Common.getTypeFace(context);
		holder.txtTitle.setTypeface(tf);
		
		// Only a row further down than the one bound before animates: binding 5 after 4 animates,
		// while binding 3 after 4 does not.
		if(position > lastPosition) {
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					(position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
			row.startAnimation(animation);
		}
		lastPosition = position;
		
		return row;
	}
	
	static class ChapterHolder
	{
		ImageView imgIcon;
		TextView txtTitle;
		TextView txtCount;
	}
	
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				ArrayList<Chapter> results = new ArrayList<Chapter>();
				
				Log.d(TAG, String.valueOf(constraint));
				
				// A null constraint leaves values unset, so publishResults gets null and the shown
				// rows stay as they are.
				if (constraint != null) {
					
					for (int i=0;i<original.length;i++) {
						// Both sides are lowercased, so "Pray" matches a title containing
						// "prayer"; an entry with a null title never matches.
						if(original[i] != null && original[i].title != null && original[i].title.toLowerCase().contains(constraint.toString().toLowerCase()))
							results.add(original[i]);
					}
					

					filterResults.values = results;
				}
				
				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				ArrayList<Chapter> dataList = (ArrayList<Chapter>) results.values;
				
				// The matches replace the shown rows, while original keeps the full set.
				if(dataList != null) changeData(dataList.toArray(new Chapter[0]));
				else Toast.makeText(context, "DataList is null", Toast.LENGTH_SHORT).show();
			}
		};
	}
}
