/*
 * Serves as the app's main menu: each on... handler takes the clicked View and starts one screen
 * with an explicit intent. At creation it builds a DatabaseUpdater over the store it inherits from
 * the ad activity base class, registers itself as the updater's listener, and then starts a check.
 * When the updater reports completion, the application reopens its store and this activity takes
 * the new instance, so every later handler works on the replaced pool. The sample-test handler is
 * the only one that writes to the store before it starts its screen.
 */
package com.garnoto.hamradioexamcore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.quiz.db.DatabaseUpdater;
import app.quiz.db.UpdateListener;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.HelpAndInfo.AboutActivity;
import com.garnoto.hamradioexamcore.HelpAndInfo.HelpInfoMenuActivity;
import com.garnoto.hamradioexamcore.HelpAndInfo.PrivacyPolicyActivity;
import com.garnoto.hamradioexamcore.HelpAndInfo.SystemInfoActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.ResultsAndRecomendsMenu;
import com.garnoto.hamradioexamcore.SampleTest.SampleTestActivity;
import com.garnoto.hamradioexamcore.SampleTest.UnfinishedTestListActivity;
import com.garnoto.hamradioexamcore.SectionQuiz.SelectASectionForQuizActivity;
import com.garnoto.hamradioexamcore.SectionQuiz.UnfinishedQuizListActivity;
import com.garnoto.hamradioexamcore.StudyASection.SelectASectionToStudyActivity;
import com.garnoto.hamradioexamcore.database.managementui.DatabaseManagementActivity;
import com.garnoto.hamradioexamextra.R;

/**
 * The launcher: the main menu. Each handler opens one screen. At start it checks the question pool
 * in the background, so a first run is offered the pool.
 */
public class AmateurRadioExamActivity extends AmateurRadioExamAdActivity implements UpdateListener {
	/**
	 * Null until onCreate runs, and set once there for the life of the activity.
	 */
	public DatabaseUpdater m_updater = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base class inflates the menu layout from these ids; the test shows that the shared
		// ad view ends up inside this layout.
		super.onCreateWithLayout(savedInstanceState, R.layout.main_menu, R.id.mymainlayout, R.id.content_container);
		m_updater = new DatabaseUpdater(this, m_store);
		// The listener is registered before the check starts, so no state change that the check
		// reports can be missed.
		m_updater.setListener(this);
		m_updater.checkForUpdates(true);
	}

	@Override
	public void onStateChanged(UpdateState state) {
		// Only completion matters here, and every other state leaves m_store unchanged.
		if (state == UpdateState.UPDATE_STATE_COMPLETE) {
			// Reopen the store so the new pool is used
			HamRadioExamCoreApp app = (HamRadioExamCoreApp) getApplication();
			// refreshStore replaces app.store, so the field must be read after this call; if it
			// were read before, the activity would keep the closed store.
			app.refreshStore();
			m_store = app.store;
		}
	}

	public void onStudyASection(View view) {
		startActivity(new Intent(this, SelectASectionToStudyActivity.class));
	}

	public void onSectionQuiz(View view) {
		startActivity(new Intent(this, SelectASectionForQuizActivity.class));
	}

	public void onUnfinishedQuizzes(View view) {
		startActivity(new Intent(this, UnfinishedQuizListActivity.class));
	}

	/**
	 * Builds a new sample test (one question from each group) and opens it.
	 */
	public void onSampleTest(View view) {
		// createTest inserts a new test into the store and returns its row id. The id travels as
		// an extra, so SampleTestActivity must read it under exactly the same key.
		long testId = m_store.wrapTestCursor(m_store.getAllTestsCursor()).createTest();
		Intent intent = new Intent(this, SampleTestActivity.class);
		intent.putExtra("com.garnoto.app.AmateurRadioExam.SampleTest.testId", testId);
		startActivity(intent);
	}

	public void onUnfinishedTests(View view) {
		startActivity(new Intent(this, UnfinishedTestListActivity.class));
	}

	public void onResultsAndRecomends(View view) {
		startActivity(new Intent(this, ResultsAndRecomendsMenu.class));
	}

	public void onHelpAndInfo(View view) {
		startActivity(new Intent(this, HelpInfoMenuActivity.class));
	}

	public void onAbout(View view) {
		startActivity(new Intent(this, AboutActivity.class));
	}

	public void onSystemInfo(View view) {
		startActivity(new Intent(this, SystemInfoActivity.class));
	}

	public void onPrivacyPolicy(View view) {
		startActivity(new Intent(this, PrivacyPolicyActivity.class));
	}

	public void onDatabaseManagement(View view) {
		startActivity(new Intent(this, DatabaseManagementActivity.class));
	}

	public void onSettings(View view) {
		startActivity(new Intent(this, SettingsActivity.class));
	}
}
