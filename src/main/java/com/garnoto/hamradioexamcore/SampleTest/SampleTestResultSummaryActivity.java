/*
 * Shows the score of a finished test and lists the questions answered incorrectly. onCreate counts
 * the test's incorrect and total questions, prints the percentage in red below 75% and green
 * otherwise, and hands the wrapped incorrect-question cursor to SummaryAdapter, which draws one
 * row per entry. Tapping a row highlights it and opens that question for study; coming back clears
 * the highlight, and back jumps to the main screen rather than to the test.
 */
package com.garnoto.hamradioexamcore.SampleTest;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.quiz.db.QuizDatabase;

import com.garnoto.hamradioexamcore.AmateurRadioExamActivity;
import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.StudyASection.StudyAQuestionActivity;
import com.garnoto.hamradioexamextra.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class SampleTestResultSummaryActivity extends AmateurRadioExamAdActivity {

	/**
	 * Reads from the outer resultSummary rather than its own cursor field: getCount asks it for
	 * its question count, and getView moves it to each position before reading the code, attempt
	 * count and body.
	 */
	public class SummaryAdapter extends BaseAdapter {
		public Cursor cursor;
		public LayoutInflater inflater;
		/**
		 * Position drawn in the selected color; -1 means none.
		 */
		public int selectedPosition = -1;
		public int cellLayout = R.layout.quiz_summary_cell;
		public Context context;

		public void setTextColors(View view, int color) {
			TextView tv;

			tv = (TextView) view.findViewById(R.id.questioncode_txt);
			tv.setTextColor(color);

			tv = (TextView) view.findViewById(R.id.questiontext_txt);
			tv.setTextColor(color);
		}

		public void setSelectedPosition(int p) {
			this.selectedPosition = p;
		}

		public SummaryAdapter(Context context, Cursor cursor) {
			super();

			this.cursor = cursor;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return resultSummary.getTestQuestionCount();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			TextView tv;

			if (view == null) {
				view = inflater.inflate(this.cellLayout, viewGroup, false);
			}

			// Colors are set on every call because a recycled view may still carry another row's
			// highlight.
			if (position == this.selectedPosition) {
				setTextColors(view, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
			} else {
				setTextColors(view, ContextCompat.getColor(context, R.color.ListUnselectedHighlight));
			}

			resultSummary.moveToTestQuestion(position);
			

			tv = (TextView)view.findViewById(R.id.questioncode_txt);
			tv.setText(resultSummary.questionCode);

			tv = (TextView)view.findViewById(R.id.attemptcount_txt);
			// The row's result value is shown as an attempt count, for example 2 attempts.
			tv.setText(String.format("%d attempts", resultSummary.result));

			tv = (TextView)view.findViewById(R.id.questiontext_txt);
			tv.setText(resultSummary.questionCursor.body);

			return view;
		}
	}

	public Context context;
	public ListView resultList;
	public SummaryAdapter adapter;
	public QuizDatabase.TestQuestionCursor resultSummary;
	public long testId;

	/**
	 * Highlights the tapped row at once and records it so later redraws keep the color, then opens
	 * the study screen with a one-element list holding the code read from the row.
	 */
	public void onResultItemClick(ListView l, View view, int position, long id) {
		String questionCode;

		this.adapter.setTextColors(view, ContextCompat.getColor(this.context, R.color.ListSelectedHighlight));
		this.adapter.setSelectedPosition(position);

		questionCode = ((TextView) view.findViewById(R.id.questioncode_txt)).getText().toString();
		Intent intent = new Intent(this, StudyAQuestionActivity.class);
		ArrayList<String> questionCodeList = new ArrayList<String>();
		questionCodeList.add(questionCode);
		intent.putStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList", questionCodeList);
		startActivity(intent);
	}

	/**
	 * Returns to the main activity, clearing the activities above it, rather than to the finished
	 * test; super is not called.
	 */
	@Override
	public void onBackPressed() {
		Intent intent;

		intent = new Intent(this, AmateurRadioExamActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateWithLayout(savedInstanceState, R.layout.quiz_summary, R.id.mymainlayout, R.id.content_container);

		this.resultList = (ListView) findViewById(R.id.listactivity_list);
		this.context = this;

		this.testId = getIntent().getLongExtra("com.garnoto.app.AmateurRadioExam.SampleTest.testId", 0L);

		{
			Cursor cursor;
			// Incorrect questions drive both the score and the list; the full question cursor is
			// only counted and then closed.
			cursor = this.m_store.getIncorrectTestQuestionsCursor(this.testId);
			cursor.moveToFirst();
			int incorrectCount = cursor.getCount();
			Cursor questionsCursor = this.m_store.getTestQuestionsForTestCursor(this.testId);
			int totalQuestions = questionsCursor.getCount();
			questionsCursor.close();
			this.resultSummary = this.m_store.wrapTestQuestionCursor(cursor);

			{
				String s;
				TextView tv;

				int correctQuestions = totalQuestions - incorrectCount;

				// Example: 35 questions with 8 incorrect give 27/35 = 0.7714, shown as 77.14% in
				// green. With zero questions the float division yields NaN instead of throwing,
				// and NaN < 0.75 is false, so green is used.
				float percentScore = ((float) correctQuestions) / totalQuestions;
				s = String.format("You scored %4.02f%% by answering %d of the %d questions correctly.", percentScore * 100.0, correctQuestions, totalQuestions);
				tv = (TextView) findViewById(R.id.resultsummary_txt);
				if (percentScore < 0.75) {
					tv.setTextColor(Color.argb(0xff, 127, 0, 0));
				} else {
					tv.setTextColor(Color.argb(0xff, 0, 96, 9));
				}
				tv.setText(s);
			}

			this.adapter = new SummaryAdapter(this, cursor);

			this.resultList.setAdapter(this.adapter);
			this.resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onResultItemClick((ListView) parent, view, position, id);
				}
			});
		}
	}

	@Override
	public void onRestart() {
		// Coming back from the study screen drops the highlight and redraws the rows.
		super.onRestart();
		if (this.adapter != null) {
			this.adapter.setSelectedPosition(-1);
			this.adapter.notifyDataSetChanged();
		}
	}

}
