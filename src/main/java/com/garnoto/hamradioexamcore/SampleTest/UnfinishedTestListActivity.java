/*
 * Lists the user's unfinished sample tests, showing each test's creation date and time and how
 * many of its questions remain, and lets the user resume or delete one. onCreate fetches the
 * unfinished-tests cursor from m_store, wraps it as testRecord and binds an UnfinishedTestAdapter
 * to the list. The adapter reads rows through the activity's testRecord rather than its own
 * cursor. A tap moves testRecord to the row and starts SampleTestActivity with that test's id,
 * while a long press asks for confirmation and then deletes through deleteTestAt. Both
 * deleteTestAt and onRestart rewrap testRecord before handing the new cursor to the adapter, so
 * the redraw sees the new rows.
 */
package com.garnoto.hamradioexamcore.SampleTest;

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

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamextra.R;

import app.quiz.db.QuizDatabase;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class UnfinishedTestListActivity extends AmateurRadioExamAdActivity {

    /**
     * Cursor over the unfinished tests from m_store, replaced in onRestart; testRecord and the
     * adapter are built over this same cursor.
     */
    public Cursor cursor;
    public UnfinishedTestAdapter adapter = null;
    public ListView listView;

    /**
     * Wrapper that the adapter reads row count and row fields from. It must be replaced whenever
     * the cursor is, or the list keeps drawing the old rows.
     */
    public QuizDatabase.TestCursor testRecord;


    /**
     * Deletes the row at position and rebinds the list to the cursor that m_store.deleteTestAt
     * returns.
     * testRecord is rewrapped before swapCursor, because swapCursor calls notifyDataSetChanged and
     * getCount reads testRecord, not the adapter's cursor.
     */
    public void deleteTestAt(int position) {

        // Takes the adapter from the list so the cursor given to m_store is the one the rows were
        // drawn from.
        UnfinishedTestAdapter adapter = (UnfinishedTestAdapter) this.listView.getAdapter();

        Cursor cursor = m_store.deleteTestAt(adapter.cursor, position);
        this.testRecord = m_store.wrapTestCursor(cursor);
        adapter.swapCursor(cursor);
    }

    public class UnfinishedTestAdapter extends BaseAdapter {

        public int cellLayoutId = R.layout.test_unfinished_list_cell;
        public Context context;
        public LayoutInflater inflater;
        /**
         * Kept so deleteTestAt can pass it to m_store; getCount and getView do not read it.
         */
        public Cursor cursor;

        /**
         * -1 means no row is highlighted; openTest sets it on a tap and onRestart resets it.
         */
        public int selectedPosition = -1;
        public SimpleDateFormat dateFormat;
        public SimpleDateFormat timeFormat;

        public UnfinishedTestAdapter(Context context, Cursor cursor) {
            super();
            this.cursor = cursor;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // Gives a short weekday, short month, two-digit day and four-digit year, separated by
            // commas; the US locale keeps the names in English whatever the device language.
            this.dateFormat = new SimpleDateFormat("EEE',' MMM dd',' yyyy", Locale.US);
            // kk is the hour of day from 1 to 24, so a test created at 13:05 shows "at 13:05" and
            // one created five minutes after midnight shows "at 24:05".
            this.timeFormat = new SimpleDateFormat("'at' kk':'mm", Locale.US);
        }

        public void highlightCell(View view, int color) {

            TextView txtView;

            txtView = (TextView) view.findViewById(R.id.date_txt);
            txtView.setTextColor(color);

            txtView = (TextView) view.findViewById(R.id.time_txt);
            txtView.setTextColor(color);

            txtView = (TextView) view.findViewById(R.id.remainingquestioncount_txt);
            txtView.setTextColor(color);

            txtView = (TextView) view.findViewById(R.id.completequestioncount_txt);
            txtView.setTextColor(color);
        }

        public void swapCursor(Cursor cursor) {
            this.cursor = cursor;
            this.notifyDataSetChanged();
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        @Override
        public int getCount() {
            // The count comes from testRecord, not from this.cursor, so it follows whatever
            // deleteTestAt last wrapped.
            return testRecord.getTestCount();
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
        public View getView(int position, View view, ViewGroup parent) {

            TextView txtView;
            if (view == null) {
                view = inflater.inflate(cellLayoutId, parent, false);
            }
            // Each bind sets a colour because the list reuses row views; without this reset, a
            // reused view could carry the selected colour onto another row.
            highlightCell(view, ContextCompat.getColor(context, position == selectedPosition
                    ? R.color.ListSelectedHighlight : R.color.ListUnselectedHighlight));

            // Positions testRecord on this row before createdDate is read from it.
            testRecord.moveToTest(position);

            txtView = (TextView) view.findViewById(R.id.date_txt);
            txtView.setText(dateFormat.format(testRecord.createdDate));
            txtView = (TextView) view.findViewById(R.id.time_txt);
            txtView.setText(timeFormat.format(testRecord.createdDate));

            // The counts are read through m_store.testCursor rather than testRecord. They
            // match this row only if that cursor was moved along with testRecord.
            int questionCount = m_store.testCursor.getQuestionCount();
            int completedQuestionCount = m_store.testCursor.getCompletedQuestionCount();
            // For example, a test with 35 questions and 10 completed shows "25 remain of" and then
            // "35 questions".
            int remainingQuestionCount = questionCount - completedQuestionCount;
            txtView = (TextView) view.findViewById(R.id.remainingquestioncount_txt);
            txtView.setText(String.format("%d remain of", remainingQuestionCount));
            txtView = (TextView) view.findViewById(R.id.completequestioncount_txt);
            txtView.setText(String.format("%d questions", questionCount));

            return view;
        }
    }

    public void openTest(ListView listView, View view, int position, long id) {

        // Highlights the tapped row at once; the stored position keeps it highlighted if the row
        // is redrawn before the next screen covers the list.
        adapter.highlightCell(view
                , ContextCompat.getColor(context, R.color.ListSelectedHighlight));
        adapter.setSelectedPosition(position);
        // Moves to the tapped row so that testId below belongs to it.
        testRecord.moveToTest(position);

        Intent intent = new Intent(this, SampleTestActivity.class);
        intent.putExtra("com.garnoto.app.AmateurRadioExam.SampleTest.testId", this.testRecord.testId);
        startActivity(intent);
    }

    public boolean confirmDelete(ListView listView, View view, final int position, long id) {

        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Delete");
        ad.setMessage("Do you want delete this unfinished quiz?");
        ad.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Runs only on YES; position is the row that was long-pressed when the dialog
                // opened.
                deleteTestAt(position);
            }
        });
        ad.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        ad.show();
        // Returning true consumes the long press, so the list does not also treat it as a tap and
        // open the test.
        return true;
    }

    /**
     * Set to this in onCreate; openTest uses it to resolve the highlight colour.
     */
    public Context context = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreateWithLayout(savedInstanceState
                , R.layout.amateur_radio_exam_list_view_tablet, R.id.mymainlayout, R.id.content_container
        );
        this.listView = findViewById(R.id.listactivity_list);
        this.context = this;

        TextView textView = findViewById(R.id.listactivity_title);
        textView.setText("Pick an existing test:");

        // Order matters here: testRecord must exist before the adapter is attached, because
        // getCount reads it as soon as the list asks for rows.
        this.cursor = this.m_store.getUnfinishedTestsCursor();
        this.testRecord = this.m_store.wrapTestCursor(this.cursor);
        this.adapter = new UnfinishedTestAdapter(this, cursor);
        this.listView.setAdapter(adapter);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                openTest((ListView) adapterView, view, position, id);
            }
        });

        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                return confirmDelete((ListView) adapterView, view, position, id);
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads the rows when returning from a test, so counts changed there are shown and a
        // test discarded there is gone. The tapped row is no longer shown as selected.
        this.adapter.setSelectedPosition(-1);
        this.cursor = this.m_store.getUnfinishedTestsCursor();
        this.testRecord = this.m_store.wrapTestCursor(this.cursor);
        this.adapter.swapCursor(this.cursor);
    }

}
