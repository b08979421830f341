package com.garnoto.hamradioexamcore.ResultsRecomends.SampleTests;

import android.content.Context;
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

import androidx.core.content.ContextCompat;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.Trends.TrendActivity;
import com.garnoto.hamradioexamextra.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lists the results of the completed sample tests.
 */
public class ResultsOfSampleTestsActivity extends AmateurRadioExamAdActivity
{

	public ListView resultsList;

	// results list adapter
	//
	public class SampleResultsAdapter extends BaseAdapter
	{
		public LayoutInflater inflater;
		public Cursor        cursor;
		public Context       context;
		public int           layoutId;

		/**
		 * Create a SampleResultsAdapter.  The adapter takes
		 * a cursor that contains test results ordered by Test Date.
		 *
		 * @param contxt The context
		 * @param c The cursor
		 */

		public SampleResultsAdapter(Context contxt, Cursor c)
		{
			layoutId = R.layout.review_results;
			cursor = c;
			// Wraps the cursor in the shared store, so getCount and getView read the store's testCursor
			// rather than this cursor field; both rows and count come from that one wrapped
			// cursor.
			m_store.wrapTestCursor( cursor );
			context = contxt;
			inflater = LayoutInflater.from( context );

		}

		/**
		 * The count comes from the store's wrapped test cursor, which is the cursor passed to the
		 * constructor.
		 */
		public int getCount()
		{
			return m_store.testCursor.getTestCount();
		}

		public Object getItem( int position )
		{
			return null;
		}

		public long getItemId( int position )
		{
			return 0;
		}

		public View getView( final int position, View convertView, ViewGroup parent )
		{
			View v;

			if (convertView == null)
			{
				v = inflater.inflate( layoutId, parent, false);
			}
			else
			{
				v = convertView;
			}
			
			// The store holds one shared cursor, so it must be moved to this row before testDate
			// and getScore are read below; skipping this shows the last row visited.
			m_store.testCursor.moveToTest(position);

			// Populate the items
			//
			TextView text = (TextView) v.findViewById(R.id.group_code_txt);
			final Date d = m_store.testCursor.completedDate;
			final SimpleDateFormat fmt = new SimpleDateFormat("EEE, MMM dd, yyyy");
			text.setText( fmt.format(d) );

			text = (TextView) v.findViewById(R.id.percent_txt);
			// Score is a fraction from 0 to 1; for example 0.8 is shown as "80.00 %".
			float score = m_store.testCursor.getCorrectFraction();
			text.setText( String.format("%3.02f %%", score * 100.0 ) );
			
			//We'll use a hard coded value 
			text.setTextColor( ContextCompat.getColor(context, 
					score < 0.74 ? R.color.WrongAnswerRed : R.color.CorrectAnswerGreen ));

			text = (TextView) v.findViewById(R.id.datetime_txt);
			// Pattern "kk" gives hours 1 to 24, so midnight shows as 24:00, not 00:00.
			final SimpleDateFormat fmt2 = new SimpleDateFormat("kk:mm");
			text.setText( fmt2.format(d) );

			return v;
		}

	}

	/**
	 * Row clicks are routed here; it does nothing at present.
	 */
	public void onResultClick(ListView l, View v, int position, long id)
	{ }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreateWithLayout(savedInstanceState, R.layout.amateur_radio_exam_list_view_tablet_withtrend,
		 R.id.mymainlayout, R.id.content_container ); 

		TextView title = (TextView) findViewById(R.id.listactivity_title);
		title.setText("Results for sample tests:");

		// grab the listview
		//
		resultsList = (ListView) findViewById(R.id.listactivity_list);
		// The trend button is enabled only when at least two completed tests exist, since the
		// graph needs two points to draw a line.
		Cursor completedTests = m_store.getCompletedTestsCursor();

		if( completedTests.getCount() < 2 )
		{
			Button trendButton = findViewById( R.id.trendbtn );
			trendButton.setEnabled( false );
		}

		resultsList.setAdapter( new SampleResultsAdapter( this, completedTests) );
		resultsList.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{

			public void onItemClick( AdapterView<?> parent,
					View view, int position, long id )
			{
				onResultClick((ListView)parent, view, position, id);
			}
		});

	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	/**
	 * Called when the trend button is clicked.  Gathers the scores into
	 * an array and then calls the Trend activity to show the trend graph.
	 *
	 * @param v The clicked view
	 */
	public void onTrend( View v )
	{
		// Reads every score from the wrapped cursor in list order; this moves the shared cursor,
		// and the list repositions it again in getView.
		int length = m_store.testCursor.getTestCount();
		float[] resultsData = new float[ length ];
		
		for( int i=0; i<length; i++ )
		{
			m_store.testCursor.moveToTest(i);
			resultsData[i] = m_store.testCursor.getCorrectFraction();
		}

		Intent trendIntent = new Intent( this, TrendActivity.class );
		// These extra keys must match the strings TrendActivity reads back.
		trendIntent.putExtra("com.garnoto.HamRadioExamCore.Results", resultsData );
		trendIntent.putExtra("com.garnoto.HamRadioExamCore.Title", "Trend for Sample Exams" );

		startActivity( trendIntent );
	}
}
