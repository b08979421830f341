/*
 * Runs one quiz session for a stored review. Questions are shown one at a time with their four
 * answers in a fresh random order, and a tap on an answer records it through the review cursor and
 * moves on. Every move, whether by answering or by Next and Prev, changes questionIndex first and
 * then starts the fade-out. onAnimationEnd then either draws the question at questionIndex and
 * fades it in, or, past the last question, offers to review the answers or close and open the
 * result summary. answerOrder and correctIndex are rebuilt by showQuestion and link the four
 * on-screen slots to the stored answer indices; with the instant-check preference on, a chosen
 * answer is coloured correct or incorrect instead of just selected.
 */
package com.garnoto.hamradioexamcore.SectionQuiz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.quiz.db.QuizDatabase;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.HamRadioExamCoreApp;
import com.garnoto.hamradioexamextra.R;

import java.util.Random;

public class SectionQuizActivity extends AmateurRadioExamAdActivity implements AnimationListener {

    /**
     * Row id of the review being taken, read from the launching intent, or 0 if the extra is
     * absent. It is used to count completed questions, to delete the review on back, and it is
     * handed to the summary screen.
     */
    public long reviewId;
    /**
     * Cursor wrapper over the review. Its reviewQuestionCursor is moved to the current question by
     * showQuestion and receives answers through answerCurrentQuestion.
     */
    public QuizDatabase.ReviewCursor quizSession;
    /**
     * Number of questions the session walks through. Once questionIndex reaches it, the
     * end-of-quiz dialog is shown instead of a question.
     */
    public int questionCount = 0;
    /**
     * Zero-based position of the question on screen. Answering, Next and Prev change it before the
     * fade-out, so onAnimationEnd draws the new position.
     */
    public int questionIndex;
    /**
     * Maps each on-screen slot (0 for A through 3 for D) to the stored answer index shown there.
     * For example, {2,0,3,1} puts stored answer 2 in slot A and stored answer 0 in slot B.
     */
    public int[] answerOrder;
    /**
     * Slot (0 to 3) showing the correct answer for the current question, as set by showQuestion;
     * it is -1 until showQuestion first sets it.
     */
    public int correctIndex = -1;
    public AlphaAnimation fadeInAnimation;
    public AlphaAnimation fadeOutAnimation;
    public ScrollView scrollView;
    public RelativeLayout questionContainer;
    public String groupCode;
    /**
     * Copy of the pref_sync_instant_quiz setting; true means a chosen answer is coloured correct
     * or incorrect right away. It is re-read in onResume so that a changed setting applies on
     * return.
     */
    public boolean instantSync;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HamRadioExamCoreApp app;

        super.onCreateWithLayout(savedInstanceState, R.layout.study_a_section, R.id.mymainlayout, R.id.content_container);

        // Fade-in over 500 ms; fillAfter keeps the container fully opaque after it ends.
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setAnimationListener(this);

        // Fade-out over 1000 ms; fillAfter leaves the container invisible until the next fade-in
        // starts. The end of this animation is what triggers drawing the next question in
        // onAnimationEnd.
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(this);

        app = (HamRadioExamCoreApp) this.getApplication();

        reviewId = this.getIntent().getLongExtra("com.garnoto.app.AmateurRadioExam.StudyASection.reviewId", 0);

        // Positions the wrapper at its first review row so that groupCode and the review's
        // questions can be read.
        quizSession = m_store.wrapReviewCursor(m_store.getReviewByRowIdCursor(reviewId));

        quizSession.moveToReview(0);

        groupCode = quizSession.groupCode;

        getWindowManager().getDefaultDisplay();

        scrollView = (ScrollView)findViewById(R.id.scroller);

