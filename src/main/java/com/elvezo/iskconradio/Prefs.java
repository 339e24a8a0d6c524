/*
 * Builds the screen only from R.xml.prefs; the check box value persists in shared preferences, so
 * the main activity sees a change at once.
 */
package com.elvezo.iskconradio;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen opened from the menu. Its check box "checkboxa" decides whether the back key
 * asks before closing.
 */
public class Prefs extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
