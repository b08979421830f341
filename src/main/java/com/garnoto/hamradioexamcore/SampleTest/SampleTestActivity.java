/*
 * Runs one practice test a question at a time. onCreate opens the test's session from the row id
 * in the intent, picks the question to resume at and shows it; each answer, next or previous touch
 * records a choice, moves questionIndex and starts a fade-out. onAnimationEnd then draws the
 * question at the new index and fades it in, or, once the index reaches questionCount, offers a
 * review from the start or closes the test and opens the result summary. showQuestion reshuffles
 * the answers on each call and sets answerOrder and correctIndex, which the touch handlers use to
 * map screen slots to database answers.
 */
package com.garnoto.hamradioexamcore.SampleTest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.quiz.db.QuizDatabase;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.HamRadioExamCoreApp;
import com.garnoto.hamradioexamextra.R;

import java.util.Random;

/**
 * Listens to its own show and hide fades, so a question is only swapped once the fade-out has
 * ended.
 */
public class SampleTestActivity extends AmateurRadioExamAdActivity implements Animation.AnimationListener {
	/**
	 * Session for testId; showQuestion moves its testQuestionCursor to the drawn question, so
	 * answerCurrentQuestion records against whatever question was last shown.
	 */
	public QuizDatabase.TestCursor session;
	/**
	 * Zero-based index of the question shown or about to be shown; reaching questionCount after
	 * the last question makes onAnimationEnd show the end-of-test dialog instead of a question.
	 */
	public int questionIndex;
	/**
	 * Number of questions to walk through, forced to 3 in the lite version even when the test
	 * holds more.
	 */
	public int questionCount = 0;
	public long testId;
	/**
	 * Maps each on-screen slot (0 for A through 3 for D) to its database answer index; rebuilt on
	 * every showQuestion.
	 */
	public int [] answerOrder;
	public RelativeLayout questionContainer;
	public AlphaAnimation showAnimation;
	/**
	 * The fade-out doubles as a busy flag: while it is the container's animation, touch lifts on
	 * answers and navigation are ignored.
	 */
	public AlphaAnimation hideAnimation;
	/**
	 * Screen slot, not database index, of the correct answer for the shown question; -1 only until
	 * the first showQuestion.
	 */
	public int correctIndex = -1;
	public ScrollView scrollView;

	/**
	 * Set from the pref_sync_instant_test preference: when true a chosen answer is colored correct
	 * or incorrect at once, otherwise it is only marked selected.
	 */
	public boolean syncInstant;

