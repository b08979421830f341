package com.garnoto.hamradioexamcore.BaseClasses.Activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.quiz.db.QuizDatabase;

import com.garnoto.hamradioexamcore.HamRadioExamCoreApp;
import com.garnoto.hamradioexamextra.R;
import com.google.android.gms.ads.AdView;

public class AmateurRadioExamAdActivity extends AppCompatActivity {
	public QuizDatabase m_store;
	public LinearLayout m_adview;

    /**
     * Sets the layout and takes the shared store from the application. The parent and child layout
     * IDs are accepted but not used here.
     */
    public void onCreateWithLayout(Bundle savedInstanceState, int layoutResourceID, int parentLayoutID, int childLayoutID)
    {
        super.onCreate(savedInstanceState);
        setContentView(layoutResourceID);

        // Get access to the core app code
        HamRadioExamCoreApp hrearef = (HamRadioExamCoreApp)this.getApplication();
        m_store = hrearef.store;
    }
    
    /**
     * Calls pause() on the shared ad view before the superclass pause. Every activity reuses the
     * same ad view, so whichever activity is leaving must call it.
     */
    @Override
	public void onPause() {
        // Get access to the core app code
        HamRadioExamCoreApp hrearef = (HamRadioExamCoreApp)this.getApplication();
        hrearef.adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

        // Get access to the core app code
        HamRadioExamCoreApp hrearef = (HamRadioExamCoreApp)this.getApplication();
        // Re-read on every resume, so a store swapped while this activity was in the background is
        // picked up.
        m_store = hrearef.store;

		// Move the shared ad view into this activity's ad container, if it has one
		m_adview = (LinearLayout) findViewById(R.id.ad_view);
		if (m_adview != null) {
			AdView adView = hrearef.adView;
			// A view can have only one parent. The shared ad view must be detached from the
			// previous activity's container before addView, or addView throws.
			ViewGroup parent = (ViewGroup) adView.getParent();
			if (parent != null) {
				parent.removeView(adView);
			}
			m_adview.addView(adView);
			// resume() is called only after the ad view is attached to this activity's container.
			// Layouts without an ad_view container skip both the move and resume().
			adView.resume();
		}
	}
}
