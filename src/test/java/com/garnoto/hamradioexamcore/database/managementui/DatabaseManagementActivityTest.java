/*
 * Exercises the database management screen against the QuizDatabase held on the application
 * object. Each test launches with the question pool, records one finished review of a group, opens
 * the screen, and then drives a button through its rationale dialog and a simulated permission
 * answer. The tests check that export writes a byte-for-byte copy of the personal database to a
 * folder named after the app in external storage, and that import swaps in a new store shared with
 * the activity and restores the exported history. They also check that a failed or missing import
 * keeps the current history, that sending attaches the exported copy, that denied permissions are
 * named in a toast, and that emptying history clears reviews, tests and recommendations but leaves
 * the pool.
 */
package com.garnoto.hamradioexamcore.database.managementui;

import static com.garnoto.hamradioexamcore.AppStart.click;
import static com.garnoto.hamradioexamcore.AppStart.latestDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import app.quiz.db.QuizDatabase;

import com.garnoto.hamradioexamcore.AmateurRadioExamActivity;
import com.garnoto.hamradioexamcore.AppStart;
import com.garnoto.hamradioexamcore.HamRadioExamCoreApp;
import com.garnoto.hamradioexamcore.HelpAndInfo.HelpAndInfoTest;
import com.garnoto.hamradioexamextra.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagementActivityTest {
	/**
	 * Set by openWithReviewOf. An import puts a new QuizDatabase in app.store, so the tests read
	 * app.store again after an import instead of keeping the old reference.
	 */
	HamRadioExamCoreApp app;

	/** Launches with the pool, adds a finished review of the group, and opens Database management. */
	DatabaseManagementActivity openWithReviewOf(String group) throws Exception {
		AmateurRadioExamActivity main = AppStart.launchWithPool();
		app = (HamRadioExamCoreApp) main.getApplication();
		addFinishedReview(group);
		main.findViewById(R.id.dbmanagement_btn).performClick();
		return AppStart.next(main);
	}

	void addFinishedReview(String group) {
		QuizDatabase.ReviewCursor reviews = app.store.wrapReviewCursor(app.store.getAllReviewsCursor());
		// createReview returns the new id, which must be stored in reviewId before finishReview so
		// that the review just made is the one that gets finished.
		reviews.reviewId = reviews.createReview(group);
		reviews.finishReview();
	}

	File backup(DatabaseManagementActivity db) {
		// The backup goes to external storage, in a folder named after the app, and has the same
		// file name as the live database.
		return new File(new File(Environment.getExternalStorageDirectory(), db.getString(R.string.app_name)), "personalHamTest.db");
	}

	/** Taps the button, says OK to the rationale, and answers the request as Android would. */
	void tapAndAnswer(DatabaseManagementActivity db, int button, String permission, boolean grant) {
		db.findViewById(button).performClick();
		// The rationale dialog has to be accepted before the permission request is made; that
		// request is then read back from the activity's shadow.
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.PermissionsRequest request = shadowOf(db).getLastRequestedPermission();
		assertArrayEquals(new String[] { permission }, request.requestedPermissions);
		if (grant)
			shadowOf(app).grantPermissions(permission);
		// Delivers the answer by calling the handler with the recorded request code and one result
		// per requested permission.
		db.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
	}

	@Test
	public void exportThenImportBringsTheSavedHistoryBack() throws Exception {
		DatabaseManagementActivity db = openWithReviewOf("E1A");
		tapAndAnswer(db, R.id.copy_db_to_storage_btn, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		// The export is compared byte for byte with the live database file.
		assertArrayEquals(Files.readAllBytes(db.getDatabasePath("personalHamTest.db").toPath()), Files.readAllBytes(backup(db).toPath()));

		// history made after the export is replaced by the exported one
		addFinishedReview("E9A");
		// The old store is kept to show that the import replaces the store object rather than
		// changing it in place.
		QuizDatabase before = app.store;
		tapAndAnswer(db, R.id.copy_db_from_storage_btn, Manifest.permission.READ_EXTERNAL_STORAGE, true);
		assertNotSame(before, app.store);
		// The activity must hold the same new store, so that later actions on this screen use the
		// imported data.
		assertSame(app.store, db.m_store);
		assertEquals(1, app.store.getCompletedReviewsForGroupCursor("E1A").getCount());
		// The E1A review comes back from the export, and the E9A review made after the export is
		// gone.
		assertEquals(0, app.store.getCompletedReviewsForGroupCursor("E9A").getCount());
	}

	@Test
	public void anImportWhoseCopyFailsKeepsTheHistory() throws Exception {
		DatabaseManagementActivity db = openWithReviewOf("E1A");
		// the backup's name is taken by a folder, which cannot be copied
		assertTrue(backup(db).mkdirs());
		tapAndAnswer(db, R.id.copy_db_from_storage_btn, Manifest.permission.READ_EXTERNAL_STORAGE, true);
		assertEquals(1, app.store.getCompletedReviewsForGroupCursor("E1A").getCount());
	}

	@Test
	public void sendDatabaseToDeveloperAttachesTheExportedCopy() throws Exception {
		DatabaseManagementActivity db = openWithReviewOf("E1A");
		// Granted beforehand, so sending asks for no permission and no rationale dialog appears.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		db.findViewById(R.id.send_db_btn).performClick();

		Intent send = HelpAndInfoTest.sentToDeveloper(db);
		// The stream extra is a file URI of the backup, and the byte match that follows shows that
		// sending exported the database first.
		assertEquals(Uri.fromFile(backup(db)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertArrayEquals(Files.readAllBytes(db.getDatabasePath("personalHamTest.db").toPath()), Files.readAllBytes(backup(db).toPath()));
	}

	@Test
	public void emptyHistoryLeavesNoQuizTestResultOrRecommendationButKeepsThePool() throws Exception {
		DatabaseManagementActivity db = openWithReviewOf("E1A");
		QuizDatabase store = app.store;
		// Leaves an unfinished review, then one unfinished and one finished test, so that each
		// kind of history row exists before the wipe.
		store.wrapReviewCursor(store.getAllReviewsCursor()).createReview("E9A");
		QuizDatabase.TestCursor tests = store.wrapTestCursor(store.getAllTestsCursor());
		tests.createTest();
		tests.testId = tests.createTest();
		tests.finishTest();
		// Table names are written as the schema spells them; the recommended question is the first
		// code of E1A.
		store.database.execSQL("INSERT INTO RECOMENDEDGROUPS (GROUPCODE, AVGSCORE) VALUES ('E1A', 0.5)");
		store.database.execSQL("INSERT INTO RECOMENDEDQUESTIONS (QUESTIONCODE, SCORE) VALUES (?, 5)", new Object[] { store.getQuestionCodesForGroup("E1A").get(0) });
		assertEquals(1, store.getRecommendedQuestionsCursor().getCount());

		db.findViewById(R.id.empty_history_btn).performClick();
		// Nothing is cleared until the confirmation dialog is accepted.
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);

		assertEquals(0, store.getUnfinishedReviewsCursor().getCount());
		assertEquals(0, store.getUnfinishedTestsCursor().getCount());
		assertEquals(0, store.getCompletedTestsCursor().getCount());
		assertEquals(0, store.getGroupsWithCompletedReviewsCursor().getCount());
		assertEquals(0, store.getRecommendedGroupsCursor().getCount());
		assertEquals(0, store.getRecommendedQuestionsCursor().getCount());
		// The per-question rows of reviews and tests are emptied too.
		for (String table : new String[] { "REVIEWQUESTIONS", "TESTQUESTIONS" })
			assertEquals(0, store.database.rawQuery("SELECT * FROM " + table, null).getCount());
		// PERSONALMETADATA keeps its single row, and the pool still has its four groups.
		assertEquals(1, store.database.rawQuery("SELECT * FROM PERSONALMETADATA", null).getCount());
		assertEquals(4, store.wrapGroupCursor(store.getGroupListCursor()).getGroupCount());
	}

	@Test
	public void deniedPermissionsAreNamedAndAnImportWithoutBackupKeepsTheHistory() throws Exception {
		DatabaseManagementActivity db = openWithReviewOf("E1A");
		// sending needs the exported copy, so it asks for write access first
		tapAndAnswer(db, R.id.send_db_btn, Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
		// The toast names the permission with the android.permission. prefix dropped.
		assertEquals("WRITE_EXTERNAL_STORAGE Denied", ShadowToast.getTextOfLatestToast());
		// A denied write means that no exported copy is made.
		assertFalse(backup(db).exists());
		tapAndAnswer(db, R.id.copy_db_from_storage_btn, Manifest.permission.READ_EXTERNAL_STORAGE, false);
		assertEquals("READ_EXTERNAL_STORAGE Denied", ShadowToast.getTextOfLatestToast());
		assertEquals(1, app.store.getCompletedReviewsForGroupCursor("E1A").getCount());

		// granted, but there is no backup to import: the current history stays
		tapAndAnswer(db, R.id.copy_db_from_storage_btn, Manifest.permission.READ_EXTERNAL_STORAGE, true);
		// No backup exists because the earlier write was denied, so the granted import finds
		// nothing and the E1A review remains.
		assertEquals(1, app.store.getCompletedReviewsForGroupCursor("E1A").getCount());
	}
}
