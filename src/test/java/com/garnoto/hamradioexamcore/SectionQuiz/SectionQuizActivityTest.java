/*
 * Tests the section quiz: choosing a group from SelectASectionForQuizActivity builds a quiz on a
 * worker, and each question's four answers are shuffled into slots. Each answer lands in
 * REVIEWQUESTIONS.CURRCHOICE under the quiz's reviewId. Helpers read QUESTIONS, ANSWERS and
 * REVIEWQUESTIONS with raw SQL and map a stored answer to its slot by text, so tests can answer
 * right or wrong whatever the shuffle. The tests follow the end dialog, summary, Back dialog,
 * resume point, unfinished-quiz list and the instant feedback setting. startQuiz, finishQuiz,
 * code, correctIdx and slotOf are public for use by other tests.
 */
package com.garnoto.hamradioexamcore.SectionQuiz;

import static com.garnoto.hamradioexamcore.AppStart.clickLatest;
import static com.garnoto.hamradioexamcore.AppStart.idle;
import static com.garnoto.hamradioexamcore.AppStart.idleAnimations;
import static com.garnoto.hamradioexamcore.AppStart.latestMessage;
import static com.garnoto.hamradioexamcore.AppStart.next;
import static com.garnoto.hamradioexamcore.AppStart.text;
import static com.garnoto.hamradioexamcore.AppStart.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.quiz.db.QuizDatabase;

