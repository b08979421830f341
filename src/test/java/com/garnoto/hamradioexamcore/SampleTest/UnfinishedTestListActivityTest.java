/*
 * Starts sample tests, leaves them through the Back dialog and checks the unfinished-test list
 * built from what was kept. startTest answers by tapping the first slot on successive questions,
 * back presses Back and then one dialog button, and row joins a list row's four texts for
 * matching. The test keeps two tests with one and two answers and drops an empty one. It then
 * resumes and discards the first and deletes the other by long press.
 */
package com.garnoto.hamradioexamcore.SampleTest;

import static com.garnoto.hamradioexamcore.AppStart.clickLatest;
import static com.garnoto.hamradioexamcore.AppStart.idle;
import static com.garnoto.hamradioexamcore.AppStart.next;
import static com.garnoto.hamradioexamcore.AppStart.text;
import static com.garnoto.hamradioexamcore.SampleTest.SampleTestActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import app.quiz.db.QuizDatabase;

import com.garnoto.hamradioexamcore.AmateurRadioExamActivity;
import com.garnoto.hamradioexamcore.AppStart;
import com.garnoto.hamradioexamextra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnfinishedTestListActivityTest {

	/** Main menu > Sample test, then touches the first answer of as many questions as asked. */
	static SampleTestActivity startTest(AmateurRadioExamActivity main, int answers) throws Exception {
		main.findViewById(R.id.sample_test_btn).performClick();
		SampleTestActivity t = next(main);
		for (int i = 0; i < answers; i++) {
			// instant feedback is off: the touched answer shows as selected
			assertEquals(R.drawable.question_answer_selected_txt_background, touch(t, R.id.answer1_txt));
		}
		return t;
	}

	/** Back, then the given button of the dialog it asks. */
	static void back(SampleTestActivity t, int which) {
		// As the test uses them, BUTTON_NEUTRAL is Continue, BUTTON_POSITIVE is Quit and Keep, and
		// BUTTON_NEGATIVE is Quit and Discard.
		t.onBackPressed();
		clickLatest(which);
	}

	static String row(ListView list, int i) {
		View row = list.getChildAt(i);
		// Fields joined with "|" so one regex or suffix checks the whole row.
		return text(row, R.id.date_txt) + "|" + text(row, R.id.time_txt) + "|"
				+ text(row, R.id.remainingquestioncount_txt) + "|" + text(row, R.id.completequestioncount_txt);
	}

	@Test
	public void keptTestsAreListedResumedAndDeleted() throws Exception {
		AmateurRadioExamActivity main = AppStart.launchWithPool();
		QuizDatabase store = main.m_store;

		// Continue stays on the test, Quit and Keep leaves it unfinished
		SampleTestActivity kept = startTest(main, 1);
		back(kept, DialogInterface.BUTTON_NEUTRAL);
		// Continue leaves the activity running; Quit and Keep then finishes it.
		assertFalse(kept.isFinishing());
		back(kept, DialogInterface.BUTTON_POSITIVE);
		assertTrue(kept.isFinishing());
		// a test with nothing answered is dropped without asking
		ShadowDialog.reset();
		SampleTestActivity empty = startTest(main, 0);
		empty.onBackPressed();
		assertNull(ShadowDialog.getLatestDialog());
		// No question rows remain, so the empty test was deleted.
		assertEquals(0, store.getTestQuestionsForTestCursor(empty.testId).getCount());
		// A second kept test, with two answered.
		back(startTest(main, 2), DialogInterface.BUTTON_POSITIVE);

		main.findViewById(R.id.unfinished_tests_btn).performClick();
		// Builds the list from the intent the menu started; setup brings it up to resumed.
		ActivityController<UnfinishedTestListActivity> screen = Robolectric.buildActivity(UnfinishedTestListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		UnfinishedTestListActivity unfinished = screen.get();
		ListView list = unfinished.findViewById(R.id.listactivity_list);
		assertEquals(2, list.getChildCount());
		// The test with one answer: 3 remain of 4. The date is a three-letter day and month, a
		// two-digit day and a four-digit year; the time is "at HH:MM".
		assertTrue(row(list, 0), row(list, 0).matches("\\w{3}, \\w{3} \\d\\d, \\d{4}\\|at \\d\\d:\\d\\d\\|3 remain of\\|4 questions"));
		assertTrue(row(list, 1).endsWith("|2 remain of|4 questions"));

		// a tap resumes the test at its first unanswered question
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Pausing and stopping the list, as a covering screen would, lets restart and resume
		// redraw it later.
		screen.pause().stop();
		SampleTestActivity resumed = next(unfinished);
		assertEquals(kept.testId, resumed.testId);
		// One answer was kept, so it reopens at question 2.
		assertEquals("Question 2 of 3", text(resumed, R.id.progress_txt));
		// Quit and Discard there deletes it, and the list drops it on return
		touch(resumed, R.id.answer1_txt);
		// Discard after one more answer deletes the test's rows.
		back(resumed, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, store.getTestQuestionsForTestCursor(kept.testId).getCount());
		// Returning refreshes the list; only the two-answer test remains.
		screen.restart().resume();
		idle();
		assertEquals(1, list.getChildCount());
		assertTrue(row(list, 0).endsWith("|2 remain of|4 questions"));

		// long-press > YES deletes it
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, list.getChildCount());
		assertEquals(0, store.getUnfinishedTestsCursor().getCount());
	}
}
