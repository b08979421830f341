/*
 * Shows every completed quiz result for one group, named by the REVIEWID extra, with its score and
 * finish time. The user can delete a result by long-pressing it, or chart all scores on a trend
 * screen. The adapter wraps the group's results cursor into m_store.reviewCursor, and getCount,
 * getView, deleteReviewAt and onTrend all read that shared cursor by moving it to a position. A
 * delete rewraps a fresh query, so the list and any later trend use only the remaining results.
 */
package com.garnoto.hamradioexamcore.ResultsRecomends.GroupReviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.Trends.TrendActivity;
import com.garnoto.hamradioexamextra.R;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReviewResultsForSpecificGroupActivity extends AmateurRadioExamAdActivity {
	public ListView resultList;
	/**
	 * Group code from the REVIEWID extra; it is reused to requery results after a delete and to
	 * build the trend title.
	 */
	public String groupId;
	public ResultsAdapter adapter;
	public Context context;

	public class ResultsAdapter extends BaseAdapter {
		public Context context;
		public LayoutInflater inflater;
		public Cursor cursor;
		
		public int layoutResId = R.layout.review_results;

		public ResultsAdapter(Context context, Cursor c) {
			this.cursor = c;
			// Row data is read from the store's wrapped review cursor, not from the cursor field
			// kept here.
			m_store.wrapReviewCursor(cursor);
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		// Removes the quiz result at the given position
		public void deleteReviewAt(int position) {
			// Deletes through the shared review cursor, then wraps the group's results again so
			// the caller's notifyDataSetChanged shrinks the list.
			m_store.reviewCursor.deleteCurrentReview(position);
			m_store.wrapReviewCursor(m_store.getCompletedReviewsForGroupCursor(groupId));
		}
		
		@Override
		public int getCount() {
			return m_store.reviewCursor.getReviewCount();
		}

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
			// Moves the shared cursor to this row, so the group code, fraction and finish date
			// below all come from the same result.
			m_store.reviewCursor.moveToReview(position);
			TextView group_code = (TextView) convertView.findViewById(R.id.group_code_txt);
			group_code.setText(m_store.reviewCursor.groupCode);
			TextView quiz_score = (TextView) convertView.findViewById(R.id.percent_txt);
			float qs = m_store.reviewCursor.getCorrectFraction();
			// Shows the fraction as a percentage with two decimals; for example, 0.85 becomes
			// "85.00 %". Scores under 0.7 are red and scores of 0.7 or more are green.
			quiz_score.setText( String.format("%3.02f %%", 100.0 * qs) );
			quiz_score.setTextColor(ContextCompat.getColor(this.context, (qs < 0.7f) ? R.color.WrongAnswerRed : R.color.CorrectAnswerGreen));
			TextView quiz_date = (TextView) convertView.findViewById(R.id.datetime_txt);
			Date qd = m_store.reviewCursor.finishDate;
			// Formats the date as two-digit month/day/year, the literal word "at", then 24-hour
			// time with seconds.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy 'at' HH:mm:ss");
			String strDate = dateFormat.format(qd);
			quiz_date.setText(strDate);
			return convertView;
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateWithLayout(savedInstanceState,R.layout.amateur_radio_exam_list_view_tablet_withtrend,R.id.mymainlayout,R.id.content_container);
    	// Title
    	TextView title = (TextView) findViewById(R.id.listactivity_title);
    	title.setText("Results for Group:"); 

    	context = this;
    	resultList = (ListView) findViewById(R.id.listactivity_list);
    	groupId = getIntent().getStringExtra("REVIEWID");
    	Cursor groupReviewCursor = m_store.getCompletedReviewsForGroupCursor(groupId);
    	// A trend needs at least two results, so with zero or one result the trend button is
    	// disabled.
    	if (groupReviewCursor.getCount() < 2)
    	{
    		((Button)findViewById(R.id.trendbtn)).setEnabled(false);
    	}
    	
    	adapter = new ResultsAdapter(this, groupReviewCursor);
    	resultList.setAdapter(adapter);

    	resultList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    	{
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				onGroupItemClick((ListView)parent, v, position, id);
			}
    	});
    	
    	resultList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
    		@Override
    		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
    				AlertDialog.Builder builder = new AlertDialog.Builder(context);
    				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
    				{
    					@Override
    					public void onClick(DialogInterface dialog, int which) 
    					{ 
    						// Delete and rebind happen only on Yes; No closes the dialog without
    						// changes.
    						adapter.deleteReviewAt(position);
    						adapter.notifyDataSetChanged();
    					} 
    				}); 
    				builder.setNegativeButton("No", new DialogInterface.OnClickListener() 
    				{
    					@Override
    					public void onClick(DialogInterface dialog, int which) 
    					{ 
    					} }); 
    				builder.setTitle("Delete this quiz result ?"); 
    				builder.setMessage("You cannot undo this action.");
    				builder.create().show();
    			return true;
    		}
    	});
    }
    
	public void onGroupItemClick(ListView l, View v, int position, long id) {
		
	}    


	public void onTrend(View v) {
		// Collects the correct fractions in cursor order and passes them, with a group title, to
		// TrendActivity; for example, three results give an array of length 3 indexed 0 to 2.
		int count = m_store.reviewCursor.getReviewCount();
		float[] results = new float[count];
		for(int i=0;i<count; i++)
		{
			m_store.reviewCursor.moveToReview(i);
			results[i] = m_store.reviewCursor.getCorrectFraction();
		}
		Intent trendactivity = new Intent(this, TrendActivity.class);
		trendactivity.putExtra("com.garnoto.HamRadioExamCore.Results", results);
		trendactivity.putExtra("com.garnoto.HamRadioExamCore.Title", String.format("Trend for Group : %s", groupId) );
		startActivity(trendactivity);
	}
	
}