	/**
	 * Handles touches on answer slot answer (0 to 3) whose view is answerViewId: down highlights
	 * that slot, a lift records the choice and moves on, cancel restores the marking of the stored
	 * choice. Always returns true so the view keeps receiving the later events of the gesture.
	 */
	public boolean onAnswerTouched(int action, int answer, int answerViewId) {
		int [] answerViewIds = new int [] {
			R.id.answer1_txt, R.id.answer2_txt, R.id.answer3_txt, R.id.answer4_txt
		};
		TextView tv = (TextView) findViewById(answerViewId);
		boolean ret = true;

		if (action == MotionEvent.ACTION_DOWN) {
			// Clear all four slots first so only the touched one looks pressed.
			for (int i = 0; i < 4; i++) { 
				tv = (TextView) findViewById(answerViewIds[i]);
				tv.setBackgroundResource(R.drawable.question_answer_txt_background);
			}
			tv = (TextView) findViewById(answerViewId);
			tv.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
		} else if (action == MotionEvent.ACTION_UP && questionContainer.getAnimation() != hideAnimation) {
			// The stored answer is answerOrder[answer], which maps the touched slot back to the
			// database index. The index is advanced before the fade-out starts because
			// onAnimationEnd reads questionIndex to pick the next question; a lift during the
			// fade-out, here or on next or previous, is ignored so no question is skipped.
			session.answerCurrentQuestion(answerOrder[answer]);
			questionIndex += 1;
			questionContainer.startAnimation(hideAnimation);
			// The lifted slot stays marked while it fades out; in instant mode its color already
			// tells whether it was right.
			if (!syncInstant) {
				tv.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
			} else {
				if (this.correctIndex == answer) {
					tv.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
				} else {
					tv.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
				}
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			// An aborted press first clears the touched slot, then the loop re-marks whichever
			// slot holds the choice the session already stores, so an earlier answer is not
			// hidden.
			tv.setBackgroundResource(R.drawable.question_answer_txt_background);
			for (int i = 0; i < 4; i++) {
				// answerOrder[i] is the database index shown in slot i, so matching it to the
				// stored choice finds that choice's slot.
				if (session.testQuestionCursor.choice == answerOrder[i]) {
					tv = (TextView) findViewById(answerViewIds[i]);
					tv.setBackgroundResource(R.drawable.question_answer_txt_background);
					if (!syncInstant) {
						tv.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
					} else {
						if (this.correctIndex == i) {
							tv.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
						} else {
							tv.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
						}
					}
				}
			}
		}

		return ret;
	}
	/**
	 * Skips ahead: a lift outside a fade-out advances the index, calls answerCurrentQuestion with
	 * -1 instead of a slot's database index, and fades out so onAnimationEnd draws the next
	 * question or, past the last one, the end dialog.
	 */
	public boolean onNextTouched(int action) {
		boolean ret = true;
		TextView tv = (TextView) findViewById(R.id.nav_next_txt);

		if (action == MotionEvent.ACTION_DOWN) {
			tv.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
		} else if (action == MotionEvent.ACTION_UP && questionContainer.getAnimation() != hideAnimation) {
			tv.setBackgroundResource(R.drawable.question_answer_txt_background);
			questionIndex += 1;
			session.answerCurrentQuestion(-1);
			questionContainer.startAnimation(hideAnimation);
		} else if (action == MotionEvent.ACTION_CANCEL) {
			tv.setBackgroundResource(R.drawable.question_answer_txt_background);
		}

		return ret;
	}

	/**
	 * Mirror of onNextTouched that moves one question back; showQuestion hides this button on the
	 * first question, so it cannot move the index below 0.
	 */
	public boolean onPreviousTouched(int action) {
		boolean ret = true;
		TextView tv = (TextView) findViewById(R.id.nav_prev_txt);

		if (action == MotionEvent.ACTION_DOWN) {
			tv.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
		} else if (action == MotionEvent.ACTION_UP && questionContainer.getAnimation() != hideAnimation) {
			tv.setBackgroundResource(R.drawable.question_answer_txt_background);
			questionIndex -= 1;
			session.answerCurrentQuestion(-1);
			questionContainer.startAnimation(hideAnimation);
		} else if (action == MotionEvent.ACTION_CANCEL) {
			tv.setBackgroundResource(R.drawable.question_answer_txt_background);
		}

		return ret;
	}

	/**
	 * Leaves through the base class's back handling, bypassing the prompt in onBackPressed; the
	 * dialog buttons call this so they do not reopen the dialog.
	 */
	public void exitWithoutPrompt() {
		super.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		int count;

		// With at least one completed question the user chooses to keep the test, delete it or
		// stay; with none the test row is deleted and the screen left without asking.
		count = this.m_store.getCompletedTestQuestionCount(this.testId);
		if (count != 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Abandon this test?");
			builder.setMessage("Doy you want to keep this unfinished test ? Discard it ? Or continue with this test ?");
			builder.setPositiveButton("Quit and Keep",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							exitWithoutPrompt();
						}
					});
			builder.setNegativeButton("Quit and Discard",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							m_store.deleteTest(SampleTestActivity.this.testId);
							SampleTestActivity.this.exitWithoutPrompt();
						}
					});
			builder.setNeutralButton("Continue test",
					new DialogInterface.OnClickListener() {
						// Empty on purpose: the dialog closes and the test continues at the same
						// question.
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			builder.create().show();
		} else {
			m_store.deleteTest(this.testId);
			super.onBackPressed();
		}
	}

	/**
	 * Draws the question at questionIndex with freshly shuffled answers, its figure and the
	 * progress line, and marks the slot of any stored choice; qi only decides whether the previous
	 * button shows, and every caller passes questionIndex for it.
	 */
	public void showQuestion(int qi) {
		String s;
		TextView tv;
		// Each question starts scrolled to the top.
		scrollView.scrollTo(0,0);
		tv = (TextView)findViewById(R.id.nav_prev_txt);
		if (qi==0) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
		}

		// Must come before the shuffle and the answer reads, which all use the question this
		// cursor is on.
		session.testQuestionCursor.moveToTestQuestion(questionIndex);

		answerOrder = new int [4];
		for (int i = 0; i < 4; i++) {
			answerOrder[i] = i;
		}

		// Shuffle the answers and remember where the correct one ends up
		{
			// Forward Fisher-Yates: step i swaps slot i with a random slot from i to 3, fixing
			// slot i's database index r. Example with correct database index 2: at i=0, n=2 gives
			// [2,1,0,3] and r=2, so correctIndex becomes 0 and answer A is the correct one.
			Random generator = new Random();

			for (int i = 0; i < 4; i++) {
				int n;
				int r;

				n = generator.nextInt(4 - i) + i;
				r = answerOrder[n];
				answerOrder[n] = answerOrder[i];
				answerOrder[i] = r;
				if (session.testQuestionCursor.questionCursor.correctIndex == r) {
					this.correctIndex = i;
				}
			}
		}

		TextView progressView = (TextView) findViewById(R.id.progress_txt);
		// Progress is one-based: index 0 of 35 shows Question 1 of 35.
		progressView.setText(String.format("Question %d of %d", questionIndex + 1, questionCount));

		s = String.format("%s - %s", session.testQuestionCursor.questionCursor.code, session.testQuestionCursor.questionCursor.body);
		tv = (TextView) findViewById(R.id.question_txt);
		tv.setText(s);

		{
			String figureName;
			ImageView imageView;

			figureName = session.testQuestionCursor.questionCursor.figureName;
			// An empty figure name clears the image left over from the previous question.
			if (figureName.length() > 0) {
				String path;
				Bitmap bitmap;

				// Looks in the folder named files inside the parent of getFilesDir's path, trying
				// name.png first and name.jpg next; if neither decodes, the bitmap stays null and
				// the view ends up empty.
				path = getFilesDir().getPath();
				path = path.substring(0, path.lastIndexOf("/")) + "/files";
				bitmap = BitmapFactory.decodeFile(path + "/" + figureName + ".png");
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeFile(path + "/" + figureName + ".jpg");
				}
				imageView = (ImageView) findViewById(R.id.question_figure);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setImageBitmap(bitmap);
			} else {
				imageView = (ImageView) findViewById(R.id.question_figure);
				imageView.setImageDrawable(null);
			}
		}

		// Each of the four blocks moves the answer cursor to the database answer in its slot,
		// labels it A to D and marks it only if it equals the stored choice, the same rule the
		// cancel branch of onAnswerTouched applies.
		session.testQuestionCursor.questionCursor.answerCursor.moveToAnswer(answerOrder[0]);
		s = String.format("%s) %s", "A", session.testQuestionCursor.questionCursor.answerCursor.body);
		tv = (TextView) findViewById(R.id.answer1_txt);
		tv.setText(s);
		if (session.testQuestionCursor.choice == answerOrder[0]) {
			if (!syncInstant) {
				tv.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
			} else {
				if (this.correctIndex == 0) {
					tv.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
				} else {
					tv.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
				}
			}
		} else {
			tv.setBackgroundResource(R.drawable.question_answer_txt_background);
		}

		session.testQuestionCursor.questionCursor.answerCursor.moveToAnswer(answerOrder[1]);
		s = String.format("%s) %s", "B", session.testQuestionCursor.questionCursor.answerCursor.body);
		tv = (TextView) findViewById(R.id.answer2_txt);
		tv.setText(s);
		if (session.testQuestionCursor.choice == answerOrder[1]) {
			if (!syncInstant) {
				tv.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
			} else {
				if (this.correctIndex == 1) {
					tv.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
				} else {
					tv.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
				}
			}
		} else {
			tv.setBackgroundResource(R.drawable.question_answer_txt_background);
		}

		session.testQuestionCursor.questionCursor.answerCursor.moveToAnswer(answerOrder[2]);
		s = String.format("%s) %s", "C", session.testQuestionCursor.questionCursor.answerCursor.body);
		tv = (TextView) findViewById(R.id.answer3_txt);
		tv.setText(s);
		if (session.testQuestionCursor.choice == answerOrder[2]) {
			if (!syncInstant) {
				tv.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
			} else {
				if (this.correctIndex == 2) {
					tv.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
				} else {
					tv.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
				}
			}
		} else {
			tv.setBackgroundResource(R.drawable.question_answer_txt_background);
		}

		session.testQuestionCursor.questionCursor.answerCursor.moveToAnswer(answerOrder[3]);
		s = String.format("%s) %s", "D", session.testQuestionCursor.questionCursor.answerCursor.body);
		tv = (TextView) findViewById(R.id.answer4_txt);
		tv.setText(s);
		if (session.testQuestionCursor.choice == answerOrder[3]) {
			if (!syncInstant) {
				tv.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
			} else {
				if (this.correctIndex == 3) {
					tv.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
				} else {
					tv.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
				}
			}
		} else {
			tv.setBackgroundResource(R.drawable.question_answer_txt_background);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateWithLayout(savedInstanceState, R.layout.study_a_section, R.id.mymainlayout, R.id.content_container);

		// Fade-in takes 500 ms and fade-out 1000 ms; both keep their end state and report to this
		// activity, whose onAnimationEnd drives the question change.
		this.showAnimation = new AlphaAnimation(0.0f, 1.0f);
		this.showAnimation.setDuration(500);
		this.showAnimation.setFillAfter(true);
		this.showAnimation.setAnimationListener(this);

		this.hideAnimation = new AlphaAnimation(1.0f, 0.0f);
		this.hideAnimation.setDuration(1000);
		this.hideAnimation.setFillAfter(true);
		this.hideAnimation.setAnimationListener(this);

		HamRadioExamCoreApp app = (HamRadioExamCoreApp) getApplication();
		// Row id of the test to run; 0 when the launching intent carries no such extra.
		this.testId = getIntent().getLongExtra("com.garnoto.app.AmateurRadioExam.SampleTest.testId", 0L);

		this.session = this.m_store.wrapTestCursor(this.m_store.getTestByRowIdCursor(this.testId));
		this.session.moveToTest(0);

		{
			scrollView = (ScrollView) findViewById(R.id.scroller);

			((TextView) findViewById(R.id.answer1_txt)).setOnTouchListener(
					new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							// Slots are numbered 0 to 3 for A to D; the same number indexes
							// answerOrder in onAnswerTouched.
							return onAnswerTouched(event.getAction(), 0, R.id.answer1_txt);
						}
					}
			);
			((TextView) findViewById(R.id.answer2_txt)).setOnTouchListener(
					new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							return onAnswerTouched(event.getAction(), 1, R.id.answer2_txt);
						}
					}
			);
			((TextView) findViewById(R.id.answer3_txt)).setOnTouchListener(
					new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							return onAnswerTouched(event.getAction(), 2, R.id.answer3_txt);
						}
					}
			);
			((TextView) findViewById(R.id.answer4_txt)).setOnTouchListener(
					new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							return onAnswerTouched(event.getAction(), 3, R.id.answer4_txt);
						}
					}
			);

			{
				TextView tv = (TextView) findViewById(R.id.instructions_txt);
				tv.setText("Touch the correct answer to continue...");
			}

			this.questionContainer = (RelativeLayout) findViewById(R.id.question_container);
		}

		{
			this.questionCount = this.session.testQuestionCursor.getTestQuestionCount();
			if (app.isLiteVersion) {
				this.questionCount = 3;
			}

			{
				TextView tv = (TextView) findViewById(R.id.nav_prev_txt);
				tv.setOnTouchListener(
						new View.OnTouchListener() {
							public boolean onTouch(View v, MotionEvent event) {
								return onPreviousTouched(event.getAction());
							}
						}
				);
			}

			{
				TextView tv = (TextView) findViewById(R.id.nav_next_txt);
				tv.setOnTouchListener(
						new View.OnTouchListener() {
							public boolean onTouch(View v, MotionEvent event) {
								return onNextTouched(event.getAction());
							}
						}
				);
			}

		}

		{
			getLastNonConfigurationInstance();
		}

		{
			Cursor cursor;

			// Resumes after the answered questions: with 10 of 35 completed the test reopens at
			// index 10, the 11th question; when the completed count reaches questionCount it
			// starts again at 0.
			cursor = this.m_store.getCompletedTestQuestionsCursor(this.testId);
			if (cursor.getCount() < this.questionCount) {
				this.questionIndex = cursor.getCount();
			} else {
				this.questionIndex = 0;
			}
			cursor.close();
		}
		// Read before showQuestion, whose marking depends on it.
		this.syncInstant = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_sync_instant_test", false);
		this.showQuestion(this.questionIndex);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the end of the fade-out acts; by then a touch handler has already moved
		// questionIndex.
		if (animation == this.hideAnimation) {
			if (this.questionIndex < this.questionCount) {
				this.showQuestion(this.questionIndex);
				this.questionContainer.startAnimation(this.showAnimation);
			} else {
				// Past the last question the dialog cannot be dismissed without a choice: Review
				// restarts at the first question with stored choices still marked, Close finishes
				// the test in the session and opens the summary for the same testId.
				DialogInterface.OnClickListener onConfirm;
				DialogInterface.OnClickListener onClose;
				onConfirm = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						questionIndex = 0;
						showQuestion(questionIndex);
						questionContainer.startAnimation(showAnimation);
					}
				};
				onClose = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						session.finishTest();
						Intent intent;
						intent = new Intent(SampleTestActivity.this, SampleTestResultSummaryActivity.class);
						intent.putExtra("com.garnoto.app.AmateurRadioExam.SampleTest.testId", testId);
						startActivity(intent);
						dialog.cancel();
					}
				};
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					AlertDialog alertDialog;

					builder.setMessage("Do you want to change/confirm your answers ? Or close the quiz ?")
						.setCancelable(false)
						.setPositiveButton("Review", onConfirm)
						.setNegativeButton("Close", onClose);

					alertDialog = builder.create();
					alertDialog.show();
				}
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onResume() {
		super.onResume();
		// Rereads the preference so a change made in settings applies on return, then redraws the
		// current question, which reshuffles its answers; after onCreate this draws the starting
		// question a second time.
		this.syncInstant = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_sync_instant_test", false);
		this.showQuestion(this.questionIndex);

	}

}
