/*
 * Starts the main menu under Robolectric and checks the shared state it reaches, then the screen
 * that each button opens. buttons and screens are parallel arrays: the button at index i must open
 * the class at index i. Each opened screen is read from the component name of the next started
 * intent. The sample test button is not in the arrays.
 */
package com.garnoto.hamradioexamcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.garnoto.hamradioexamcore.HelpAndInfo.AboutActivity;
import com.garnoto.hamradioexamcore.HelpAndInfo.HelpInfoMenuActivity;
import com.garnoto.hamradioexamcore.HelpAndInfo.PrivacyPolicyActivity;
import com.garnoto.hamradioexamcore.HelpAndInfo.SystemInfoActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.ResultsAndRecomendsMenu;
import com.garnoto.hamradioexamcore.SampleTest.UnfinishedTestListActivity;
import com.garnoto.hamradioexamcore.SectionQuiz.SelectASectionForQuizActivity;
import com.garnoto.hamradioexamcore.SectionQuiz.UnfinishedQuizListActivity;
import com.garnoto.hamradioexamcore.StudyASection.SelectASectionToStudyActivity;
import com.garnoto.hamradioexamcore.database.managementui.DatabaseManagementActivity;
import com.garnoto.hamradioexamextra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmateurRadioExamActivityTest {

	@Test
	public void startShowsTheMainMenuAndEachButtonOpensItsScreen() {
		// Unlike AppStart.launch, this does not force AsyncTasks to run inline.
		AmateurRadioExamActivity main = Robolectric.buildActivity(AmateurRadioExamActivity.class).setup().get();
		HamRadioExamCoreApp app = (HamRadioExamCoreApp) main.getApplication();
		// The menu must use the one store that the application holds.
		assertSame(app.store, main.m_store);
		assertTrue(app.isLiteVersion);
		// the shared ad view is moved into the menu's ad container
		assertSame(main.findViewById(R.id.ad_view), app.adView.getParent());

		int[] buttons = { R.id.study_btn, R.id.section_quiz_btn, R.id.unfinished_quizzes_btn,
				R.id.unfinished_tests_btn, R.id.results_btn, R.id.help_btn, R.id.about_btn,
				R.id.sysinfo_btn, R.id.privacy_btn, R.id.dbmanagement_btn, R.id.settings_btn };
		Class<?>[] screens = { SelectASectionToStudyActivity.class, SelectASectionForQuizActivity.class,
				UnfinishedQuizListActivity.class, UnfinishedTestListActivity.class, ResultsAndRecomendsMenu.class,
				HelpInfoMenuActivity.class, AboutActivity.class, SystemInfoActivity.class,
				PrivacyPolicyActivity.class, DatabaseManagementActivity.class, SettingsActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// Each call takes one intent off the queue, so every iteration sees only the intent
			// started by its own click.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}
}
