package com.garnoto.hamradioexamcore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helper: starts the app as a user does, and follows the screens it opens.
 */
public class AppStart {

	/** Lets every AsyncTask run in step with the main looper. */
	public static void runTasksInline() {
		// Runnable::run does a task's background work at once on the calling thread, so no real
		// worker thread is needed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static void idle() {
		// Runs every message posted to the main looper, such as task results and dialog shows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches the app; the start's background check offers the pool. */
	public static AmateurRadioExamActivity launch() {
		// The executor must be set before the activity is built, because onCreate starts the
		// check.
		runTasksInline();
		AmateurRadioExamActivity main = Robolectric.buildActivity(AmateurRadioExamActivity.class).setup().get();
		idle();
		return main;
	}

	/** Launches the app and says Yes to the first-run pool download. */
	public static AmateurRadioExamActivity launchWithPool() {
		AmateurRadioExamActivity main = launch();
		// click also idles, so the install has finished by the time this returns.
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		return main;
	}

	public static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * The idle lets the work the click posts run before the caller checks anything.
	 */
	public static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** Clicks a button of the latest dialog, an AppCompat one or a platform one. */
	public static void clickLatest(int which) {
		// The latest dialog can be a platform AlertDialog rather than an AppCompat one. Both have
		// getButton, but they share no type.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog) {
			click((AlertDialog) dialog, which);
		} else {
			((android.app.AlertDialog) dialog).getButton(which).performClick();
			idle();
		}
	}

	public static String latestMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Lets running animations end. */
	public static void idleAnimations() {
		// Advances the main looper by two seconds of time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** A finger lifted from the view, as Android reports a touch. */
	public static void touch(View view) {
		// A DOWN then an UP at point 0,0 with times 0. Listeners that act when the finger lifts
		// react to the UP.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Starts the screen that the activity asked for last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		// Removes the last started intent. If nothing was started it is null, and the next line
		// throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// The screen is built with the same intent, so the extras the caller set reach it.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}
}
