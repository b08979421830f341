/*
 * Drives the results and recommendations screens after quizzes and tests taken through the UI. It
 * also checks the store's scoring and recommendation rules on reviews written directly.
 * menuAfterQuizzes and finishTest build the history through the screens, and review writes a
 * finished review with chosen right, wrong and skipped answers and a set finish time.
 * keepRowCursors swaps in a store subclass that records the cursors the list rows ask for, so a
 * test can check each one was closed after the rows were drawn.
 */
package com.garnoto.hamradioexamcore.ResultsRecomends;

import static com.garnoto.hamradioexamcore.AppStart.clickLatest;
import static com.garnoto.hamradioexamcore.AppStart.idle;
import static com.garnoto.hamradioexamcore.AppStart.next;
import static com.garnoto.hamradioexamcore.AppStart.text;
import static com.garnoto.hamradioexamcore.SectionQuiz.SectionQuizActivityTest.correctIdx;
import static com.garnoto.hamradioexamcore.SectionQuiz.SectionQuizActivityTest.finishQuiz;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.quiz.db.QuizDatabase;

import com.garnoto.hamradioexamcore.AmateurRadioExamActivity;
import com.garnoto.hamradioexamcore.AppStart;
import com.garnoto.hamradioexamcore.HamRadioExamCoreApp;
import com.garnoto.hamradioexamcore.ResultsRecomends.GroupReviews.ResultsOfGroupReviewActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.GroupReviews.ReviewResultsForSpecificGroupActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.RecomendedGroups.RecomendedGroupsActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.RecomendedQuestions.RecomendedQuestionsActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.SampleTests.ResultsOfSampleTestsActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.Trends.TrendActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.Trends.TrendGraphView.TrendGraphView;
import com.garnoto.hamradioexamcore.SampleTest.SampleTestActivity;
import com.garnoto.hamradioexamcore.SampleTest.SampleTestActivityTest;
import com.garnoto.hamradioexamcore.StudyASection.StudyAQuestionActivity;
import com.garnoto.hamradioexamextra.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultsAndRecomendsTest {

	static ResultsAndRecomendsMenu openMenu(AmateurRadioExamActivity main) throws Exception {
		main.findViewById(R.id.results_btn).performClick();
		// AppStart.next builds the screen that the results button asked for.
		return next(main);
	}

	/** The first row scores 100 % in green, the second 33.33 % in red. */
	static void assertScores(ListView list) {
		// Both callers finish the all-right round first, so row 0 shows 100 % in green. Row 1
		// shows 1 of 3 right, 33.33 %, in red.
		assertEquals(2, list.getAdapter().getCount());
		TextView first = list.getChildAt(0).findViewById(R.id.percent_txt);
		TextView second = list.getChildAt(1).findViewById(R.id.percent_txt);
		assertEquals("100.00 %", first.getText().toString());
		assertEquals(color(R.color.CorrectAnswerGreen), first.getCurrentTextColor());
		assertEquals("33.33 %", second.getText().toString());
		assertEquals(color(R.color.WrongAnswerRed), second.getCurrentTextColor());
	}

	/** The app after quizzes on E1A at 100 % then 33 %, and on E9A at 100 %: its results menu. */
	static ResultsAndRecomendsMenu menuAfterQuizzes() throws Exception {
		AmateurRadioExamActivity main = AppStart.launchWithPool();
		// The booleans give each of the three answers as right or wrong. Index 0 takes E1A and
		// index 2 takes E9A, as the method comment says.
		finishQuiz(main, 0, true, true, true);
		finishQuiz(main, 0, true, false, false);
		finishQuiz(main, 2, true, true, true);
		return openMenu(main);
	}

	static int color(int id) {
		// This resolves a colour resource to the int that getCurrentTextColor returns.
		return ContextCompat.getColor(org.robolectric.RuntimeEnvironment.getApplication(), id);
	}

	@Test
	public void groupReviewResultsListDeleteAndTrend() throws Exception {
		ResultsAndRecomendsMenu menu = menuAfterQuizzes();
		menu.findViewById(R.id.group_review_results_btn).performClick();
		ResultsOfGroupReviewActivity groups = next(menu);
		ListView groupList = groups.findViewById(R.id.listactivity_list);
		// Only E1A and E9A have finished quizzes, so only they are listed.
		assertEquals(2, groupList.getAdapter().getCount());
		assertEquals("E1A", text(groupList.getChildAt(0), R.id.group_code_txt));
		assertEquals("2 complete quizes", text(groupList.getChildAt(0), R.id.quizcount_txt));
		assertEquals("Operating privileges and band edges", text(groupList.getChildAt(0), R.id.description_txt));

		shadowOf(groupList).performItemClick(0);
		ReviewResultsForSpecificGroupActivity results = next(groups);
		ListView list = results.findViewById(R.id.listactivity_list);
		assertScores(list);
		assertTrue(text(list.getChildAt(0), R.id.datetime_txt).contains(" at "));

		assertTrue(results.findViewById(R.id.trendbtn).isEnabled());
		results.findViewById(R.id.trendbtn).performClick();
		Intent trend = shadowOf(results).getNextStartedActivity();
		// The trend intent carries the scores as fractions: 1 for the first quiz and 1/3 for the
		// second.
		assertArrayEquals(new float[] { 1f, 1f / 3 }, trend.getFloatArrayExtra("com.garnoto.HamRadioExamCore.Results"), 0.001f);
		TrendActivity trendScreen = org.robolectric.Robolectric.buildActivity(TrendActivity.class, trend).setup().get();
		TrendGraphView graph = trendScreen.findViewById(R.id.graph_view);
		assertEquals("Trend for Group : E1A", graph.title);
		assertEquals(2, graph.results.length);

		// A long click offers to delete the row. Yes removes it from both the list and the store,
		// leaving one E1A review.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		clickLatest(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, results.m_store.getCompletedReviewsForGroupCursor("E1A").getCount());

		// one result is no trend
		shadowOf(groupList).performItemClick(1);
		ReviewResultsForSpecificGroupActivity single = next(groups);
		// With one result there is nothing to trend, so the button is disabled.
		assertFalse(single.findViewById(R.id.trendbtn).isEnabled());
	}

	/** Swaps in a store that keeps the cursors the rows count reviews and look titles up with. */
	static List<Cursor> keepRowCursors(HamRadioExamCoreApp app) {
		List<Cursor> kept = new ArrayList<>();
		// The screen opened next picks up this store, because app.store is replaced before the
		// button is clicked.
		app.store = new QuizDatabase(app) {
			@Override
			public Cursor getCompletedReviewsForGroupCursor(String groupCode) {
				// Each cursor is recorded and then returned unchanged, so the rows use exactly the
				// cursors the test checks.
				kept.add(super.getCompletedReviewsForGroupCursor(groupCode));
				return kept.get(kept.size() - 1);
			}

			@Override
			public Cursor getGroupByCodeCursor(String groupCode) {
				kept.add(super.getGroupByCodeCursor(groupCode));
				return kept.get(kept.size() - 1);
			}
		};
		return kept;
	}

	@Test
	public void groupListRowsCloseTheirCursors() throws Exception {
		ResultsAndRecomendsMenu menu = menuAfterQuizzes();
		List<Cursor> kept = keepRowCursors((HamRadioExamCoreApp) menu.getApplication());
		menu.findViewById(R.id.group_review_results_btn).performClick();
		ListView list = next(menu).findViewById(R.id.listactivity_list);
		assertEquals("2 complete quizes", text(list.getChildAt(0), R.id.quizcount_txt));
		// Requiring some cursors keeps the loop from passing with nothing to check.
		assertFalse(kept.isEmpty());
		for (Cursor cursor : kept)
			assertTrue(cursor.isClosed());

		kept.clear();
		menu.findViewById(R.id.recomended_groups_btn).performClick();
		list = next(menu).findViewById(R.id.listactivity_list);
		assertEquals("Operating privileges and band edges", text(list.getChildAt(0), R.id.grouptitle_txt));
		assertFalse(kept.isEmpty());
		for (Cursor cursor : kept)
			assertTrue(cursor.isClosed());
	}

	@Test
	public void recommendedGroupsAndQuestionsFromFinishedQuizzes() throws Exception {
		ResultsAndRecomendsMenu menu = menuAfterQuizzes();
		QuizDatabase store = menu.m_store;
		menu.findViewById(R.id.recomended_groups_btn).performClick();
		RecomendedGroupsActivity groups = next(menu);
		ListView list = groups.findViewById(R.id.listactivity_list);
		// E9A passed with 100 %: not a group to study
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("E1A", text(list.getChildAt(0), R.id.group_code_txt));
		assertEquals("Operating privileges and band edges", text(list.getChildAt(0), R.id.grouptitle_txt));
		TextView newest = list.getChildAt(0).findViewById(R.id.result0_score_txt);
		// result0 holds the newest score, 1 of 3 right, shown to one decimal in red.
		assertEquals("33.3", newest.getText().toString());
		assertEquals(color(R.color.WrongAnswerRed), newest.getCurrentTextColor());
		assertEquals("100.0", text(list.getChildAt(0), R.id.result1_score_txt));
		assertFalse(text(list.getChildAt(0), R.id.result1_date_txt).isEmpty());
		// E1A has only two scores, so the third slot is blank.
		assertEquals("", text(list.getChildAt(0), R.id.result2_score_txt));
		shadowOf(list).performItemClick(0);
		idle();
		Intent study = shadowOf(groups).getNextStartedActivity();
		assertEquals(StudyAQuestionActivity.class.getName(), study.getComponent().getClassName());
		// The study intent carries 4 question codes for E1A.
		assertEquals(4, study.getStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList").size());

		menu.findViewById(R.id.recomended_questions_btn).performClick();
		RecomendedQuestionsActivity questions = next(menu);
		list = questions.findViewById(R.id.listactivity_list);
		// the two questions answered wrong in the second quiz
		assertEquals(2, list.getAdapter().getCount());
		String code = text(list.getChildAt(0), R.id.group_code_txt);
		Cursor body = store.database.rawQuery("SELECT BODY FROM QUESTIONS WHERE CODE=?", new String[] { code });
		body.moveToFirst();
		// The row must show the question's BODY column as it is stored.
		assertEquals(body.getString(0), text(list.getChildAt(0), R.id.questbody_txt));
		ImageView thumb = list.getChildAt(0).findViewById(R.id.result0_img);
		// The newest answer to this question was wrong, so its thumbnail is the thumbs-down image.
		assertEquals(R.drawable.thumbs_dn, shadowOf(thumb.getDrawable()).getCreatedFromResId());
		shadowOf(list).performItemClick(0);
		study = shadowOf(questions).getNextStartedActivity();
		// The clicked question comes first in the study list.
		assertEquals(code, study.getStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList").get(0));
	}

	/** Takes a sample test from the main menu, answering its 3 questions right or wrong, and closes it. */
	static void finishTest(AmateurRadioExamActivity main, boolean... right) throws Exception {
		main.findViewById(R.id.sample_test_btn).performClick();
		// Each touch answers the current question right or wrong. Negative on the closing dialog
		// ends the test, and the next intent taken off the queue is discarded.
		SampleTestActivity test = next(main);
		for (boolean r : right) {
			SampleTestActivityTest.touch(test, SampleTestActivityTest.answerView(test, r));
		}
		clickLatest(DialogInterface.BUTTON_NEGATIVE);
		shadowOf(test).getNextStartedActivity();
	}

	@Test
	public void sampleTestResultsListAndTrend() throws Exception {
		AmateurRadioExamActivity main = AppStart.launchWithPool();
		finishTest(main, true, true, true);
		ResultsAndRecomendsMenu menu = openMenu(main);
		menu.findViewById(R.id.sample_test_results_btn).performClick();
		// A single test gives no trend.
		assertFalse(next(menu).findViewById(R.id.trendbtn).isEnabled());

		finishTest(main, true, false, false);
		menu.findViewById(R.id.sample_test_results_btn).performClick();
		ResultsOfSampleTestsActivity results = next(menu);
		ListView list = results.findViewById(R.id.listactivity_list);
		assertScores(list);
		// In this list the code field holds today's date and the time field holds hours and
		// minutes.
		assertEquals(new java.text.SimpleDateFormat("EEE, MMM dd, yyyy").format(new java.util.Date()), text(list.getChildAt(0), R.id.group_code_txt));
		assertTrue(text(list.getChildAt(0), R.id.datetime_txt).matches("\\d\\d:\\d\\d"));

		results.findViewById(R.id.trendbtn).performClick();
		Intent trend = shadowOf(results).getNextStartedActivity();
		assertEquals("Trend for Sample Exams", trend.getStringExtra("com.garnoto.HamRadioExamCore.Title"));
		assertArrayEquals(new float[] { 1f, 1f / 3 }, trend.getFloatArrayExtra("com.garnoto.HamRadioExamCore.Results"), 0.001f);
	}

	/** A finished review of the group with right and wrong answers on its first questions. */
	static long review(QuizDatabase store, String group, int right, int wrong, int skipped, long finished) {
		QuizDatabase.ReviewCursor reviews = store.wrapReviewCursor(store.getAllReviewsCursor());
		// Rewrapping by the new row id and moving to row 0 gives a cursor on this review alone.
		long id = reviews.createReview(group);
		reviews = store.wrapReviewCursor(store.getReviewByRowIdCursor(id));
		reviews.moveToReview(0);
		for (int q = 0; q < right + wrong + skipped; q++) {
			reviews.reviewQuestionCursor.moveToReviewQuestion(q);
			int correct = reviews.reviewQuestionCursor.questionCursor.correctIndex;
			// Question q gets the right index while q < right, the next index mod 4 while q <
			// right + wrong, and -1 for a skip. For example, with right=2, wrong=1 and correct=3,
			// the answers are 3, 3 and 0.
			reviews.answerCurrentQuestion(q < right ? correct : q < right + wrong ? (correct + 1) % 4 : -1);
		}
		reviews.finishReview();
		// Setting FINISHTS fixes which reviews count as newest.
		store.database.execSQL("UPDATE REVIEWS SET FINISHTS=? WHERE ROWID=?", new Object[] { finished, id });
		return id;
	}

	@Test
	public void scoresAndRecommendationRules() throws Exception {
		AmateurRadioExamActivity main = AppStart.launchWithPool();
		QuizDatabase store = main.m_store;

		// a score is the share of the answered questions answered right; a skipped one counts as
		// answered wrong, one never reached does not count
		long id = review(store, "E9A", 3, 0, 0, 1000L);
		QuizDatabase.ReviewCursor reviews = store.wrapReviewCursor(store.getReviewByRowIdCursor(id));
		reviews.moveToReview(0);
		assertEquals(1f, reviews.getCorrectFraction(), 0.001f);
		id = review(store, "E9A", 2, 0, 1, 1001L);
		reviews = store.wrapReviewCursor(store.getReviewByRowIdCursor(id));
		reviews.moveToReview(0);
		// Two right and one skipped gives 2/3; questions never reached are left out.
		assertEquals(2f / 3, reviews.getCorrectFraction(), 0.001f);
		QuizDatabase.TestCursor tests = store.wrapTestCursor(store.getAllTestsCursor());
		tests.testId = tests.createTest();
		tests = store.wrapTestCursor(store.getTestByRowIdCursor(tests.testId));
		tests.moveToTest(0);
		// Only the one answered question counts, so a single right answer scores 1.
		tests.answerCurrentQuestion(tests.testQuestionCursor.questionCursor.correctIndex);
		assertEquals(1f, tests.getCorrectFraction(), 0.001f);
		// Clearing the history lets the rules below start empty.
		store.database.execSQL("DELETE FROM REVIEWS");
		store.database.execSQL("DELETE FROM REVIEWQUESTIONS");
		store.database.execSQL("DELETE FROM TESTQUESTIONS");

		// groups: the mean of the last three scores, kept when one is under the pass mark,
		// weakest first
		review(store, "E9A", 1, 1, 0, 2000L);
		review(store, "E9A", 1, 1, 0, 2001L);
		review(store, "E9A", 1, 1, 0, 2002L);
		review(store, "E1A", 2, 1, 0, 2003L);
		review(store, "E1B", 3, 0, 0, 2004L);
		review(store, "E9B", 3, 0, 0, 2005L);
		review(store, "E9B", 2, 1, 0, 1500L);
		store.updateRecommendedGroups();
		QuizDatabase.RecommendedGroupCursor groups = store.wrapRecommendedGroupCursor(store.getRecommendedGroupsCursor());
		assertEquals(3, groups.getRecommendedGroupCount());
		groups.moveToRecommendedGroup(0);
		assertEquals("E9A", groups.groupCode);
		assertEquals(0.5f, groups.avgScore, 0.001f);
		groups.moveToRecommendedGroup(1);
		assertEquals("E1A", groups.groupCode);
		groups.moveToRecommendedGroup(2);
		assertEquals("E9B", groups.groupCode);
		assertEquals(1f, groups.score0, 0.001f);
		// E9B has two scores, so its empty third slot reads -10.
		assertEquals(-10f, groups.score2, 0.001f);

		// questions: the last three answers weigh 5, 3 and 1, newest first, wrong adds and right
		// takes away; kept only when the sum is positive
		store.database.execSQL("DELETE FROM REVIEWQUESTIONS");
		String[][] histories = { { "w", "r", "w" }, { "r", "w", "w" }, { "w", "w", "r", "r" } };
		String[] codes = { "E1A01", "E1A02", "E1A03" };
		for (int q = 0; q < codes.length; q++) {
			int correct = correctIdx(store, codes[q]);
			for (int a = 0; a < histories[q].length; a++) {
				// ANSWERED is 10000 - a, so a=0 is the newest answer. E1A01 (w,r,w) sums 5-3+1=3.
				// E1A02 (r,w,w) sums -5+3+1=-1 and is dropped. E1A03 takes only its newest three,
				// w,w,r, so 5+3-1=7.
				store.database.execSQL("INSERT INTO TESTQUESTIONS (TESTID, QUESTIONCODE, SEQUENCE, RESULT, ANSWERED, CURRCHOICE) VALUES (99, ?, 0, 1, ?, ?)",
						new Object[] { codes[q], 10000L - a, histories[q][a].equals("r") ? correct : (correct + 1) % 4 });
			}
		}
		store.updateRecommendedQuestions();
		QuizDatabase.RecommendedQuestionCursor questions = store.wrapRecommendedQuestionCursor(store.getRecommendedQuestionsCursor());
		assertEquals(2, questions.getRecommendedQuestionCount());
		questions.moveToRecommendedQuestion(0);
		// The highest sum comes first. result0 is 1 for the newest wrong answer, and result2 is 0
		// for the right one.
		assertEquals("E1A03", questions.questionCode);
		assertEquals(1, questions.result0);
		assertEquals(0, questions.result2);
		questions.moveToRecommendedQuestion(1);
		assertEquals("E1A01", questions.questionCode);
		Cursor score = store.database.rawQuery("SELECT SCORE FROM RECOMENDEDQUESTIONS WHERE QUESTIONCODE=?", new String[] { "E1A01" });
		score.moveToFirst();
		assertEquals(3, score.getInt(0));
	}
}
