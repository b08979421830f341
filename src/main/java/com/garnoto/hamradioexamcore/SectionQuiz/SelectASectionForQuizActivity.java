/*
 * Lists the question groups and, when one is tapped, builds a new review for it on a worker
 * thread, then opens SectionQuizActivity with the new review's id. GroupListAdapter draws each row
 * by moving the shared groups cursor to that row's position and reading the code, question count
 * and title. A tap highlights the row, records it as selected, reads the group's code and hands it
 * to SampleQuizTask, which shows a spinner dialog while the review is created. The selection is
 * cleared when the activity restarts, and the group cursor is closed on destroy.
 */
package com.garnoto.hamradioexamcore.SectionQuiz;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.quiz.db.QuizDatabase;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamextra.R;

import androidx.core.content.ContextCompat;

public class SelectASectionForQuizActivity extends AmateurRadioExamAdActivity {

    /**
     * Spinner that SampleQuizTask shows in onPreExecute and dismisses in onPostExecute after the
     * quiz has been started.
     */
    public ProgressDialog progressDialog;

    public SelectASectionForQuizActivity.GroupListAdapter adapter;
    public ListView listView;
    public Context context;
    /**
     * This wrapper and the adapter share the same cursor, so moving it in getView and in
     * onGroupClick moves both.
     */
    public QuizDatabase.GroupCursor groups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateWithLayout(savedInstanceState, R.layout.amateur_radio_exam_list_view_tablet, R.id.mymainlayout, R.id.content_container);

        ((TextView)findViewById(R.id.listactivity_title)).setText("Choose a Group for a quiz:");

        listView = (ListView)this.findViewById(R.id.listactivity_list);

        context = this;

        Cursor cursor;

        cursor = m_store.getGroupListCursor();

        groups = m_store.wrapGroupCursor(cursor);

        // The adapter is given the raw cursor, but it counts and binds rows through the groups
        // wrapper.
        adapter = new SelectASectionForQuizActivity.GroupListAdapter(this, cursor);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                onGroupClick((ListView) parent, view, position, id);
            }
        });

        progressDialog = new ProgressDialog(context);

        progressDialog.setMessage("Building new sample Quiz ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
    }

    /**
     * Row adapter that takes its count and row text from the groups wrapper and highlights the row
     * at selectedPosition.
     */
    public class GroupListAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater mInflater;

        public int layoutRes = R.layout.grouplist_cell;
        public Cursor cursor;
        /**
         * Position drawn in the highlight colour; -1 means no row is selected.
         */
        public int selectedPosition = -1;

        public GroupListAdapter(Context theContext, Cursor theCursor) {
            cursor = theCursor;
            context = theContext;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            int result = 0;
            result = groups.getGroupCount();
            return result;
        }

        /**
         * Rows are identified only by position; onGroupClick uses the position, not an item or an
         * id.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setHighlightColor(View row, int hilite) {
            TextView tv = (TextView)row.findViewById(R.id.group_code_txt);
            tv.setTextColor(hilite);
            tv = (TextView)row.findViewById(R.id.description_txt);
            tv.setTextColor(hilite);
        }

        @Override
        public View getView(int position, View inView, ViewGroup parent) {

            View view = inView;
            // Row views are recycled, so every row gets a colour below, not only the selected one;
            // this clears a highlight left over from another position.
            if (view == null) {
                view = mInflater.inflate(layoutRes, parent, false);
            }
            
            if (position == selectedPosition)
            {
                setHighlightColor(view, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
            }
            else {
                setHighlightColor(view, ContextCompat.getColor(context, R.color.ListUnselectedHighlight));
            }

            // Must come before groupCode, questionCursor and title are read, because they reflect
            // the cursor's current row.
            groups.moveToGroup(position);

            TextView tv;

            tv = (TextView)view.findViewById(R.id.group_code_txt);
            tv.setText(groups.groupCode);
            
            tv = (TextView)view.findViewById(R.id.questioncount_txt);
            tv.setText(
            	String.format("%d questions", groups.questionCursor.getQuestionCount()));

            tv = (TextView)view.findViewById(R.id.description_txt);
            tv.setText(groups.title);

            return view;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }
    
    public void onGroupClick(ListView l, View v, int position, long id) {
        // Colours the tapped row at once; storing the position keeps it coloured when getView
        // redraws it.
        adapter.setHighlightColor(v, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
        adapter.setSelectedPosition(position);

        SelectASectionForQuizActivity.SampleQuizTask sampleQuizTask;
    	
    	sampleQuizTask = new SelectASectionForQuizActivity.SampleQuizTask();
    	// The group is read here on the UI thread, as getView moves the same cursor.
    	groups.moveToGroup(position);
	    sampleQuizTask.execute(groups.groupCode);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Clears the selection and redraws the list, so coming back from a quiz shows no
        // highlighted row.
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
    }

	@Override
	public void onDestroy() {
		ImageView iv;
		iv = (ImageView)findViewById(R.id.backimg);
	
		if(iv != null) {
			iv.setImageDrawable(null);
		}
		// Closes the group cursor opened in onCreate, which both the wrapper and the adapter read.
		groups.cursor.close();
		
		super.onDestroy();
	}

	public class SampleQuizTask extends AsyncTask<String, Void, Void> {

		/**
		 * Holds -1 until buildSampleQuiz stores the new review's id.
		 */
		public long reviewId = -1;

		/**
		 * Runs on a worker thread. It creates a review for the tapped group, whose code onGroupClick
		 * read and passed in, keeping the new id for onPostExecute.
		 */
		public Void buildSampleQuiz(String ... values) {
			reviewId =
			m_store
				.reviewCursor
				.createReview(values[0]);

			return(null);
		}

	    @Override
	    public void onPreExecute() {
	    	// Runs on the UI thread before the background work starts.
	    	progressDialog.show();
	    }
	
	    @Override
	    public void onPostExecute(Void result) {
            Intent intent = new Intent(SelectASectionForQuizActivity.this, SectionQuizActivity.class);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    // Passes the id created in the background so that SectionQuizActivity can load that
		    // review.
		    intent.putExtra("com.garnoto.app.AmateurRadioExam.StudyASection.reviewId", reviewId);
            startActivity(intent);

		    // Runs on the UI thread after the quiz activity has been started.
		    progressDialog.dismiss();
	    }

		@Override
		public Void doInBackground(String... values) {
			// The result is always null; the new id reaches onPostExecute through the reviewId
			// field instead.
			return(buildSampleQuiz(values));
		}
	}
}
