/*
 * Shows the list of question groups from m_store. When one is tapped, a background task builds
 * that group's list of question codes and opens StudyAQuestionActivity with them. Row binding goes
 * through the shared m_store.groupCursor, which getView moves to each position. While the codes
 * load, a spinner dialog made in onCreate is shown, and it is dismissed once the study screen has
 * been requested. onStart rebuilds the adapter from a fresh group cursor, so the list is reloaded
 * each time the screen becomes visible.
 */
package com.garnoto.hamradioexamcore.StudyASection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import java.util.ArrayList;

public class SelectASectionToStudyActivity extends AmateurRadioExamAdActivity 
{
	public GroupListAdapter groupAdapter;
	public ListView listView;
	public Context context;
	public ProgressDialog progressDialog;

	/**
	 * Binds one row per group. The count and row data are read through m_store.groupCursor, not
	 * the cursor field. The constructor passes its cursor to m_store.wrapGroupCursor before any
	 * row is bound.
	 */
	public class GroupListAdapter extends BaseAdapter {
		public Cursor cursor;
		
		public Context context;
		public LayoutInflater inflater;
		
		public int cellLayout = R.layout.grouplist_cell;
		/**
		 * -1 means no row is highlighted.
		 */
		public int selectedPosition = -1;
		
		public GroupListAdapter(Context context, Cursor cursor) {
			this.cursor = cursor;
			m_store.wrapGroupCursor(this.cursor);
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}
		
		/**
		 * Colours the code and description texts. getView calls this on each bind, so a recycled
		 * row drops a stale highlight.
		 */
		public void setHighlightColor(View view, int color) {
			TextView codeText = (TextView)view.findViewById(R.id.group_code_txt);
			codeText.setTextColor(color);
			TextView descriptionText = (TextView)view.findViewById(R.id.description_txt);
			descriptionText.setTextColor(color);
		}
		
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		
		@Override
		public int getCount() {
			int recordCount = m_store.groupCursor.getGroupCount();
			Log.v("RHAW", "record count = " + recordCount);
			return recordCount;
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
		public View getView(int position, View view, ViewGroup viewGroup) {
	        if (view == null) {
	            view = inflater.inflate(cellLayout, viewGroup, false);
	        } 
 
	        if (position == selectedPosition) {
				this.setHighlightColor(view, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
	        } else {
	        	this.setHighlightColor(view, ContextCompat.getColor(context, R.color.ListUnselectedHighlight));
	        }
	        
			// Moves the shared group wrapper to this row, so the groupCode, question count and
			// title below all describe the same group.
			m_store.groupCursor.moveToGroup(position);
			
	        // code
			TextView codeText = (TextView)view.findViewById(R.id.group_code_txt);
            codeText.setText(m_store.groupCursor.groupCode);
            
            // question count
            TextView questionCountText = (TextView)view.findViewById(R.id.questioncount_txt);
            questionCountText.setText(String.format("%d questions", m_store.groupCursor.questionCursor.getQuestionCount()));
            
            // description
            TextView descriptionText = (TextView)view.findViewById(R.id.description_txt);
            descriptionText.setText(m_store.groupCursor.title);
	        
	        return view;
		}
	}
	
	/**
	 * Marks the tapped row at once, then loads its question codes off the main thread. The list
	 * position is passed as the group index to m_store.getQuestionCodesAtGroup.
	 */
	public void onGroupSelected(ListView listView, View view, int position, long id) {
        groupAdapter.setHighlightColor(view, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
        groupAdapter.setSelectedPosition(position);
		QuestionListTask task = new QuestionListTask();
		task.execute(new Integer[] { position });
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateWithLayout(savedInstanceState, 
				R.layout.amateur_radio_exam_list_view_tablet, 
				R.id.mymainlayout, 
				R.id.content_container);

		context = this;
		
		TextView titleText = (TextView)findViewById(R.id.listactivity_title);
		titleText.setText("Choose a Group to study:");
		
		this.listView = (ListView)this.findViewById(R.id.listactivity_list);
		Cursor groupCursor = m_store.getGroupListCursor();
		this.groupAdapter = new GroupListAdapter(this, groupCursor);
		this.listView.setAdapter(this.groupAdapter);
		this.groupAdapter.notifyDataSetChanged();
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				SelectASectionToStudyActivity.this.onGroupSelected((ListView)listView, view, position, id);
			}
			
		});

		// Built once here and reused by every QuestionListTask, which shows it in onPreExecute. A
		// task must not start before onCreate has set it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Building question list ...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		// Clears the highlight left from the group that was opened before the user came back.
		groupAdapter.setSelectedPosition(-1);
		groupAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs after onCreate and after each onRestart, so the group list is fetched again and a
		// new adapter, with no row selected, replaces the previous one.
		Cursor groupCursor = m_store.getGroupListCursor();
		this.groupAdapter = new GroupListAdapter(this, groupCursor);
		this.listView.setAdapter(this.groupAdapter);
		this.groupAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Raw AsyncTask: doInBackground runs on a worker thread and returns the code list as an
	 * Object. onPreExecute and onPostExecute run on the main thread, so the dialog and the
	 * activity start are handled only there.
	 */
	public class QuestionListTask extends AsyncTask {

		public ArrayList loadQuestionCodes(Integer... params) {
			int position = params[0];
			ArrayList questionCodeList = m_store.getQuestionCodesAtGroup(position);
			return questionCodeList;
		}

		public void startStudy(ArrayList questionCodeList) {
			Intent intent = new Intent(SelectASectionToStudyActivity.this, StudyAQuestionActivity.class);
			// This key must match the one StudyAQuestionActivity reads in onCreate, which uses the
			// list's size as its question count.
			intent.putStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList", questionCodeList);
			SelectASectionToStudyActivity.this.startActivity(intent);
			// Dismissed after startActivity, so the spinner stays up until the study screen has
			// been requested.
			progressDialog.dismiss();
		}

		@Override
		public Object doInBackground(Object[] params) {
			return loadQuestionCodes((Integer[])params);
		}
		
		@Override
		public void onPreExecute() {
			progressDialog.show();
		}
		
		@Override
		public void onPostExecute(Object result) {
			ArrayList questionCodeList = (ArrayList)result; 
			startStudy(questionCodeList);
		}
	}
}
