/*
 * Lists the question groups that have completed quiz reviews and opens the per-group results
 * screen for the tapped group. onCreate asks the shared store for a groups cursor, and the adapter
 * hands it to the store to wrap. Counts and row values are then read from m_store.groupCursor
 * rather than from the adapter's own cursor field. The selected row is tracked by position for
 * highlighting; onRestart clears it and rebinds, which also re-runs each row's completed-review
 * count after returning from the detail screen.
 */
package com.garnoto.hamradioexamcore.ResultsRecomends.GroupReviews;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamextra.R;

import androidx.core.content.ContextCompat;

public class ResultsOfGroupReviewActivity extends AmateurRadioExamAdActivity {
	public ListView groupList;
	public GroupListAdapter adapter;
	public Cursor cursor;
	public Context context;

	public class GroupListAdapter extends BaseAdapter {
		public Context context;
		public LayoutInflater inflater;
		/**
		 * -1 means no row is selected, since no list position is negative.
		 */
		public int selectedPosition = -1;
		public Cursor cursor;
		public int layoutResId = R.layout.results_grouplist_cell;

		public GroupListAdapter(Context context, Cursor c) {
			this.cursor = c;
			this.context = context;
			// Must run before the list asks for a count, because getCount and getView both go
			// through the wrapped store cursor.
			m_store.wrapGroupCursor(cursor);
			inflater = LayoutInflater.from(this.context);
		}

		public void setHighlightColors(View view, int color)
		{
			TextView tv;
			tv = (TextView)view.findViewById(R.id.group_code_txt);
			tv.setTextColor(color);
			tv = (TextView)view.findViewById(R.id.description_txt);
			tv.setTextColor(color);
		}
		
		public void setSelectedPosition(int pos)
		{
			this.selectedPosition = pos;
		}

		@Override
		public int getCount() {
			return m_store.groupCursor.getGroupCount();
		}

		/**
		 * The click handler uses only the position, so no item object or id is needed.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(layoutResId, parent, false);
			}
			
			// Colors are set on every bind, not just on inflate, because a recycled view may still
			// carry the selected color from another row; for example, with row 2 selected, only
			// position 2 gets ListSelectedHighlight.
			setHighlightColors(convertView, ContextCompat.getColor(context, ((position == selectedPosition) ? R.color.ListSelectedHighlight : R.color.ListUnselectedHighlight)));
			// GetStore
			m_store.groupCursor.moveToGroup(position);
			// GroupCode
			TextView textview = (TextView) convertView.findViewById(R.id.group_code_txt);
			// The groupCode and title read here belong to whichever group the shared cursor was
			// last moved to, which is this row's position.
			textview.setText(m_store.groupCursor.groupCode);
			// CompletedReviews
			textview = (TextView) convertView.findViewById(R.id.quizcount_txt);
			// Runs a separate count query for each bound row, using the group code at the current
			// cursor position, and closes it once counted.
			Cursor reviews = m_store.getCompletedReviewsForGroupCursor(m_store.groupCursor.groupCode);
			textview.setText(String.format("%d complete quizes", Integer.valueOf(reviews.getCount())));
			reviews.close();
			// Description
			textview = (TextView) convertView.findViewById(R.id.description_txt);
			textview.setText(m_store.groupCursor.title);

			return convertView;
		}

	}
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreateWithLayout(savedInstanceState,R.layout.amateur_radio_exam_list_view_tablet,R.id.mymainlayout,R.id.content_container);
    	
    	// Title
    	TextView title = (TextView) findViewById(R.id.listactivity_title);
    	title.setText("Results for Group:");
    	context = this;
    	groupList = (ListView) findViewById(R.id.listactivity_list);
    	cursor = m_store.getGroupsWithCompletedReviewsCursor();
    	adapter = new GroupListAdapter(this, cursor);
    	groupList.setAdapter(adapter);
    	groupList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    	{
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				onGroupItemClick((ListView)parent, v, position, id);
			}
    	});
    }
    
	public void onGroupItemClick(ListView l, View v, int position, long id) {
		// The clicked view is recolored directly because setSelectedPosition alone does not
		// redraw; the new position takes effect on the next getView.
		adapter.setHighlightColors(v, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
		adapter.setSelectedPosition(position);
		// The detail screen is started only when the cursor can move to the row, and it receives
		// the group code under the REVIEWID key it reads.
		if (m_store.groupCursor.moveToGroup(position))
		{
			Intent groupreview = new Intent(this, ReviewResultsForSpecificGroupActivity.class);
			groupreview.putExtra("REVIEWID", m_store.groupCursor.groupCode);
			startActivity(groupreview);
		}
	}    

    @Override
    public void onRestart(){
       super.onRestart();
       // Clears the selection left by the last click, so no row is highlighted on return.
       adapter.setSelectedPosition(-1);
       adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart(){
       super.onStart();
       
    }
  
}
