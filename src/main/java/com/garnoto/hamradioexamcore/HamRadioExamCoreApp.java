package com.garnoto.hamradioexamcore;

import android.app.Application;

import app.quiz.db.QuizDatabase;

import com.google.android.gms.ads.AdView;

/**
 * Holds what every screen shares: the one store over the question pool and the personal history,
 * and the one ad view that each screen moves into its own ad container.
 */
public class HamRadioExamCoreApp extends Application {
	public QuizDatabase store;
	public AdView adView;
	/** The lite version stops quizzes and tests after 3 questions. */
	public boolean isLiteVersion = true;

	@Override
	public void onCreate() {
		super.onCreate();
		store = new QuizDatabase(this);
		adView = new AdView(this);
	}

	/**
	 * Closes the store and opens it again, so a pool or personal database replaced on disk is read.
	 */
	public void refreshStore() {
		// The old store is closed before its replacement opens. Any screen still holding the old
		// reference must take app.store again.
		store.close();
		store = new QuizDatabase(this);
	}
}
