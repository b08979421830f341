/*
 * Lists recommended questions with their code, their body and up to three past answer results,
 * each shown as a thumbs-up or thumbs-down image with a date. onCreate sets the layout and title
 * and starts LoadQuestionsTask. That task creates and shows the progress dialog, refreshes the
 * recommendations through m_store in the background, then builds QuestionAdapter and attaches the
 * click listener. A tap opens StudyAQuestionActivity directly on the UI thread with a one-element
 * list holding the tapped question's code. The adapter reads each row through
 * m_store.recommendedQuestionCursor after wrapping the cursor in its constructor.
 */
package com.garnoto.hamradioexamcore.ResultsRecomends.RecomendedQuestions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.StudyASection.StudyAQuestionActivity;
import com.garnoto.hamradioexamextra.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class RecomendedQuestionsActivity extends AmateurRadioExamAdActivity {
	
	public Context context;
	/**
	 * Stays null until LoadQuestionsTask.onPreExecute creates it.
	 */
	public ProgressDialog progressDialog = null;
	
	public QuestionAdapter questionAdapter = null;
	public ListView questionList;
	
	/**
	 * When returning from the study screen, this clears the highlight and redraws, so no row stays
	 * in the selected colour.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		if (questionAdapter != null) {
			questionAdapter.setSelectedPosition(-1);
			questionAdapter.notifyDataSetChanged();
		}
	}

	public class LoadQuestionsTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
        	// A new dialog is built on every run of the task, and it is only created here.
        	progressDialog = new ProgressDialog(context);
        	progressDialog.setMessage("Building list of recommendations ...");
        	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	progressDialog.setIndeterminate(true);
        	progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
        	// Runs off the UI thread; onPostExecute reads the refreshed cursor afterwards.
        	m_store.updateRecommendedQuestions();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
        	
        	Cursor questionCursor = m_store.getRecommendedQuestionsCursor();
        	questionAdapter = new QuestionAdapter(context, questionCursor);
        	questionList.setAdapter(questionAdapter);
        	
        	questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    onQuestionItemClick((ListView) parent, v, position, id);
                }
            });
        	
        	// Asks the list to redraw its rows from the newly wrapped cursor.
        	questionAdapter.notifyDataSetChanged();
        	
        	progressDialog.dismiss();
        }
	}
	
	/**
	 * The code is read from the row's group_code_txt view, which getView fills with the question
	 * code. The row is highlighted at once and its position is recorded for later redraws.
	 */
	public void onQuestionItemClick(ListView parent, View v, int position, long id) {
		questionAdapter.applyTextColor(v, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
		questionAdapter.setSelectedPosition(position);

		TextView questCodeText = (TextView)v.findViewById(R.id.group_code_txt);
		String selectedQuestionCode = questCodeText.getText().toString();

        Intent studyIntent = new Intent(RecomendedQuestionsActivity.this, StudyAQuestionActivity.class);
        
        // A single-element list, so the study screen gets only the tapped question; the key
        // matches the one used by the groups screen.
        ArrayList<String> codes = new ArrayList<String>();
        codes.add(selectedQuestionCode);
    	studyIntent.putStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList", codes);
    	
    	startActivity(studyIntent);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateWithLayout(savedInstanceState, 
				R.layout.amateur_radio_exam_list_view_tablet, R.id.mymainlayout, R.id.content_container);
        
		TextView title = (TextView)this.findViewById(R.id.listactivity_title);
		title.setText("Questions you should study:");
        
		context = this;
		questionList = (ListView)findViewById(R.id.listactivity_list);
		
		// No dialog is built here, because the task creates its own.
		new LoadQuestionsTask().execute();
	}

	public class QuestionAdapter extends BaseAdapter {

		public Cursor cursor;
		public Context context;
		/**
		 * Loaded once in the constructor and reused by every row.
		 */
		public Drawable thumbsUpDrawable;
		public Drawable thumbsDownDrawable;
		public LayoutInflater inflater;
		public int layoutResId = R.layout.recomended_question_list_cell;
		
		public int selectedPosition = -1;
		
		public QuestionAdapter(Context context, Cursor cursor) {
			super();
			this.cursor = cursor;
			// Hands the cursor to the store, so that getCount and getView read it through
			// recommendedQuestionCursor.
			m_store.wrapRecommendedQuestionCursor(cursor);
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			thumbsUpDrawable = RecomendedQuestionsActivity.this.getResources().getDrawable(R.drawable.thumbs_up);
			thumbsDownDrawable = RecomendedQuestionsActivity.this.getResources().getDrawable(R.drawable.thumbs_dn);
		}
		
		/**
		 * Colours the code and body text of one row view.
		 */
		public void applyTextColor(View view, int color) {
			TextView groupCodeText = (TextView)view.findViewById(R.id.group_code_txt);
			groupCodeText.setTextColor(color);
			TextView questBodyText = (TextView)view.findViewById(R.id.questbody_txt);
			questBodyText.setTextColor(color);
		}
		
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		
		@Override
		public int getCount() {
			// The row count comes from the wrapped cursor, not from the cursor field.
			return m_store.recommendedQuestionCursor.getRecommendedQuestionCount();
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
			
			// Recycled rows keep their old image and text, so each branch below sets or clears
			// both the image and the date.
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(layoutResId, parent, false);
			}
			
			// Recomputed on each bind, so a recycled row loses a stale highlight.
			int color = (position == selectedPosition) ? 
					ContextCompat.getColor(context, R.color.ListSelectedHighlight) : ContextCompat.getColor(context, R.color.ListUnselectedHighlight);
			applyTextColor(view, color);
			
			// Must run before questionCode, body and the result fields are read, so that they
			// describe this row.
			m_store.recommendedQuestionCursor.moveToRecommendedQuestion(position);
			
			TextView codeText = (TextView)view.findViewById(R.id.group_code_txt);
			codeText.setText(m_store.recommendedQuestionCursor.questionCode);
			
			TextView bodyText = (TextView)view.findViewById(R.id.questbody_txt);
			bodyText.setText(m_store.recommendedQuestionCursor.body);
			
			// A negative answer value means there is no such result; 0 shows thumbs up
			if (m_store.recommendedQuestionCursor.result0 > -1) {
				ImageView answer0Img = (ImageView)view.findViewById(R.id.result0_img);
				// Only the value 0 gets the thumbs-up image; a value such as 1 gets thumbs down.
				Drawable answer0Drawable = (m_store.recommendedQuestionCursor.result0 == 0) ? 
						thumbsUpDrawable : thumbsDownDrawable;
				answer0Img.setImageDrawable(answer0Drawable);
				
				TextView date0Text = (TextView)view.findViewById(R.id.result0_txt);
				date0Text.setText(m_store.recommendedQuestionCursor.resultDate0);
			} else {
				ImageView answer0Img = (ImageView)view.findViewById(R.id.result0_img);
				// Passing null removes any image left on a recycled row.
				answer0Img.setImageDrawable(null);
				
				TextView date0Text = (TextView)view.findViewById(R.id.result0_txt);
				date0Text.setText("");
			}
			
			// The second result follows the same rules as the first.
			if (m_store.recommendedQuestionCursor.result1 > -1) {
				ImageView answer1Img = (ImageView)view.findViewById(R.id.result1_img);
				Drawable answer1Drawable = (m_store.recommendedQuestionCursor.result1 == 0) ? 
						thumbsUpDrawable : thumbsDownDrawable;
				answer1Img.setImageDrawable(answer1Drawable);
				
				TextView date1Text = (TextView)view.findViewById(R.id.result1_txt);
				date1Text.setText(m_store.recommendedQuestionCursor.resultDate1);
			} else {
				ImageView answer1Img = (ImageView)view.findViewById(R.id.result1_img);
				answer1Img.setImageDrawable(null);
				
				TextView date1Text = (TextView)view.findViewById(R.id.result1_txt);
				date1Text.setText("");
			}
			
			// The third result follows the same rules as the first.
			if (m_store.recommendedQuestionCursor.result2 > -1) {
				ImageView answer2Img = (ImageView)view.findViewById(R.id.result2_img);
				Drawable answer2Drawable = (m_store.recommendedQuestionCursor.result2 == 0) ? 
						thumbsUpDrawable : thumbsDownDrawable;
				answer2Img.setImageDrawable(answer2Drawable);
				
				TextView date2Text = (TextView)view.findViewById(R.id.result2_txt);
				date2Text.setText(m_store.recommendedQuestionCursor.resultDate2);
			} else {
				ImageView answer2Img = (ImageView)view.findViewById(R.id.result2_img);
				answer2Img.setImageDrawable(null);
				
				TextView date2Text = (TextView)view.findViewById(R.id.result2_txt);
				date2Text.setText("");
			}
			
			return view;
		}
	}
}
