/*
 * Drives the sample-test screen under Robolectric from the main menu and checks what it shows and
 * stores against its QuizDatabase. Answers are read through the store's cursors, and the chosen
 * answer straight from TESTQUESTIONS.CURRCHOICE. The helpers take a question's code from its title
 * and find the view showing the right or a wrong answer by matching its text. They tap views so
 * the feedback background is read before the main looper runs the fade and the move to the next
 * question. The tests cover a whole answered, reviewed and closed test with its summary, a double
 * tap during the fade, and resuming a kept test.
 */
package com.garnoto.hamradioexamcore.SampleTest;

import static com.garnoto.hamradioexamcore.AppStart.next;
import static com.garnoto.hamradioexamcore.AppStart.text;
import static com.garnoto.hamradioexamcore.SectionQuiz.SectionQuizActivityTest.correctIdx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.quiz.db.QuizDatabase;

import com.garnoto.hamradioexamcore.AmateurRadioExamActivity;
import com.garnoto.hamradioexamcore.AppStart;
import com.garnoto.hamradioexamcore.StudyASection.StudyAQuestionActivity;
import com.garnoto.hamradioexamextra.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SampleTestActivityTest {
	/**
	 * Screen slots in order; slot i is labelled with "ABCD".charAt(i) and ") ", so substring(3) of
	 * its text is the answer body.
	 */
	static final int[] ANSWERS = { R.id.answer1_txt, R.id.answer2_txt, R.id.answer3_txt, R.id.answer4_txt };

	static int background(Activity a, int id) {
		// The drawable resource the background was created from, compared with R.drawable ids; it
		// reads the view's state without touching it.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Touches a view as a finger does; returns the background it shows at once, then lets the fade run out. */
	public static int touch(Activity a, int id) {
		View view = a.findViewById(id);
		// A down then an up, as a finger sends them, so the view's touch handling sees a whole
		// tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Read before idling to catch the immediate red, green or selected background; once the
		// looper runs, the screen may already show the next question.
		int shown = shadowOf(view.getBackground()).getCreatedFromResId();
		// Two seconds of main-looper time lets the posted fade and question change finish before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shown;
	}

	static String code(SampleTestActivity t) {
		// The title reads "CODE - body" (checked in the first test), so the part before the first
		// " - " is the code.
		return text(t, R.id.question_txt).split(" - ")[0];
	}

	/** The body of the question's answer with the given stored index. */
	static String answer(QuizDatabase store, String code, int index) {
		// A cursor position here is treated as the stored answer index, the same numbering
		// CURRCHOICE and CORRECTIDX use, as the choice checks below rely on.
		Cursor c = store.getAnswersByQuestionCursor(code);
		c.moveToPosition(index);
		return c.getString(c.getColumnIndex("BODY"));
	}

	/** The answer view showing the right answer, or the first one showing a wrong one. */
	public static int answerView(SampleTestActivity t, boolean right) {
		// Gets the right answer's body from CORRECTIDX, then the view whose text ends with ") "
		// and that body. With right false, the first view not matching wins: a right answer in C
		// gives answer3_txt for true and answer1_txt for false.
		String body = answer(t.m_store, code(t), correctIdx(t.m_store, code(t)));
		for (int id : ANSWERS) {
			if (text(t, id).endsWith(") " + body) == right) {
				return id;
			}
		}
		// No view matched; the message carries the question code.
		throw new AssertionError(code(t));
	}

	static int choice(QuizDatabase store, long testId, String code) {
		// CURRCHOICE of this test's row for the question; -1 for a question passed over with Next.
		Cursor c = store.database.rawQuery("SELECT CURRCHOICE FROM TESTQUESTIONS WHERE TESTID=? AND QUESTIONCODE=?",
				new String[] { "" + testId, code });
		c.moveToFirst();
		return c.getInt(0);
	}

	@Test
	public void sampleTestFromTheMenuIsAnsweredFinishedAndSummed() throws Exception {
		AmateurRadioExamActivity main = AppStart.launchWithPool();
		// Turns on instant feedback, so touched answers show red or green here instead of the
		// selected background.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_sync_instant_test", true).commit();
		main.findViewById(R.id.sample_test_btn).performClick();
		SampleTestActivity t = next(main);
		QuizDatabase store = t.m_store;
		// The test holds four questions while the progress counts three; the fourth is never shown
		// and still counts in the score.
		assertEquals(4, store.getTestQuestionsForTestCursor(t.testId).getCount());
		assertEquals(1, store.getUnfinishedTestsCursor().getCount());

		// the first question and its four answers, shuffled into A) to D)
		assertEquals("Question 1 of 3", text(t, R.id.progress_txt));
		String q1 = code(t);
		// Loads questionCursor for the code so its body can be compared.
		store.openQuestion(q1);
		assertEquals(q1 + " - " + store.questionCursor.body, text(t, R.id.question_txt));
		HashSet<String> shown = new HashSet<String>();
		for (int i = 0; i < 4; i++) {
			// Each slot carries its letter; the set equality below proves all four stored answers
			// appear once, in some order.
			assertTrue(text(t, ANSWERS[i]).startsWith("ABCD".charAt(i) + ") "));
			shown.add(text(t, ANSWERS[i]).substring(3));
		}
		assertEquals(new HashSet<String>(Arrays.asList(answer(store, q1, 0), answer(store, q1, 1), answer(store, q1, 2), answer(store, q1, 3))), shown);

		// a wrong answer shows red at once and stores its own index
		int wrong = answerView(t, false);
		String touched = text(t, wrong).substring(3);
		// touch returns the immediate background and also lets the screen move on to question 2.
		assertEquals(R.drawable.question_answer_incorrect_txt_background, touch(t, wrong));
		// CURRCHOICE maps back to the touched body, so it holds the stored index, not the screen
		// slot.
		assertEquals(touched, answer(store, q1, choice(store, t.testId, q1)));

		// Next skips, Previous goes back, the right answer shows green
		assertEquals("Question 2 of 3", text(t, R.id.progress_txt));
		String q2 = code(t);
		touch(t, R.id.nav_next_txt);
		// Next moved on without storing a choice.
		assertEquals(-1, choice(store, t.testId, q2));
		assertEquals("Question 3 of 3", text(t, R.id.progress_txt));
		touch(t, R.id.nav_prev_txt);
		assertEquals(q2, code(t));
		// Previous is back on q2; its right answer shows green and stores CORRECTIDX.
		assertEquals(R.drawable.question_answer_correct_txt_background, touch(t, answerView(t, true)));
		assertEquals(correctIdx(store, q2), choice(store, t.testId, q2));
		String q3 = code(t);
		// Answering the third and last counted question raises the end dialog.
		touch(t, answerView(t, false));

		// the lite cap ends the test after 3; Review starts again with the stored answers shown
		AlertDialog end = (AlertDialog) ShadowDialog.getLatestDialog();
		end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle();
		assertEquals("Question 1 of 3", text(t, R.id.progress_txt));
		// Only the body touched on q1 carries the incorrect background; the others are plain.
		for (int id : ANSWERS) {
			assertEquals(text(t, id).substring(3).equals(touched) ? R.drawable.question_answer_incorrect_txt_background
					: R.drawable.question_answer_txt_background, background(t, id));
		}
		// Three Nexts pass the last counted question and raise the end dialog again; its negative
		// button closes.
		for (int i = 0; i < 3; i++) {
			touch(t, R.id.nav_next_txt);
		}
		end = (AlertDialog) ShadowDialog.getLatestDialog();
		end.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppStart.idle();

		// Close finishes the test; the summary gives the score and the wrong questions
		assertEquals(0, store.getUnfinishedTestsCursor().getCount());
		SampleTestResultSummaryActivity summary = next(t);
		TextView score = summary.findViewById(R.id.resultsummary_txt);
		// One of four right (q2) gives 25.00%: q1 and q3 are wrong and the fourth was never shown.
		// This score shows in dark red.
		assertEquals("You scored 25.00% by answering 1 of the 4 questions correctly.", score.getText().toString());
		assertEquals(Color.argb(0xff, 127, 0, 0), score.getCurrentTextColor());
		ListView list = summary.findViewById(R.id.listactivity_list);
		HashSet<String> listed = new HashSet<String>();
		View q1Row = null;
		// Each row's text must match the stored question body; q1's row is kept for the tap below.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			String code = text(row, R.id.questioncode_txt);
			store.openQuestion(code);
			assertEquals(store.questionCursor.body, text(row, R.id.questiontext_txt));
			listed.add(code);
			q1Row = code.equals(q1) ? row : q1Row;
		}
		// The wrong q1 and q3 are listed and the right q2 is not; any other row is left unchecked.
		assertTrue(listed.containsAll(Arrays.asList(q1, q3)) && !listed.contains(q2));

		// tapping a wrong question opens it in the study screen; Back returns to the main menu
		list.performItemClick(q1Row, list.indexOfChild(q1Row), 0);
		Intent study = shadowOf(summary).getNextStartedActivity();
		assertEquals(StudyAQuestionActivity.class.getName(), study.getComponent().getClassName());
		assertEquals(Arrays.asList(q1), study.getStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList"));
		// Back goes to the main menu with FLAG_ACTIVITY_CLEAR_TOP rather than to the test.
		summary.onBackPressed();
		Intent back = shadowOf(summary).getNextStartedActivity();
		assertEquals(AmateurRadioExamActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void aSecondTouchDuringTheFadeOutSkipsNoQuestion() throws Exception {
		AmateurRadioExamActivity main = AppStart.launchWithPool();
		main.findViewById(R.id.sample_test_btn).performClick();
		SampleTestActivity t = next(main);
		// AppStart.touch taps without idling, so the second tap lands while the first fade is
		// pending; ending on question 2 shows it was ignored.
		AppStart.touch(t.findViewById(R.id.answer1_txt));
		AppStart.touch(t.findViewById(R.id.answer2_txt));
		AppStart.idleAnimations();
		assertEquals("Question 2 of 3", text(t, R.id.progress_txt));
		// The same for two Previous taps: one step back.
		AppStart.touch(t.findViewById(R.id.nav_prev_txt));
		AppStart.touch(t.findViewById(R.id.nav_prev_txt));
		AppStart.idleAnimations();
		assertEquals("Question 1 of 3", text(t, R.id.progress_txt));
	}

	@Test
	public void aKeptTestResumesAtItsFirstUnansweredQuestionAndAtTheFirstOnceAllAreAnswered() throws Exception {
		AmateurRadioExamActivity main = AppStart.launchWithPool();
		QuizDatabase store = main.m_store;
		// Creates a test straight in the store and opens it by id, without the menu.
		long testId = store.wrapTestCursor(store.getAllTestsCursor()).createTest();
		QuizDatabase.TestCursor test = store.wrapTestCursor(store.getTestByRowIdCursor(testId));
		// Positions the wrapper on the new test so testQuestionCursor walks its questions.
		test.moveToTest(0);
		Intent open = new Intent(main, SampleTestActivity.class).putExtra("com.garnoto.app.AmateurRadioExam.SampleTest.testId", testId);
		// Expected resume position per count answered: the first unanswered question, or 0 once
		// all three counted ones are answered.
		int[] resumeAt = { 0, 1, 2, 0 };
		for (int answered = 0; answered <= 3; answered++) {
			if (answered > 0) {
				test.testQuestionCursor.moveToTestQuestion(answered - 1);
				// Stores choice 1 for question answered - 1; answers add up across passes.
				test.answerCurrentQuestion(1);
			}
			// A fresh activity each pass, so the resume point is chosen anew from the stored
			// choices.
			SampleTestActivity t = Robolectric.buildActivity(SampleTestActivity.class, open).setup().get();
			assertEquals("Question " + (resumeAt[answered] + 1) + " of 3", text(t, R.id.progress_txt));
			test.testQuestionCursor.moveToTestQuestion(resumeAt[answered]);
			// The shown question is the test question at that position.
			assertEquals(test.testQuestionCursor.questionCode, code(t));
			if (answered == 3) {
				// the stored answer shows as selected (instant feedback is off)
				for (int id : ANSWERS) {
					// Stored index 1's body shows selected and every other slot is plain.
					assertEquals(text(t, id).substring(3).equals(answer(store, code(t), 1)) ? R.drawable.question_answer_selected_txt_background
							: R.drawable.question_answer_txt_background, background(t, id));
				}
			}
		}
	}
}
