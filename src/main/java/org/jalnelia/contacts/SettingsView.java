/*
 * Fills the activity's whole content area with a new SettingsFragment, committed once in onCreate.
 */
package org.jalnelia.contacts;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the preferences of SettingsFragment.
 */
public class SettingsView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}
}
