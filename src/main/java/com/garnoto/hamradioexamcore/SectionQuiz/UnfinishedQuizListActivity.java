/*
 * Lists the quizzes that were started but not finished, reading rows through a review cursor
 * wrapper taken from m_store. A tap resumes a quiz and a long press offers to delete it. The
 * activity keeps currentQuiz as the shared row pointer: the adapter moves it to each position to
 * bind a row, and openQuiz moves it to the tapped row to read the reviewId it sends to
 * SectionQuizActivity. Deleting a quiz, or coming back to this screen, fetches a new cursor from
 * m_store, rewraps it into currentQuiz and hands it to the adapter, which then redraws.
 */
package com.garnoto.hamradioexamcore.SectionQuiz;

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
import android.widget.ListView;
import android.widget.TextView;

import app.quiz.db.QuizDatabase;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamextra.R;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class UnfinishedQuizListActivity extends AmateurRadioExamAdActivity {

	public QuizListAdapter adapter;
	public Cursor cursor;
	public ListView listView;
	public Context context;
	/**
	 * Shared by the adapter and the click handlers, and it must wrap the same cursor the adapter
	 * holds, or counts and rows will not match.
	 */
	public QuizDatabase.ReviewCursor currentQuiz;

	/**
	 * Binds one row per unfinished quiz. Row data is read through the outer currentQuiz and
	 * m_store, while the cursor field is what deleteQuiz passes back to the store.
	 */
	public class QuizListAdapter extends BaseAdapter {
		public Cursor cursor;
		public Context context;
		public LayoutInflater inflater;
		public SimpleDateFormat dateFormat;
		
		public int cellLayout = R.layout.quiz_unfinished_list_cell;
		/**
		 * -1 means no row is highlighted; openQuiz sets it to the tapped row.
		 */
		public int selectedPosition = -1;
		
		/**
		 * Colours the code and date texts of one row. Rows are recycled, so getView calls this on
		 * every bind, and a reused view never keeps another row's colour.
		 */
		public void setHighlightColor(View view, int color) {
			TextView codeText = (TextView)view.findViewById(R.id.group_code_txt);
			codeText.setTextColor(color);
			TextView dateTimeText = (TextView)view.findViewById(R.id.datetime_txt);
			dateTimeText.setTextColor(color);
		}
		
		/**
		 * Callers rewrap currentQuiz before calling this, because the redraw started by
		 * notifyDataSetChanged reads rows through it.
		 */
		public void swapCursor(Cursor cursor) {
			this.cursor = cursor;
			this.notifyDataSetChanged();
		}
		
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		
		public QuizListAdapter(Context context, Cursor quizListCursor) {
			this.cursor = quizListCursor;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			// Locale.US keeps English day and month names whatever the device language. kk counts
			// hours 1 to 24, so a start just after midnight shows as 24 rather than 00.
			this.dateFormat = new SimpleDateFormat("EEE',' MMM dd',' yyyy 'at' kk':'mm", Locale.US);
		}
		
		
		@Override
		public int getCount() {
			// The row count comes from the review wrapper, not from the cursor field.
			return currentQuiz.getReviewCount();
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
		public View getView(int position, View view, ViewGroup group) {
	        if (view == null) {
	            view = inflater.inflate(cellLayout, group, false);
	        } 
	        
	        if (position == selectedPosition) {
				this.setHighlightColor(view, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
	        } else {
	        	this.setHighlightColor(view, ContextCompat.getColor(context, R.color.ListUnselectedHighlight));
	        }
	        
	        // Positions the shared wrapper on this row, so the groupCode and startDate below are
	        // read from it.
	        currentQuiz.moveToReview(position);
			
	        // code
			TextView codeText = (TextView)view.findViewById(R.id.group_code_txt);
            codeText.setText(currentQuiz.groupCode);
            
            // date
            TextView dateTimeText = (TextView)view.findViewById(R.id.datetime_txt);
            dateTimeText.setText(dateFormat.format(currentQuiz.startDate));
            
            // remaining question count / total
            // Totals come from the store's reviewCursor rather than currentQuiz, so they follow
            // whatever position that cursor holds.
            int totalQuestionCount = m_store.reviewCursor.getReviewQuestionCount();
            
            int completedQuestionCount = m_store.reviewCursor.getCompletedQuestionCount();
            // With 35 total and 12 completed this gives 23, and the two texts read together as "23
            // remain of" "35 questions".
            int remainingQuestionCount = totalQuestionCount - completedQuestionCount;
            TextView remainingQuestionCountText = (TextView)view.findViewById(R.id.remainingquestioncount_txt);
            remainingQuestionCountText.setText(String.format("%d remain of", remainingQuestionCount));
            TextView completedQuestionCountText = (TextView)view.findViewById(R.id.completequestioncount_txt);
            completedQuestionCountText.setText(String.format("%d questions", totalQuestionCount));
	        
	        return view;
		}
	}

	/**
	 * Asks m_store to delete the row at position in the adapter's cursor and takes back a fresh
	 * cursor. currentQuiz is rewrapped before swapCursor so the redraw it triggers counts and
	 * binds against the new rows.
	 */
	public void deleteQuiz(int position) {
		QuizListAdapter adapter = (QuizListAdapter)listView.getAdapter();
		Cursor cursor = m_store.deleteReviewAt(adapter.cursor, position);
		currentQuiz = m_store.wrapReviewCursor(cursor);
		adapter.swapCursor(cursor);
	}
	
	/**
	 * Highlights the tapped view at once and records its position so the highlight survives
	 * rebinding. It then moves currentQuiz to that row to read its reviewId. The receiving
	 * activity has to read the id under the same extra key.
	 */
	public void openQuiz(ListView listView, View view, int position, long id) {
    	adapter.setHighlightColor(view, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
        adapter.setSelectedPosition(position);
		currentQuiz.moveToReview(position);
		Intent intent = new Intent(UnfinishedQuizListActivity.this, SectionQuizActivity.class);
		intent.putExtra("com.garnoto.app.AmateurRadioExam.StudyASection.reviewId", currentQuiz.reviewId);
		this.startActivity(intent);
	}
	
	/**
	 * Shows a yes/cancel dialog and deletes only on YES. position is final so the listener can
	 * capture it. Returning true marks the long press as handled, so the list does not also fire
	 * the item click that would open the quiz.
	 */
	public boolean confirmDelete(ListView listView, View view, final int position, long id) {

		final UnfinishedQuizListActivity thisActivity = this;
		
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle("Delete");
		dlgBuilder.setMessage("Do you want delete this unfinished quiz?");
		dlgBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				thisActivity.deleteQuiz(position);
			}
		});
		dlgBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		dlgBuilder.show();
		
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateWithLayout(savedInstanceState, 
				R.layout.amateur_radio_exam_list_view_tablet, 
				R.id.mymainlayout, 
				R.id.content_container);
		
		listView = (ListView)findViewById(R.id.listactivity_list);
		context = this;
		
		TextView titleText = (TextView)findViewById(R.id.listactivity_title);
		titleText.setText("Pick an existing quiz:");
		
		// currentQuiz is built from this cursor before the adapter is set, because getCount reads
		// currentQuiz as soon as the list is attached.
		this.cursor = m_store.getUnfinishedReviewsCursor();
		this.currentQuiz = m_store.wrapReviewCursor(this.cursor);
    	this.adapter = new QuizListAdapter(this, this.cursor);
		listView.setAdapter(this.adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				UnfinishedQuizListActivity.this.openQuiz((ListView)listView, view, position, id);
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> listView, View view,
					int position, long id) {
				return UnfinishedQuizListActivity.this.confirmDelete((ListView)listView, view, position, id);
			}
		});

	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Reloads the rows on return, so progress made in the resumed quiz shows up and a quiz
		// discarded there is gone.
		this.cursor = this.m_store.getUnfinishedReviewsCursor();
		this.currentQuiz = this.m_store.wrapReviewCursor(this.cursor);
		adapter.swapCursor(this.cursor);
	};
}
