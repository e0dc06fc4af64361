package com.garmelio.kolesov.plasticinebeach.free;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen of the live wallpaper: the check boxes of res/xml/settings.xml, saved in the
 * default shared preferences, where the wallpaper's engine reads them.
 */
public class PlasticineBeachSettings extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
