/*
 * Tests DatabaseUpdater in two ways. End to end, it launches the app with AsyncTasks run inline
 * and answers its dialogs, then checks the installed pool's groups, question counts, image file
 * and the METADATA shown on the About screen. Unit by unit, it sets the updater's status, manifest
 * entries or manifest JSON directly and calls computeDatabaseState, computeAvailability or
 * parseManifest. The unit tests pin the rules that decide a pool's state from its validity window
 * and schema version, and that decide which manifest entry is offered.
 */
package app.quiz.db;

import static com.garnoto.hamradioexamcore.AppStart.click;
import static com.garnoto.hamradioexamcore.AppStart.idle;
import static com.garnoto.hamradioexamcore.AppStart.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garnoto.hamradioexamcore.AmateurRadioExamActivity;
import com.garnoto.hamradioexamcore.AppStart;
import com.garnoto.hamradioexamcore.HamRadioExamCoreApp;
import com.garnoto.hamradioexamcore.HelpAndInfo.AboutActivity;
import com.garnoto.hamradioexamextra.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pool.PoolEntry;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpdaterTest {
	/**
	 * This is one day in seconds, the unit of the validity fields.
	 */
	static final long DAY = 86400L;

	static String message(AlertDialog dialog) {
		// AlertDialog shows its message in the android.R.id.message text view.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void firstRunOffersThePoolAndYesInstallsIt() {
		AmateurRadioExamActivity main = AppStart.launch();
		AlertDialog prompt = latestDialog();
		assertTrue(message(prompt).startsWith("You must download a question pool"));
		// Saying Yes installs the pool, and completion then runs onStateChanged on the main
		// activity.
		click(prompt, DialogInterface.BUTTON_POSITIVE);

		HamRadioExamCoreApp app = (HamRadioExamCoreApp) main.getApplication();
		// The same instance shows that onStateChanged refreshed the store and copied the new one
		// back.
		assertSame(app.store, main.m_store);
		assertEquals(4, app.store.wrapGroupCursor(app.store.getGroupListCursor()).getGroupCount());
		assertEquals(6, app.store.getQuestionCodesForGroup("E9A").size());
		assertTrue(new File(main.getFilesDir(), "E9-1.png").length() > 0);

		// with the pool current, the check at the next start shows nothing
		ShadowDialog.reset();
		AppStart.launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aboutInstallsThePoolShowsItAndThenReportsUpToDate() {
		AppStart.launch();
		// Declining the first-run prompt leaves no pool installed, so the About check has one to
		// install.
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.check_updates_btn).performClick();
		// Idling lets the finished check post its dialog on the main looper before the dialog is
		// read.
		idle();
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);

		assertEquals("2024-07-01", ((TextView) about.findViewById(R.id.about_db_valid_from_text)).getText().toString());
		assertEquals("2028-06-30", ((TextView) about.findViewById(R.id.about_db_valid_to_text)).getText().toString());
		assertEquals("4", ((TextView) about.findViewById(R.id.about_db_element_text)).getText().toString());
		assertEquals("Extra Class Sample Pool 2024-2028", ((TextView) about.findViewById(R.id.about_db_description_text)).getText().toString());
		assertEquals("2024.167.12", ((TextView) about.findViewById(R.id.about_db_build_text)).getText().toString());

		ShadowDialog.reset();
		about.findViewById(R.id.check_updates_btn).performClick();
		idle();
		assertEquals("Your existing question pool is up to date. There are no updates available.", message(latestDialog()));
	}

	@Test
	public void closingAboutCancelsARunningCheck() {
		AppStart.launch();
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		List<Runnable> waiting = new ArrayList<>();
		// Tasks are queued into the list and never run, so the check is still pending when the
		// activity is destroyed; the destroy must cancel manifestTask.
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		about.get().findViewById(R.id.check_updates_btn).performClick();
		about.pause().stop().destroy();
		assertTrue(about.get().m_updater.manifestTask.isCancelled());
	}

	/** A store whose METADATA says the pool is valid over the given span and built at the given time. */
	static DatabaseUpdater updaterFor(long validStart, long validEnd, long buildMillis, int schemaVer) {
		// Builds a fresh store and replaces its METADATA with one row. It then computes the state
		// and closes the store, and the tests go on working with status only.
		QuizDatabase store = new QuizDatabase(RuntimeEnvironment.getApplication());
		store.database.execSQL("DROP TABLE IF EXISTS METADATA");
		// A negative schemaVer leaves no METADATA table, which stands for no installed pool.
		if (schemaVer >= 0) {
			store.database.execSQL("CREATE TABLE METADATA (SCHEMA_VER INTEGER, SCHEMA_REV_MAJOR INTEGER, SCHEMA_REV_MINOR INTEGER, ELEMENT INTEGER, POOL TEXT, VALIDSTARTSECS INTEGER, VALIDSTARTSTR TEXT, VALIDENDSECS INTEGER, VALIDENDSTR TEXT, CREATED TEXT, BUILD_YEAR INTEGER, BUILD_DAYOFYEAR INTEGER, BUILD_HOUR INTEGER, BUILD_SECOND INTEGER, BUILD_MILLIS INTEGER, BUILDSTR TEXT, BUILD_UNIX_EPOCH_MILLIS INTEGER, LIC_CLASS TEXT)");
			store.database.execSQL("INSERT INTO METADATA VALUES (?, 0, 0, 4, 'p', ?, '', ?, '', '', 0, 0, 0, 0, 0, '', ?, 'Extra')",
					new Object[] { schemaVer, validStart, validEnd, buildMillis });
		}
		DatabaseUpdater updater = new DatabaseUpdater(RuntimeEnvironment.getApplication(), store);
		// status must exist before computeDatabaseState, which writes databaseState into it.
		updater.status = new UpdateListener.UpdateStatus();
		updater.computeDatabaseState();
		store.close();
		return updater;
	}

	static PoolEntry entry(long validStart, long validLast, long buildMillis) {
		// Only filename and the three fields that the availability rules read are set.
		PoolEntry entry = new PoolEntry();
		entry.filename = "next.zip";
		entry.validStartSecs = validStart;
		entry.validLastSecs = validLast;
		entry.buildUnixEpochMillis = buildMillis;
		return entry;
	}

	@Test
	public void poolStateAndAvailabilityRules() {
		// This is the current time in seconds, to match the validity fields.
		long now = System.currentTimeMillis() / 1000;

		// no pool: unknown, and a current entry is offered
		DatabaseUpdater updater = updaterFor(0, 0, 0, -1);
		assertEquals(UpdateListener.DatabaseState.DATABASE_EXISTING_UNKNOWN, updater.status.databaseState);
		// Slot 0 of the manifest array is written directly, which bypasses parseManifest.
		updater.manifestEntries[0] = entry(now - DAY, now + DAY, 1000L);
		updater.computeAvailability();
		assertEquals(UpdateListener.UpdateAvailability.AVAIL_NEW_CURRENT_ONLY, updater.status.availability);
		assertEquals("next.zip", updater.status.poolFileName);

		// current pool: the same build is no update, a newer one is
		updater = updaterFor(now - DAY, now + DAY, 5000L, 1);
		assertEquals(UpdateListener.DatabaseState.DATABASE_EXISTING_CURRENT, updater.status.databaseState);
		updater.manifestEntries[0] = entry(now - DAY, now + DAY, 5000L);
		updater.computeAvailability();
		// The entry's build time of 5000 equals the installed build time of 5000, so nothing is
		// offered; in the next step 6000 is newer than 5000, so the entry is offered.
		assertEquals(UpdateListener.UpdateAvailability.AVAIL_NONE, updater.status.availability);
		updater.manifestEntries[0] = entry(now - DAY, now + DAY, 6000L);
		updater.computeAvailability();
		assertEquals(UpdateListener.UpdateAvailability.AVAIL_NEW_CURRENT_ONLY, updater.status.availability);

		// expired pool (ended more than three days ago); an id of 0 counts as no pool
		assertEquals(UpdateListener.DatabaseState.DATABASE_EXISTING_EXPIRED, updaterFor(now - 90 * DAY, now - 4 * DAY, 1L, 1).status.databaseState);
		assertEquals(UpdateListener.DatabaseState.DATABASE_EXISTING_UNKNOWN, updaterFor(now - 90 * DAY, now - 4 * DAY, 1L, 0).status.databaseState);

		// future pool, and a future entry is reported whatever its build time
		updater = updaterFor(now + DAY, now + 90 * DAY, 5000L, 1);
		assertEquals(UpdateListener.DatabaseState.DATABASE_EXISTING_FUTURE, updater.status.databaseState);
		updater.manifestEntries[0] = entry(now + DAY, now + 90 * DAY, 1L);
		updater.computeAvailability();
		// This entry's build time of 1 is older than the installed 5000, yet it is offered because
		// it starts in the future.
		assertEquals(UpdateListener.UpdateAvailability.AVAIL_NEW_FUTURE_ONLY, updater.status.availability);

		// a manifest entry that ended more than three days ago is not offered
		updater = updaterFor(0, 0, 0, -1);
		// The pool state is unknown, but an entry that ended 4 days ago is still not offered.
		updater.manifestEntries[0] = entry(now - 90 * DAY, now - 4 * DAY, 9000L);
		updater.computeAvailability();
		assertEquals(UpdateListener.UpdateAvailability.AVAIL_NONE, updater.status.availability);

		// a manifest with no entry, or one that fails to parse, offers nothing
		updater = updaterFor(0, 0, 0, -1);
		updater.manifestJson = "{\"databases\": []}";
		// Reparsing replaces the entries that the earlier steps set, so an empty list and bad JSON
		// both leave no candidate.
		updater.parseManifest();
		updater.computeAvailability();
		assertEquals(UpdateListener.UpdateAvailability.AVAIL_NONE, updater.status.availability);
		updater.manifestJson = "not json";
		updater.parseManifest();
		updater.computeAvailability();
		assertEquals(UpdateListener.UpdateAvailability.AVAIL_NONE, updater.status.availability);
	}

	@Test
	public void entriesPastTwoAreIgnored() {
		// This is a single entry template with %s for the filename; three copies become three
		// entries, and only the first two are kept, in order.
		String one = "{\"filename\":\"%s\",\"schema_ver\":1,\"schema_rev_major\":0,\"schema_rev_minor\":0,\"element\":4,\"lic_class\":\"Extra\",\"pool\":\"p\",\"valid_start_secs\":1,\"valid_start_str\":\"\",\"valid_last_secs\":2,\"valid_last_str\":\"\",\"created\":\"\",\"build_year\":2024,\"build_dayofyear\":1,\"build_hour\":0,\"build_second\":0,\"build_millis\":0,\"build_unix_epoch_millis\":3,\"build_str\":\"\"}";
		// A null store is enough here, because parsing only reads manifestJson.
		DatabaseUpdater updater = new DatabaseUpdater(RuntimeEnvironment.getApplication(), null);
		updater.manifestJson = "{\"databases\": [" + String.format(one, "a.zip") + "," + String.format(one, "b.zip") + "," + String.format(one, "c.zip") + "]}";
		updater.parseManifest();
		assertEquals(2, updater.manifestEntries.length);
		assertEquals("a.zip", updater.manifestEntries[0].filename);
		assertEquals("b.zip", updater.manifestEntries[1].filename);
	}

	@Test
	public void anUpdateKeepsTheHistoryUnlessAskedToReplaceIt() {
		AmateurRadioExamActivity main = AppStart.launchWithPool();
		HamRadioExamCoreApp app = (HamRadioExamCoreApp) main.getApplication();
		QuizDatabase.ReviewCursor reviews = app.store.wrapReviewCursor(app.store.getAllReviewsCursor());
		// A finished E1A review is the personal history that each download must keep or drop.
		reviews.reviewId = reviews.createReview("E1A");
		reviews.finishReview();

		DatabaseUpdater updater = new DatabaseUpdater(main, app.store);
		updater.setListener(main);
		// The check completes before either download runs, as it does in the app.
		updater.checkForUpdates(true);
		idle();
		updater.downloadPool(false);
		idle();
		assertEquals(1, app.store.getCompletedReviewsForGroupCursor("E1A").getCount());
		// Reinstalling the pool keeps both the history and the four groups.
		assertEquals(4, app.store.wrapGroupCursor(app.store.getGroupListCursor()).getGroupCount());

		updater.downloadPool(true);
		idle();
		assertEquals(0, app.store.getCompletedReviewsForGroupCursor("E1A").getCount());
	}
}