        ((TextView)findViewById(R.id.answer1_txt)).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each answer view passes its slot number (0 to 3) and its own view id, so one
                // handler serves all four.
                return onAnswerTouch(motionEvent.getAction(), 0, R.id.answer1_txt);
            }
        });

        ((TextView)findViewById(R.id.answer2_txt)).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onAnswerTouch(motionEvent.getAction(), 1, R.id.answer2_txt);
            }
        });

        ((TextView)findViewById(R.id.answer3_txt)).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onAnswerTouch(motionEvent.getAction(), 2, R.id.answer3_txt);
            }
        });

        ((TextView)findViewById(R.id.answer4_txt)).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onAnswerTouch(motionEvent.getAction(), 3, R.id.answer4_txt);
            }
        });

        ((TextView)findViewById(R.id.instructions_txt)).setText("Touch the correct answer to continue...");

        questionContainer = (RelativeLayout)findViewById(R.id.question_container);

        // Total number of questions stored in the review, taken before the lite limit below is
        // applied.
        questionCount = quizSession.reviewQuestionCursor.getReviewQuestionCount();

        // limit the quiz to 3 questions
        if(app.isLiteVersion) {
            questionCount = 3;
        }

        ((TextView)findViewById(R.id.nav_prev_txt)).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onPrevTouch(motionEvent.getAction());
            }
        });

        ((TextView)findViewById(R.id.nav_next_txt)).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onNextTouch(motionEvent.getAction());
            }
        });

        getLastNonConfigurationInstance();  // null unless coming back from rotation

        Cursor completedCursor;
        completedCursor = m_store.getCompletedReviewQuestionsCursor(reviewId);

        // The completed-question count doubles as the index to resume at. With 2 of 10 answered,
        // the quiz opens at index 2, the third question; with all answered, it starts again from
        // the first.
        if(completedCursor.getCount() < questionCount) {
            questionIndex = completedCursor.getCount(); // start with first unanswered question...
        }
        else {
            questionIndex = 0;  // quiz completed
        }

        completedCursor.close();

        SharedPreferences sharedPreferences;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        instantSync = sharedPreferences.getBoolean("pref_sync_instant_quiz", false);

        // Draws the starting question directly, without a fade-in.
        this.showQuestion(questionIndex);
    }

    /**
     * Handles the touch stream on one answer slot. A press highlights the slot, a lift records the
     * stored answer behind that slot and advances, and a cancel redraws all four slots to match
     * the saved choice. It returns true for every action so the view keeps receiving the rest of
     * the gesture.
     */
    public boolean onAnswerTouch(int action, int answerIndex, int rscID) {
        // View ids in slot order, so rscIDsAnswer[i] is the view for slot i and answerOrder[i] is
        // the stored answer it shows.
        int[] rscIDsAnswer = {R.id.answer1_txt,  R.id.answer2_txt, R.id.answer3_txt, R.id.answer4_txt};

        TextView answerView;

        answerView = (TextView)findViewById(rscID);

        if(action == MotionEvent.ACTION_DOWN) {
            // Resets all four slots first so that only the slot being pressed stands out.
            for(int i=0; i<rscIDsAnswer.length; i++) {
                TextView txt = (TextView)findViewById(rscIDsAnswer[i]);
                txt.setBackgroundResource(R.drawable.question_answer_txt_background);
            }

            answerView.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
        }
        else if(action == MotionEvent.ACTION_UP && questionContainer.getAnimation() != fadeOutAnimation) {
            // Records the stored answer index, not the slot number. With answerOrder {2,0,3,1}, a
            // lift on slot B (1) records answer 0.
            quizSession.answerCurrentQuestion(answerOrder[answerIndex]);

            // The index is advanced before the fade-out starts, because onAnimationEnd shows
            // whatever questionIndex holds when the animation finishes; a lift during the
            // fade-out, here or on Next or Prev, is ignored so no question is skipped.
            questionIndex++;

            questionContainer.startAnimation(fadeOutAnimation);

            // With instant checking, the touched slot is compared with correctIndex to pick the
            // correct or incorrect background.
            if(instantSync == true) {
                if(correctIndex == answerIndex) {
                    answerView.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
                }
                else {
                    answerView.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
                }
            }
            else {
                answerView.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
            }
        }
        else if(action == MotionEvent.ACTION_CANCEL) {
            // A cancelled press leaves the saved answer unchanged. Every slot is reset, and the
            // one whose stored answer equals the saved choice gets its selected, correct or
            // incorrect background back.
            answerView.setBackgroundResource(R.drawable.question_answer_txt_background);

            for(int i=0; i<rscIDsAnswer.length; i++) {
                TextView txt = (TextView)findViewById(rscIDsAnswer[i]);
                txt.setBackgroundResource(R.drawable.question_answer_txt_background);

                if(quizSession.reviewQuestionCursor.choice == answerOrder[i]) {
                    if(instantSync == true) {
                        if(correctIndex == i) {
                            txt.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
                        }
                        else {
                            txt.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
                        }
                    }
                    else {
                        txt.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Moves forward one question without answering. The press colours the Next text; the lift,
     * unless a fade-out is running, advances questionIndex and starts the fade-out.
     */
    public boolean onNextTouch(int action) {
        TextView rscNextTxt;

        rscNextTxt = (TextView)findViewById(R.id.nav_next_txt);

        if(action == MotionEvent.ACTION_DOWN) {
            rscNextTxt.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
        }
        else if(action == MotionEvent.ACTION_UP && questionContainer.getAnimation() != fadeOutAnimation) {
            rscNextTxt.setBackgroundResource(R.drawable.question_answer_txt_background);

            questionIndex++;

            quizSession.answerCurrentQuestion(-1); // clear previous answers

            questionContainer.startAnimation(fadeOutAnimation);
        }
        else if(action == MotionEvent.ACTION_CANCEL) {
            rscNextTxt.setBackgroundResource(R.drawable.question_answer_txt_background);
        }

        return true;
    }

    /**
     * Counterpart of onNextTouch that steps back one question. showQuestion hides the Prev text on
     * the first question, so a lift here starts from index 1 or above.
     */
    public boolean onPrevTouch(int action) {
        TextView rscPrevTxt;

        rscPrevTxt = (TextView)findViewById(R.id.nav_prev_txt);

        if(action == MotionEvent.ACTION_DOWN) {
            rscPrevTxt.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
        }
        else if(action == MotionEvent.ACTION_UP && questionContainer.getAnimation() != fadeOutAnimation) {
            rscPrevTxt.setBackgroundResource(R.drawable.question_answer_txt_background);

            questionIndex--;

            quizSession.answerCurrentQuestion(-1); // clear previous answers

            questionContainer.startAnimation(fadeOutAnimation);
        }
        else if(action == MotionEvent.ACTION_CANCEL) {
            rscPrevTxt.setBackgroundResource(R.drawable.question_answer_txt_background);
        }

        return true;
    }

    /**
     * Calls the base back handling directly, skipping this class's onBackPressed override and its
     * dialog; the dialog buttons use it to leave.
     */
    public void exitQuiz() {
        super.onBackPressed();
    }

    /**
     * With nothing answered, the review is deleted and the screen closes at once. Otherwise a
     * dialog offers to keep the review, delete it, or stay in the quiz.
     */
    @Override
    public void onBackPressed() {
        Cursor completedCursor;

        completedCursor = m_store.getCompletedReviewQuestionsCursor(reviewId);

        int completedCount = completedCursor.getCount();

        completedCursor.close();

        if(completedCount == 0) {
            m_store.deleteReview(reviewId);

            super.onBackPressed();
        }
        else {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);

	        builder.setTitle("Abandon this quiz?");

	        builder.setMessage("Doy you want to keep this unfinished quiz ? Discard it ? Or continue with this quiz ?");

	        builder.setPositiveButton("Quit and Keep", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	exitQuiz();
	            }
	        });

	        builder.setNegativeButton("Quit and Discard", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
                    m_store.deleteReview(reviewId);
			        exitQuiz();
		        }
	        });
	
	        // The handler is empty, so the dialog just closes and the quiz stays where it was.
	        builder.setNeutralButton("Continue quiz", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
	            }
	        });

	        builder.create().show();
        }
    }

    /**
     * Draws the question at questionIndex: it resets the scroll, shows Prev only past the first
     * question, and reshuffles the answers. It then fills in the progress, text, figure and four
     * answer slots, with backgrounds matching the saved choice. The position argument only decides
     * Prev's visibility, while the cursor is moved by questionIndex; every caller passes
     * questionIndex.
     */
    public void showQuestion(int position) {
        int n;

        scrollView.scrollTo(0, 0);

        TextView prevTxt = (TextView)findViewById(R.id.nav_prev_txt);

        if(position == 0) {
            prevTxt.setVisibility(View.GONE);
        }
        else {
            prevTxt.setVisibility(View.VISIBLE);
        }

        quizSession.reviewQuestionCursor.moveToReviewQuestion(questionIndex);

        // The order is rebuilt every time, so answers appear in a new order whenever a question is
        // redrawn, including after Prev or onResume.
        answerOrder = new int[4];

        for(int i=0; i<4; i++) {
            answerOrder[i] = i;
        }

        // now generate randomized choice sequence
        Random random = new Random();

        // Fisher-Yates shuffle: step i swaps slot i with a random slot from i to 3. Example:
        // starting from {0,1,2,3} with draws n=2,0,1,0, the array becomes {2,1,0,3}, stays
        // unchanged, then becomes {2,1,3,0}, and the last step always draws 0.
        for(int i=0; i<4; i++) {
            n = random.nextInt(4-i);

            // swap i and i+n
            int temp = answerOrder[i + n];

            answerOrder[i+n] = answerOrder[i];
            answerOrder[i] = temp;

            // Slot i is final once swapped, so checking it here finds the slot that shows the
            // correct answer. With {2,1,3,0} and stored correct answer 3, correctIndex becomes 2.
            if(quizSession.reviewQuestionCursor.questionCursor.correctIndex == answerOrder[i]) {
                correctIndex = i;
            }
        }

        TextView progressTxt;

        progressTxt = (TextView)findViewById(R.id.progress_txt);

        // Shows a one-based position, e.g. 3 for questionIndex 2, against questionCount.
        progressTxt.setText(String.format(getString(R.string.progress_txt_format_str), questionIndex + 1, questionCount));

	    QuizDatabase.QuestionCursor headerCursor = m_store.reviewCursor.reviewQuestionCursor.questionCursor;

	    // Prefixes the question body with its code, as "code - body".
	    String codeAndBody = String.format("%s - %s", headerCursor.code, headerCursor.body);

	    TextView questionTxt = (TextView)findViewById(R.id.question_txt);

	    questionTxt.setText(codeAndBody);

        String figureName = quizSession.reviewQuestionCursor.questionCursor.figureName;

        if(figureName.length() > 0) {
            String path = this.getFilesDir().getPath();  // app's private files directory
            // Strips the last path segment and appends "/files" again: "/a/b/files" becomes "/a/b"
            // and then "/a/b/files". Figures are looked up by name in that directory.
            String parentPath = path.substring(0, path.lastIndexOf("/"));

            String dataPath = parentPath + "/files";

            // A PNG is tried first. decodeFile returns null for a missing or undecodable file, and
            // a JPG of the same name is tried next; if both fail, the view is given a null bitmap
            // and shows nothing.
            Bitmap figureBitmap = BitmapFactory.decodeFile(dataPath + "/" + figureName + ".png");

            if(figureBitmap == null) {
                figureBitmap = BitmapFactory.decodeFile(dataPath + "/" + figureName + ".jpg");
            }

            ImageView questionFigure = (ImageView)findViewById(R.id.question_figure);

            questionFigure.setScaleType(ImageView.ScaleType.FIT_CENTER);

            questionFigure.setImageBitmap(figureBitmap);
        }
        else {  // no figure
            ImageView questionFigure = (ImageView) findViewById(R.id.question_figure);

            // Clears any figure left from the previous question.
            questionFigure.setImageDrawable(null);
        }

        // For each slot, the answer cursor is moved to the stored answer placed there, and the
        // slot is labelled A to D in screen order.
        quizSession.reviewQuestionCursor.questionCursor.answerCursor.moveToAnswer(answerOrder[0]);

        String choice;

        choice = String.format("%s) %s", "A", quizSession.reviewQuestionCursor.questionCursor.answerCursor.body);

        TextView answer1Txt;

        answer1Txt = (TextView)findViewById(R.id.answer1_txt);

        answer1Txt.setText(choice);

        // A slot is marked only if it holds the saved choice; instant checking colours it by
        // whether the slot equals correctIndex. An unchosen slot is reset because the view may
        // still carry the previous question's colour.
        if(quizSession.reviewQuestionCursor.choice == answerOrder[0]) {
            if(instantSync == true) {
                if(correctIndex == 0) {
                    answer1Txt.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
                }
                else {
                    answer1Txt.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
                }
            }
            else {
                answer1Txt.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
            }
        }
        else {
            answer1Txt.setBackgroundResource(R.drawable.question_answer_txt_background);
        }

        // Slots B, C and D repeat slot A's steps with slot indices 1, 2 and 3.
        quizSession.reviewQuestionCursor.questionCursor.answerCursor.moveToAnswer(answerOrder[1]);

        choice = String.format("%s) %s", "B", quizSession.reviewQuestionCursor.questionCursor.answerCursor.body);

        TextView answer2Txt;

        answer2Txt = (TextView)findViewById(R.id.answer2_txt);

        answer2Txt.setText(choice);

        if(quizSession.reviewQuestionCursor.choice == answerOrder[1]) {
            if(instantSync == true) {
                if(correctIndex == 1) {
                    answer2Txt.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
                }
                else {
                    answer2Txt.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
                }
            }
            else {
                answer2Txt.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
            }
        }
        else {
            answer2Txt.setBackgroundResource(R.drawable.question_answer_txt_background);
        }

        quizSession.reviewQuestionCursor.questionCursor.answerCursor.moveToAnswer(answerOrder[2]);

        choice = String.format("%s) %s", "C", quizSession.reviewQuestionCursor.questionCursor.answerCursor.body);

        TextView answer3Txt;

        answer3Txt = (TextView)findViewById(R.id.answer3_txt);

        answer3Txt.setText(choice);

        if(quizSession.reviewQuestionCursor.choice == answerOrder[2]) {
            if(instantSync == true) {
                if(correctIndex == 2) {
                    answer3Txt.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
                }
                else {
                    answer3Txt.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
                }
            }
            else {
                answer3Txt.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
            }
        }
        else {
            answer3Txt.setBackgroundResource(R.drawable.question_answer_txt_background);
        }

        quizSession.reviewQuestionCursor.questionCursor.answerCursor.moveToAnswer(answerOrder[3]);

        choice = String.format("%s) %s", "D", quizSession.reviewQuestionCursor.questionCursor.answerCursor.body);

        TextView answer4Txt;

        answer4Txt = (TextView)findViewById(R.id.answer4_txt);

        answer4Txt.setText(choice);

        if(quizSession.reviewQuestionCursor.choice == answerOrder[3]) {
            if(instantSync == true) {
                if(correctIndex == 3) {
                    answer4Txt.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
                }
                else {
                    answer4Txt.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
                }
            }
            else {
                answer4Txt.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
            }
        }
        else {
            answer4Txt.setBackgroundResource(R.drawable.question_answer_txt_background);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Both fades report here, but only the end of the fade-out leads to anything.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Take any action after completing the animation
        // check for fade out animation

        if(animation == fadeOutAnimation) {
            // While questionIndex still names a question, that question is drawn while the
            // container is invisible and then faded in. Once questionIndex reaches questionCount
            // after the last question, the end dialog appears instead.
            if(questionIndex < questionCount) {
                this.showQuestion(questionIndex);
                questionContainer.startAnimation(fadeInAnimation);
            }
            else {
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            // setCancelable(false) means the dialog can only be left through one of its two
	            // buttons.
	            builder.setMessage("Do you want to change/confirm your answers ? Or close the quiz ?")
			            .setCancelable(false)
			            .setPositiveButton("Review", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int id) {
					            // Review restarts from the first question with the saved answers
					            // kept, and they show through the slot backgrounds.
					            questionIndex = 0;
					            showQuestion(questionIndex);
					            questionContainer.startAnimation(fadeInAnimation);
				            }
			            })
			            .setNegativeButton("Close", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int id) {
					            // The review is finished before the summary starts; the summary
					            // receives reviewId and groupCode.
					            quizSession.finishReview();

					            Intent intent = new Intent(SectionQuizActivity.this, QuizResultSummaryActivity.class);

					            intent.putExtra("com.garnoto.app.AmateurRadioExam.StudyASection.reviewId", reviewId);
					            intent.putExtra("com.garnoto.app.AmateurRadioExam.StudyASection.groupCode", groupCode);
					            startActivity(intent);

					            dialog.cancel();
				            }
			            });

                AlertDialog alert = builder.create();
	            alert.show();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // no operation
    }

    /**
     * Re-reads the instant-check setting and redraws the current question, so returning from
     * settings shows answer colours in the new mode; the redraw also reshuffles the answers.
     */
    @Override
    public void onResume() {
        SharedPreferences sharedPreferences;

        super.onResume();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        instantSync = sharedPreferences.getBoolean("pref_sync_instant_quiz", false);

        showQuestion(questionIndex);
    }
}
