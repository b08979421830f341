/*
 * Shows a list of recommended study groups, each with up to three past scores and their dates, and
 * opens the question study screen for a tapped group. onCreate sets the layout and title, creates
 * the shared progress dialog and starts LoadGroupsTask. That task refreshes the recommendations
 * through m_store off the UI thread, then builds GroupAdapter on the UI thread and attaches the
 * click listener. A tap highlights the row and starts OpenStudyTask, which looks up the group's
 * question codes in the background and launches StudyAQuestionActivity with them. The adapter
 * reads every row through m_store.recommendedGroupCursor, so the adapter's constructor must run
 * before the list asks for rows.
 */
package com.garnoto.hamradioexamcore.ResultsRecomends.RecomendedGroups;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.StudyASection.StudyAQuestionActivity;
import com.garnoto.hamradioexamextra.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class RecomendedGroupsActivity extends AmateurRadioExamAdActivity {

	/**
	 * Set to this activity in onCreate, and used for the dialog and for colour lookups.
	 */
	public Context context;
	public ListView groupList;
	
	/**
	 * Created once in onCreate and shared by both tasks: each task sets its own message and shows
	 * it in onPreExecute, then dismisses it in onPostExecute.
	 */
	public ProgressDialog progressDialog = null;
	public GroupAdapter groupAdapter = null;
	
	/**
	 * When returning from the study screen, -1 matches no position, so redrawing puts every row
	 * back in the unselected colour.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		if (groupAdapter != null) {
			groupAdapter.setSelectedPosition(-1);
			groupAdapter.notifyDataSetChanged();
		}
	}

	public class LoadGroupsTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
        	progressDialog.setMessage("Building list of recommendations ...");
        	progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
        	// Runs off the UI thread, and finishes before onPostExecute reads the refreshed
        	// cursor.
        	m_store.updateRecommendedGroups();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
        	Cursor cursor = m_store.getRecommendedGroupsCursor();
        	groupAdapter = new GroupAdapter(context, cursor);
        	groupList.setAdapter(groupAdapter);
            
        	// The listener is attached only after groupAdapter exists, because onGroupItemClick
        	// calls it.
        	groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    onGroupItemClick((ListView) parent, v, position, id);
                }
            });
        	
        	progressDialog.dismiss();
        }
	}
	
	/**
	 * Recolours the tapped row at once, and records its position so that getView keeps the
	 * highlight when rows are redrawn. The group code comes from the row's text view, which
	 * getView filled from the cursor.
	 */
	public void onGroupItemClick(ListView parent, View v, int position, long id) {
		groupAdapter.applyTextColor(v, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
		groupAdapter.setSelectedPosition(position);

		TextView groupCodeText = (TextView)v.findViewById(R.id.group_code_txt);
		String selectedGroupCode = groupCodeText.getText().toString();
		// The question lookup runs in OpenStudyTask so that the UI thread is not blocked.
		new OpenStudyTask().execute(new String[]{selectedGroupCode});
	}
	
	public class OpenStudyTask extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        public void onPreExecute() {
        	progressDialog.setMessage("Building question list ...");
        	progressDialog.show();
        }

        @Override
        public ArrayList<String> doInBackground(String... params) {
        	// Only one code is passed, from onGroupItemClick.
        	String groupCode = params[0];
        	ArrayList<String> questionCodes = m_store.getQuestionCodesForGroup(groupCode);
            return questionCodes;
        }

        @Override
        public void onPostExecute(ArrayList<String> result) {
        	Intent studyIntent = new Intent(RecomendedGroupsActivity.this, StudyAQuestionActivity.class);
        	// The question screen in this document passes its list under the same key.
        	studyIntent.putStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList", result);
        	
        	startActivity(studyIntent);
        	
        	progressDialog.dismiss();
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base class inflates the given layout; the views looked up below come from it.
		super.onCreateWithLayout(savedInstanceState, 
				R.layout.amateur_radio_exam_list_view_tablet, R.id.mymainlayout, R.id.content_container);
        
		TextView title = (TextView)this.findViewById(R.id.listactivity_title);
		title.setText("Groups you should study:");
        
		context = this;
		groupList = (ListView)findViewById(R.id.listactivity_list);
		
		// Must exist before LoadGroupsTask runs, because that task's onPreExecute calls setMessage
		// and show on it.
		progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

        new LoadGroupsTask().execute();
	}

	/**
	 * Row data is read from m_store.recommendedGroupCursor, which is positioned for each row, and
	 * not from the cursor field.
	 */
	public class GroupAdapter extends BaseAdapter {

		public Cursor cursor;
		public Context context;
		public LayoutInflater inflater;
		public int layoutResId = R.layout.recomended_group_list_cell;
		
		/**
		 * -1 means no row is highlighted.
		 */
		public int selectedPosition = -1;
		
		public GroupAdapter(Context context, Cursor cursor) {
			super();
			this.cursor = cursor;
			// Hands the cursor to the store, so that getCount and getView can read it through
			// recommendedGroupCursor.
			m_store.wrapRecommendedGroupCursor(cursor);
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}
		
		/**
		 * Colours both the code and title text of one row view.
		 */
		public void applyTextColor(View view, int color) {
			TextView groupCodeText = (TextView)view.findViewById(R.id.group_code_txt);
			groupCodeText.setTextColor(color);
			TextView groupTitleText = (TextView)view.findViewById(R.id.grouptitle_txt);
			groupTitleText.setTextColor(color);
		}
		
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		
		@Override
		public int getCount() {
			return m_store.recommendedGroupCursor.getRecommendedGroupCount();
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
			
			// Recycled views keep their old text, so each branch below sets or clears every score
			// and date field.
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(layoutResId, parent, false);
			}
			
			// Recomputed on each bind, so a recycled row that was once highlighted goes back to
			// the unselected colour.
			int color = (position == selectedPosition) ? 
					ContextCompat.getColor(context, R.color.ListSelectedHighlight) : ContextCompat.getColor(context, R.color.ListUnselectedHighlight);
			applyTextColor(view, color);
			
			// Must run before groupCode and the score fields are read, so that they belong to this
			// row.
			m_store.recommendedGroupCursor.moveToRecommendedGroup(position);
			
			TextView codeText = (TextView)view.findViewById(R.id.group_code_txt);
			codeText.setText(m_store.recommendedGroupCursor.groupCode);
			
			String title = "";
			// A separate query per row fetches the title by group code; the title view is set only
			// when a row is found, and the cursor is closed either way.
			Cursor titleCursor = m_store.getGroupByCodeCursor(m_store.recommendedGroupCursor.groupCode);
			if (titleCursor.getCount() > 0) {
				titleCursor.moveToFirst();
				title = titleCursor.getString(titleCursor.getColumnIndex("TITLE"));
				
				TextView titleText = (TextView)view.findViewById(R.id.grouptitle_txt);
				titleText.setText(title);
			}
			titleCursor.close();
	        
	        // Scores at or below -9.9 mean there is no such result
	        if (m_store.recommendedGroupCursor.score0 > -9.9f) {
	        	TextView results0Score = (TextView)view.findViewById(R.id.result0_score_txt);
	        	// A stored fraction becomes a percentage with one decimal, e.g. 0.823 becomes 82.3
	        	// and shows "82.3".
	        	float value = m_store.recommendedGroupCursor.score0 * 100.0f;
		        results0Score.setText(String.format("%3.1f", value));
		        
		        // The threshold is strict: 0.74 ("74.0") is red, while 0.75 ("75.0") is green.
		        int colorResId = (m_store.recommendedGroupCursor.score0 < 0.75f) ? 
		        		R.color.WrongAnswerRed : R.color.CorrectAnswerGreen;
		        results0Score.setTextColor(ContextCompat.getColor(context, colorResId));
		        
		        TextView date0Text = (TextView)view.findViewById(R.id.result0_date_txt);
		        date0Text.setText(m_store.recommendedGroupCursor.scoreDate0);
	        } else {
	        	TextView results0Score = (TextView)view.findViewById(R.id.result0_score_txt);
	        	results0Score.setText("");
	        	
	        	TextView date0Text = (TextView)view.findViewById(R.id.result0_date_txt);
		        date0Text.setText("");
	        }
	        
	        // The second result follows the same rules as the first.
	        if (m_store.recommendedGroupCursor.score1 > -9.9f) {
	        	TextView results1Score = (TextView)view.findViewById(R.id.result1_score_txt);
	        	float value = m_store.recommendedGroupCursor.score1 * 100.0f;
		        results1Score.setText(String.format("%3.1f", value));
		        
		        int colorResId = (m_store.recommendedGroupCursor.score1 < 0.75f) ? 
		        		R.color.WrongAnswerRed : R.color.CorrectAnswerGreen;
		        results1Score.setTextColor(ContextCompat.getColor(context, colorResId));
		        
		        TextView date1Text = (TextView)view.findViewById(R.id.result1_date_txt);
		        date1Text.setText(m_store.recommendedGroupCursor.scoreDate1);
	        } else {
	        	TextView results1Score = (TextView)view.findViewById(R.id.result1_score_txt);
	        	results1Score.setText("");
	        	
	        	TextView date1Text = (TextView)view.findViewById(R.id.result1_date_txt);
		        date1Text.setText("");
	        }
	        
	        // The third result follows the same rules as the first.
	        if (m_store.recommendedGroupCursor.score2 > -9.9f) {
	        	TextView results2Score = (TextView)view.findViewById(R.id.result2_score_txt);
	        	float value = m_store.recommendedGroupCursor.score2 * 100.0f;
		        results2Score.setText(String.format("%3.1f", value));
		        
		        int colorResId = (m_store.recommendedGroupCursor.score2 < 0.75f) ? 
		        		R.color.WrongAnswerRed : R.color.CorrectAnswerGreen;
		        results2Score.setTextColor(ContextCompat.getColor(context, colorResId));
		        
		        TextView date2Text = (TextView)view.findViewById(R.id.result2_date_txt);
		        date2Text.setText(m_store.recommendedGroupCursor.scoreDate2);
	        } else {
	        	TextView results2Score = (TextView)view.findViewById(R.id.result2_score_txt);
	        	results2Score.setText("");
	        	
	        	TextView date2Text = (TextView)view.findViewById(R.id.result2_date_txt);
		        date2Text.setText("");
	        }
			
			return view;
		}
	}
}
