package com.garnoto.hamradioexamcore;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.garnoto.hamradioexamextra.R;

/**
 * The settings screen: it keeps the preferences that the quiz and test screens read in the default
 * shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PreferenceActivity binds each preference in this resource to the default shared
		// preferences under its key.
		addPreferencesFromResource(R.xml.preferences);
	}
}
