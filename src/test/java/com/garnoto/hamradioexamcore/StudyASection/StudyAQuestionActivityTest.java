/*
 * Drives the study flow through the screens: it launches with the question pool loaded, opens the
 * group list from the study button, picks the third group and steps through its six questions. For
 * each question it checks the progress text, the question code prefix, that a figure appears only
 * on the last question, and that only the right answer's view has the correct-answer background. A
 * wrong touch must leave the question in place, and two quick touches of the right answer must
 * advance by exactly one. After the sixth question the activity finishes.
 */
package com.garnoto.hamradioexamcore.StudyASection;

import static com.garnoto.hamradioexamcore.AppStart.idle;
import static com.garnoto.hamradioexamcore.AppStart.idleAnimations;
import static com.garnoto.hamradioexamcore.AppStart.next;
import static com.garnoto.hamradioexamcore.AppStart.text;
import static com.garnoto.hamradioexamcore.AppStart.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.garnoto.hamradioexamcore.AmateurRadioExamActivity;
import com.garnoto.hamradioexamcore.AppStart;
import com.garnoto.hamradioexamextra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudyAQuestionActivityTest {
	/**
	 * Answer views in display order, so index a matches choice A to D and the indexes in right[]
	 * below.
	 */
	static final int[] ANSWERS = { R.id.answer1_txt, R.id.answer2_txt, R.id.answer3_txt, R.id.answer4_txt };

	@Test
	public void studyAGroupWalksItsQuestionsWithTheRightAnswerMarked() throws Exception {
		AmateurRadioExamActivity main = AppStart.launchWithPool();
		main.findViewById(R.id.study_btn).performClick();
		SelectASectionToStudyActivity groups = next(main);
		ListView list = groups.findViewById(R.id.listactivity_list);
		assertEquals(4, list.getAdapter().getCount());
		// Position 2 is the E9A row; its code, count and description cells are read from the
		// laid-out child view.
		assertEquals("E9A", text(list.getChildAt(2), R.id.group_code_txt));
		assertEquals("6 questions", text(list.getChildAt(2), R.id.questioncount_txt));
		assertEquals("Antenna gain, efficiency and resistance", text(list.getChildAt(2), R.id.description_txt));

		shadowOf(list).performItemClick(2);
		// Lets the click's start of the study activity run so that next() can pick it up.
		idle();
		StudyAQuestionActivity study = next(groups);
		String[] codes = { "E9A01", "E9A02", "E9A03", "E9A04", "E9A05", "E9A06" };
		// right[q] is the zero-based correct answer for codes[q]; for example 2 for E9A01 means
		// answer C.
		int[] right = { 2, 0, 1, 3, 2, 0 };
		for (int q = 0; q < codes.length; q++) {
			assertEquals("Question " + (q + 1) + " of 6", text(study, R.id.progress_txt));
			assertTrue(text(study, R.id.question_txt).startsWith(codes[q] + " - "));
			assertTrue(text(study, R.id.answer1_txt).startsWith("A) "));
			ImageView figure = study.findViewById(R.id.question_figure);
			if (q == 5) {
				assertNotNull(figure.getDrawable());
			} else {
				assertNull(figure.getDrawable());
			}
			for (int a = 0; a < 4; a++) {
				// getCreatedFromResId gives the drawable resource the background was built from,
				// so the test sees which answer is marked without comparing pixels.
				int background = shadowOf(study.findViewById(ANSWERS[a]).getBackground()).getCreatedFromResId();
				assertEquals(a == right[q] ? R.drawable.question_answer_correct_txt_background
						: R.drawable.question_answer_txt_background, background);
			}
			// a wrong answer does nothing
			touch(study.findViewById(ANSWERS[(right[q] + 1) % 4]));
			// The wrong answer touched above is (right[q] + 1) % 4, which wraps 3 to 0: for E9A04,
			// right is 3, so answer A is touched. After the animations run, the same question must
			// still be shown.
			idleAnimations();
			assertTrue(text(study, R.id.question_txt).startsWith(codes[q] + " - "));
			// a second touch during the fade-out skips no question
			touch(study.findViewById(ANSWERS[right[q]]));
			touch(study.findViewById(ANSWERS[right[q]]));
			// The second touch lands while the first one's fade-out runs; the loop's next pass
			// checks that the question is q + 1 and not q + 2.
			idleAnimations();
		}
		// The sixth correct answer closes the activity instead of showing a seventh question.
		assertTrue(study.isFinishing());
	}
}
