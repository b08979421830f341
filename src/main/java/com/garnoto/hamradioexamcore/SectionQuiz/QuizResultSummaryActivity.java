/*
 * Shows the result of a finished section quiz: a score line coloured by whether at least 75% of
 * the answers were correct, the group's title, and a list of the questions answered incorrectly.
 * onCreate takes reviewId and groupCode from the launching intent. It counts the incorrect review
 * questions and all questions in the group through m_store, and derives the score from the two
 * counts. The incorrect-question cursor is wrapped as quizSummary, which ResultSummaryAdapter
 * reads for its row count and each row's content. Tapping a row opens that one question for study,
 * and Back returns to section selection instead of the previous screen.
 */
package com.garnoto.hamradioexamcore.SectionQuiz;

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

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.StudyASection.StudyAQuestionActivity;
import com.garnoto.hamradioexamextra.R;

import app.quiz.db.QuizDatabase;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class QuizResultSummaryActivity
        extends AmateurRadioExamAdActivity
{

    public ResultSummaryAdapter resultAdapter;
    /**
     * Wraps the cursor of incorrectly answered questions for this review. The adapter reads its
     * count and per-row fields through this wrapper.
     */
    public QuizDatabase.ReviewQuestionCursor quizSummary;

    public ListView listView;
    public Context context;
    public QuizDatabase.GroupCursor group;

    public long reviewId;
    public String groupCode;

    public void openQuestion(ListView listView, final View view, final int position, final long id) {

        resultAdapter.highlightCell(view
                , ContextCompat.getColor(context, R.color.ListSelectedHighlight));
        resultAdapter.setSelectedPosition(position);

        // The code is read back from the tapped row's text, which getView filled from quizSummary,
        // so the cursor need not be moved here.
        TextView textviewQuestionCode =  view.findViewById(R.id.questioncode_txt);
        String questionCode = textviewQuestionCode.getText().toString();
        Intent intent = new Intent(this, StudyAQuestionActivity.class);
        ArrayList<String> questionCodeList = new ArrayList<>();
        // StudyAQuestionActivity takes a list of codes; a one-element list limits the study
        // session to this question.
        questionCodeList.add(questionCode);
        intent.putStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList", questionCodeList);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SelectASectionForQuizActivity.class);
        // With CLEAR_TOP, the screens above an existing section-selection screen in the back
        // stack, this one included, are finished. Because super is not called, Back does not
        // simply close this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateWithLayout(savedInstanceState
                , R.layout.quiz_summary, R.id.mymainlayout, R.id.content_container
        );
        this.listView = findViewById(R.id.listactivity_list);
        this.context = this;

        // reviewId falls back to 0 when the extra is missing.
        this.reviewId = getIntent()
                .getLongExtra("com.garnoto.app.AmateurRadioExam.StudyASection.reviewId", 0);

        this.groupCode = getIntent()
                .getStringExtra("com.garnoto.app.AmateurRadioExam.StudyASection.groupCode");


        Cursor cursor = this.m_store.getIncorrectReviewQuestionsCursor(this.reviewId);
        cursor.moveToFirst();
        // The number of incorrect answers is the row count of this cursor.
        int incorrectCount = cursor.getCount();
        this.quizSummary = this.m_store.wrapReviewQuestionCursor(cursor);

        this.group = this.m_store.wrapGroupCursor(this.m_store.getGroupByCodeCursor(groupCode));
        // Moves to the first row so the title read below is that group's.
        this.group.moveToGroup(0);

        Cursor questionsCursor = this.m_store.getQuestionsByGroupCursor(groupCode);
        // Only the number of questions in the group is needed, so this cursor is closed right
        // after counting.
        int questionCount = questionsCursor.getCount();
        questionsCursor.close();
        int correctCount = questionCount - incorrectCount;
        // With 40 questions and 8 incorrect, correctCount is 32 and percentScore is 0.8, giving
        // "You scored 80.00% by answering 32 of the 40 questions correctly." in the passing
        // colour.
        float percentScore = ((float) correctCount/questionCount);
        String resultText = String.format("You scored %4.02f%% by answering %d of the %d questions correctly."
                , 100.0 * percentScore
                , correctCount
                , questionCount);

        TextView txtviewResultSummary = findViewById(R.id.resultsummary_txt);
        // Exactly 0.75, for example 30 of 40, is not below the threshold and gets the passing
        // colour.
        if (percentScore<0.75) {
            //failed
            txtviewResultSummary.setTextColor(Color.argb(255,127, 0, 0));
        }
        else {
            //passed
            txtviewResultSummary.setTextColor(Color.argb(255,0, 96, 9));
        }
        txtviewResultSummary.setText(resultText);



        TextView textViewGroupDesc = findViewById(R.id.groupdesc_txt);
        textViewGroupDesc.setText(this.group.title);
        // The group cursor is closed once its title is shown; nothing reads it afterwards.
        this.group.cursor.close();


        // The adapter keeps the incorrect-question cursor, but its count and rows come through
        // quizSummary, which wraps the same cursor.
        this.resultAdapter = new ResultSummaryAdapter(this, cursor);
        this.listView.setAdapter(resultAdapter);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                openQuestion((ListView)adapterView, view, position, id);
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Clears the highlight left by openQuestion; notifyDataSetChanged redraws the rows so
        // getView recolours them.
        if (this.resultAdapter != null) {
            this.resultAdapter.setSelectedPosition(-1);
            this.resultAdapter.notifyDataSetChanged();
        }

    }

    /*
    Internal adapter class
     */
    public class ResultSummaryAdapter extends BaseAdapter
    {

        public int cellLayoutId = R.layout.quiz_summary_cell;
        public Context context;
        public LayoutInflater inflater;
        public Cursor cursor;

        /**
         * -1 means no row is highlighted.
         */
        public int selectedPosition = -1;

        public ResultSummaryAdapter(Context context, Cursor cursor) {
            super();
            this.cursor = cursor;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public void highlightCell(View view, int color) {

            TextView txtView;

            txtView = (TextView)view.findViewById(R.id.questioncode_txt);
            txtView.setTextColor(color);

            txtView = (TextView)view.findViewById(R.id.questiontext_txt);
            txtView.setTextColor(color);
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        @Override
        public int getCount() {
            // One row per incorrectly answered question.
            int count = quizSummary.getReviewQuestionCount();
            return count;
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

            TextView txtView;
            if (view == null) {
                view = inflater.inflate(cellLayoutId,viewGroup,false);
            }

            // Each bind sets a colour because the list reuses row views; otherwise a reused row
            // could keep the selected colour.
            int color = position == this.selectedPosition
                ? ContextCompat.getColor(this.context, R.color.ListSelectedHighlight)
                : ContextCompat.getColor(this.context,R.color.ListUnselectedHighlight)
            ;
            highlightCell(view, color);

                // Positions quizSummary on this row before its fields are read.
                quizSummary.moveToReviewQuestion(position);


            txtView = (TextView)view.findViewById(R.id.questioncode_txt);
            txtView.setText(quizSummary.questionCode);

            txtView = (TextView)view.findViewById(R.id.attemptcount_txt);
            // The result field is shown as a number of attempts, for example "3 attempts".
            txtView.setText(String.format("%d attempts", quizSummary.result));

            txtView = (TextView)view.findViewById(R.id.questiontext_txt);
            // The questiontext field shows the question's text.
            txtView.setText(quizSummary.questionCursor.body);

            return view;
        }
    }

}