import com.garnoto.hamradioexamcore.AmateurRadioExamActivity;
import com.garnoto.hamradioexamcore.AppStart;
import com.garnoto.hamradioexamcore.SettingsActivity;
import com.garnoto.hamradioexamcore.StudyASection.StudyAQuestionActivity;
import com.garnoto.hamradioexamextra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SectionQuizActivityTest {
	/**
	 * Screen slots in order; the text of slot i starts with its letter and ") ".
	 */
	static final int[] ANSWERS = { R.id.answer1_txt, R.id.answer2_txt, R.id.answer3_txt, R.id.answer4_txt };

	/** From the main menu, starts a quiz on the group at the position. */
	public static SectionQuizActivity startQuiz(AmateurRadioExamActivity main, int group) throws Exception {
		main.findViewById(R.id.section_quiz_btn).performClick();
		SelectASectionForQuizActivity groups = next(main);
		// Taps the list row at the given position; idle lets the worker build the quiz before next
		// picks up the started activity.
		shadowOf((ListView) groups.findViewById(R.id.listactivity_list)).performItemClick(group);
		idle();
		return next(groups);
	}

	public static String code(SectionQuizActivity quiz) {
		// The title is "CODE - body", so the code is what precedes the first " - ".
		return text(quiz, R.id.question_txt).split(" - ")[0];
	}

	public static int correctIdx(QuizDatabase store, String code) {
		// CORRECTIDX uses the same numbering as ANSWERS.SEQUENCE and CURRCHOICE, which slotOf and
		// the choice checks rely on.
		Cursor c = store.database.rawQuery("SELECT CORRECTIDX FROM QUESTIONS WHERE CODE=?", new String[] { code });
		c.moveToFirst();
		return c.getInt(0);
	}

	static int choiceOf(QuizDatabase store, long reviewId, String code) {
		// CURRCHOICE of this review's row for the question; -1 when the question was passed over.
		Cursor c = store.database.rawQuery("SELECT CURRCHOICE FROM REVIEWQUESTIONS WHERE REVIEWID=? AND QUESTIONCODE=?",
				new String[] { Long.toString(reviewId), code });
		c.moveToFirst();
		return c.getInt(0);
	}

	/** The screen slot that shows the stored answer, found by its text. */
	public static int slotOf(SectionQuizActivity quiz, int stored) {
		// Gets the body for the stored sequence, then the slot whose text after "X) " equals it;
		// stored 2 shown as B returns 1.
		Cursor c = quiz.m_store.database.rawQuery("SELECT BODY FROM ANSWERS WHERE QUESTIONCODE=? AND SEQUENCE=?",
				new String[] { code(quiz), Integer.toString(stored) });
		c.moveToFirst();
		for (int slot = 0; slot < 4; slot++) {
			if (text(quiz, ANSWERS[slot]).substring(3).equals(c.getString(0))) {
				return slot;
			}
		}
		// No slot shows that body.
		throw new AssertionError("answer not shown");
	}

	/** Takes a quiz on the group from the main menu, answering its 3 questions right or wrong, and closes it. */
	public static QuizResultSummaryActivity finishQuiz(AmateurRadioExamActivity main, int group, boolean... right) throws Exception {
		SectionQuizActivity quiz = startQuiz(main, group);
		for (boolean r : right) {
			// A wrong pick is (correct + 1) % 4, always another of the four stored answers:
			// correct 3 gives 0.
			int correct = correctIdx(quiz.m_store, code(quiz));
			touch(quiz.findViewById(ANSWERS[slotOf(quiz, r ? correct : (correct + 1) % 4)]));
			// Lets the fade finish and the next question show before the next touch.
			idleAnimations();
		}
		// After the last answer the end dialog is open; its negative button closes the quiz.
		clickLatest(DialogInterface.BUTTON_NEGATIVE);
		return next(quiz);
	}

	static int background(TextView view) {
		// The drawable resource the background was created from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void sectionQuizAnswerSkipGoBackFinishAndSummary() throws Exception {
		AmateurRadioExamActivity main = AppStart.launchWithPool();
		SectionQuizActivity quiz = startQuiz(main, 0);
		QuizDatabase store = quiz.m_store;
		// Three questions are counted.
		assertEquals("Question 1 of 3", text(quiz, R.id.progress_txt));
		String first = code(quiz);
		TextView right = quiz.findViewById(ANSWERS[slotOf(quiz, correctIdx(store, first))]);
		touch(right);
		// Instant feedback is off here, so the touch shows selected, not green.
		assertEquals(R.drawable.question_answer_selected_txt_background, background(right));
		// CURRCHOICE holds the stored index, not the slot.
		assertEquals(correctIdx(store, first), choiceOf(store, quiz.reviewId, first));
		idleAnimations();

		assertEquals("Question 2 of 3", text(quiz, R.id.progress_txt));
		String second = code(quiz);
		// a second touch during the fade-out is ignored
		touch(quiz.findViewById(R.id.nav_next_txt));
		// The second Next lands during the fade and is ignored: one step ends on question 3, with
		// nothing stored for the second.
		touch(quiz.findViewById(R.id.nav_next_txt));
		idleAnimations();
		assertEquals(-1, choiceOf(store, quiz.reviewId, second));
		assertEquals("Question 3 of 3", text(quiz, R.id.progress_txt));
		touch(quiz.findViewById(R.id.nav_prev_txt));
		idleAnimations();
		assertEquals(second, code(quiz));
		// A wrong stored index, one past the right one.
		int wrong = (correctIdx(store, second) + 1) % 4;
		touch(quiz.findViewById(ANSWERS[slotOf(quiz, wrong)]));
		idleAnimations();
		assertEquals(wrong, choiceOf(store, quiz.reviewId, second));
		String third = code(quiz);
		touch(quiz.findViewById(ANSWERS[slotOf(quiz, correctIdx(store, third))]));
		idleAnimations();

		// Answering the third question raises the end dialog.
		assertEquals("Do you want to change/confirm your answers ? Or close the quiz ?", latestMessage());
		clickLatest(DialogInterface.BUTTON_NEGATIVE);
		QuizResultSummaryActivity summary = next(quiz);
		TextView score = summary.findViewById(R.id.resultsummary_txt);
		// First and third right out of 4 questions gives 50.00%; the fourth was never shown. The
		// score shows in dark red.
		assertEquals("You scored 50.00% by answering 2 of the 4 questions correctly.", score.getText().toString());
		assertEquals(Color.argb(255, 127, 0, 0), score.getCurrentTextColor());
		// The description of the group at position 0.
		assertEquals("Operating privileges and band edges", text(summary, R.id.groupdesc_txt));
		ListView wrongList = summary.findViewById(R.id.listactivity_list);
		// Two rows: the wrong second question and the fourth, never asked.
		assertEquals(2, wrongList.getAdapter().getCount());
		// the wrong one and the one the lite cap left unanswered, with their text
		int row = text(wrongList.getChildAt(0), R.id.questioncode_txt).equals(second) ? 0 : 1;
		assertEquals(second, text(wrongList.getChildAt(row), R.id.questioncode_txt));
		String unanswered = text(wrongList.getChildAt(1 - row), R.id.questioncode_txt);
		// The other row is neither right answer; since the two rows differ, it is the unanswered
		// one.
		assertFalse(unanswered.equals(first) || unanswered.equals(third));
		// A loose check that the question text is shown.
		assertTrue(text(wrongList.getChildAt(row), R.id.questiontext_txt).endsWith("?"));

		// Tapping the wrong one opens study with its code first in the list; Back then returns to
		// group selection.
		shadowOf(wrongList).performItemClick(row);
		Intent study = shadowOf(summary).getNextStartedActivity();
		assertEquals(StudyAQuestionActivity.class.getName(), study.getComponent().getClassName());
		assertEquals(second, study.getStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList").get(0));
		summary.onBackPressed();
		assertEquals(SelectASectionForQuizActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aQuizIsBuiltForTheTappedGroupThoughTheListRedrawsMeanwhile() throws Exception {
		AmateurRadioExamActivity main = AppStart.launchWithPool();
		main.findViewById(R.id.section_quiz_btn).performClick();
		SelectASectionForQuizActivity groups = next(main);
		final ListView list = groups.findViewById(R.id.listactivity_list);
		final boolean[] building = { false };
		// the list binds another row while the worker builds the quiz
		groups.groups.cursor = new CursorWrapper(groups.groups.cursor) {
			public boolean moveToPosition(int position) {
				boolean moved = super.moveToPosition(position);
				if (building[0]) {
					building[0] = false;
					// A null convertView makes the adapter bind a fresh row at position 2.
					list.getAdapter().getView(2, null, list);
				}
				return moved;
			}
		};
		// Runs each async task inline, raising the flag just before it starts.
		ShadowPausedAsyncTask.overrideExecutor(task -> { building[0] = true; task.run(); });
		shadowOf(list).performItemClick(1);
		idle();
		// Position 1 is E1B; the quiz must keep the tapped group even though the cursor was moved.
		assertEquals("E1B", ((SectionQuizActivity) next(groups)).groupCode);
	}

	static int reviewRows(QuizDatabase store, long reviewId) {
		// One REVIEWS row plus one REVIEWQUESTIONS row per question; E1B gives 1 + 3 = 4.
		return store.database.rawQuery("SELECT ROWID FROM REVIEWS WHERE ROWID=? UNION ALL SELECT ROWID FROM REVIEWQUESTIONS WHERE REVIEWID=?",
				new String[] { Long.toString(reviewId), Long.toString(reviewId) }).getCount();
	}

	@Test
	public void backDeletesAnEmptyQuizAndAsksOnceOneIsAnswered() throws Exception {
		AmateurRadioExamActivity main = AppStart.launchWithPool();
		SectionQuizActivity quiz = startQuiz(main, 1);
		assertEquals(4, reviewRows(quiz.m_store, quiz.reviewId));
		// Back with nothing answered finishes at once and deletes every row of the review.
		quiz.onBackPressed();
		assertTrue(quiz.isFinishing());
		assertEquals(0, reviewRows(quiz.m_store, quiz.reviewId));

		// Clears the dialog record before the answered run.
		ShadowDialog.reset();
		quiz = startQuiz(main, 1);
		touch(quiz.findViewById(R.id.answer1_txt));
		idleAnimations();
		quiz.onBackPressed();
		assertEquals("Doy you want to keep this unfinished quiz ? Discard it ? Or continue with this quiz ?", latestMessage());
		// Continue keeps the quiz open; Discard then finishes it and deletes its rows.
		clickLatest(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(quiz.isFinishing());
		quiz.onBackPressed();
		clickLatest(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(quiz.isFinishing());
		assertEquals(0, reviewRows(quiz.m_store, quiz.reviewId));
	}

	@Test
	public void shuffledAnswersKeepTheRightSlotAndResumeFindsTheFirstUnanswered() throws Exception {
		AmateurRadioExamActivity main = AppStart.launchWithPool();
		SectionQuizActivity quiz = startQuiz(main, 2);
		// Shows the first question twenty times, checking each time that answerOrder maps the
		// right slot, correctIndex, to CORRECTIDX and that this slot shows the right body.
		for (int shown = 0; shown < 20; shown++) {
			quiz.showQuestion(0);
			int correct = correctIdx(quiz.m_store, code(quiz));
			assertEquals(correct, quiz.answerOrder[quiz.correctIndex]);
			assertEquals(quiz.correctIndex, slotOf(quiz, correct));
		}
		for (int slot = 0; slot < 4; slot++) {
			quiz.showQuestion(0);
			// answerOrder maps a slot to its stored index, and touching the slot must store that
			// index.
			int stored = quiz.answerOrder[slot];
			quiz.onAnswerTouch(android.view.MotionEvent.ACTION_UP, slot, ANSWERS[slot]);
			// Sets questionIndex back to 0 so the loop keeps answering the first question.
			quiz.questionIndex = 0;
			assertEquals(stored, choiceOf(quiz.m_store, quiz.reviewId, code(quiz)));
			idleAnimations();
		}

		// resume: at the first unanswered question, and at 0 once the counted ones are answered
		QuizDatabase.ReviewCursor review = quiz.m_store.wrapReviewCursor(quiz.m_store.getReviewByRowIdCursor(quiz.reviewId));
		// Group 2 (E9A) has six questions but three are counted: after one and two answers it
		// resumes at 1 and 2, and with all three answered at 0.
		int[] expected = { 1, 2, 0 };
		for (int answered = 1; answered <= 3; answered++) {
			review.moveToReview(0);
			review.reviewQuestionCursor.moveToReviewQuestion(answered - 1);
			// Stores choice 0 for the next question each pass; answers add up across passes.
			review.answerCurrentQuestion(0);
			Intent intent = new Intent(main, SectionQuizActivity.class);
			intent.putExtra("com.garnoto.app.AmateurRadioExam.StudyASection.reviewId", quiz.reviewId);
			// A fresh activity opened by reviewId chooses its own resume index.
			SectionQuizActivity resumed = Robolectric.buildActivity(SectionQuizActivity.class, intent).setup().get();
			assertEquals(expected[answered - 1], resumed.questionIndex);
		}
	}

	@Test
	public void unfinishedQuizzesListResumeAndDelete() throws Exception {
		AmateurRadioExamActivity main = AppStart.launchWithPool();
		SectionQuizActivity[] quizzes = new SectionQuizActivity[2];
		for (int i = 0; i < 2; i++) {
			// E1B, then E9A: one answer each, Quit and Keep
			quizzes[i] = startQuiz(main, i + 1);
			// The second slot, whatever answer it shows.
			touch(quizzes[i].findViewById(R.id.answer2_txt));
			idleAnimations();
			quizzes[i].onBackPressed();
			clickLatest(DialogInterface.BUTTON_POSITIVE);
			assertTrue(quizzes[i].isFinishing());
		}

		main.findViewById(R.id.unfinished_quizzes_btn).performClick();
		ActivityController<UnfinishedQuizListActivity> screen = Robolectric.buildActivity(UnfinishedQuizListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		UnfinishedQuizListActivity unfinished = screen.get();
		ListView list = unfinished.findViewById(R.id.listactivity_list);
		assertTrue(text(list.getChildAt(0), R.id.datetime_txt).contains(" at "));
		// E1B has 3 questions and E9A 6; one answer each leaves 2 and 5.
		assertRows(list, "E1B 2 remain of 3 questions", "E9A 5 remain of 6 questions");

		// resumed and kept again: each row keeps its own counts
		shadowOf(list).performItemClick(0);
		// Pausing and stopping lets restart and resume redraw the list later.
		screen.pause().stop();
		SectionQuizActivity resumed = next(unfinished);
		assertEquals(quizzes[0].reviewId, resumed.reviewId);
		// One answer was kept, so it reopens at question 2; kept again without answering, the
		// counts stay as they were.
		assertEquals("Question 2 of 3", text(resumed, R.id.progress_txt));
		resumed.onBackPressed();
		clickLatest(DialogInterface.BUTTON_POSITIVE);
		screen.restart().resume();
		idle();
		assertRows(list, "E1B 2 remain of 3 questions", "E9A 5 remain of 6 questions");

		// resumed and discarded: gone from the list on return
		shadowOf(list).performItemClick(1);
		screen.pause().stop();
		resumed = next(unfinished);
		resumed.onBackPressed();
		clickLatest(DialogInterface.BUTTON_NEGATIVE);
		screen.restart().resume();
		idle();
		assertRows(list, "E1B 2 remain of 3 questions");

		// Long press, then YES, deletes the last row.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		clickLatest(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
	}

	static void assertRows(ListView list, String... rows) {
		// Checks the child count, then each row's code, remaining and total texts joined by
		// spaces.
		assertEquals(rows.length, list.getChildCount());
		for (int i = 0; i < rows.length; i++) {
			View row = list.getChildAt(i);
			assertEquals(rows[i], text(row, R.id.group_code_txt) + " " + text(row, R.id.remainingquestioncount_txt) + " "
					+ text(row, R.id.completequestioncount_txt));
		}
	}

	@Test
	public void instantFeedbackSettingShowsRightOrWrongAtOnce() throws Exception {
		AmateurRadioExamActivity main = AppStart.launchWithPool();
		main.findViewById(R.id.settings_btn).performClick();
		SettingsActivity settings = next(main);
		// The first settings item; this test relies on it switching on instant feedback.
		shadowOf(settings.getListView()).performItemClick(0);
		settings.finish();

		SectionQuizActivity quiz = startQuiz(main, 1);
		TextView wrong = quiz.findViewById(ANSWERS[slotOf(quiz, (correctIdx(quiz.m_store, code(quiz)) + 1) % 4)]);
		touch(wrong);
		// A wrong touch shows red at once.
		assertEquals(R.drawable.question_answer_incorrect_txt_background, background(wrong));
		// Lets the quiz move on; the right answer of the next question then shows green.
		idleAnimations();
		TextView right = quiz.findViewById(ANSWERS[slotOf(quiz, correctIdx(quiz.m_store, code(quiz)))]);
		touch(right);
		assertEquals(R.drawable.question_answer_correct_txt_background, background(right));
	}
}
