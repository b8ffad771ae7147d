/*
 * Settings screen built from a preference resource. It keeps the image-import checkbox enabled
 * only while import is enabled. It shows the two development checkboxes only while the
 * development-options box is checked. It reacts to changes of the filter, import, sort and
 * anonymize keys by refreshing state through the application's handler and main activity. The
 * change listener is registered in onResume and removed in onPause, so changes are handled only
 * while the screen is visible; onResume re-applies the development visibility to catch up.
 */
package org.jalnelia.contacts;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import org.jalnelia.contacts.util.IncomingHandler;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    		super.onCreate(savedInstanceState);
	        addPreferencesFromResource(R.layout.settings);
	        CheckBoxPreference enableImport = ((CheckBoxPreference)findPreference(getString(R.string.key_enable_import)));
	        CheckBoxPreference imageImport = (CheckBoxPreference)findPreference(getString(R.string.key_image_import));
	        // Sets the initial enabled state; the listener only fires on later changes.
	        imageImport.setEnabled(enableImport.isChecked());
	        // Kept in fields because handleFurtherOptions detaches them from the hierarchy, after
	        // which findPreference could no longer return them for re-adding.
	        anonymize = (CheckBoxPreference)findPreference(getString(R.string.key_anonymize));
	        transferThis = (CheckBoxPreference)findPreference(getString(R.string.key_transfer_this));
	        development = (PreferenceCategory)findPreference("key_development");
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	        // Runs after registration, so hiding the options here can reset them through the
	        // listener.
	        handleFurtherOptions();
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	    }

	    @Override
	    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	    		// Runs for every key, including the development-options toggle, which has no
	    		// branch of its own below.
	    		handleFurtherOptions();

	    		// Handler and activity can both be absent, so each use below is null-checked.
	    		ContactsApplication app = (ContactsApplication)getActivity().getApplication();
	      	IncomingHandler handler  = app.getIncomingHandler();
	      	if (key.equals(getString(R.string.key_filter_empty))) {
      			if (handler != null) {
      				handler.sendEmptyMessage(IncomingHandler.REFRESH);
      			}
		    	Contacts activity = app.getContactsActivity();
		    	if (activity != null) {
		    		activity.invalidateOptionsMenu();
		    	}
	      	}
	      	if (key.equals(getString(R.string.key_enable_import))) {
		    	Contacts activity = app.getContactsActivity();
		    	if (activity != null) {
		    		activity.invalidateOptionsMenu();
		    	}
		    	CheckBoxPreference enableImport = ((CheckBoxPreference)findPreference(getString(R.string.key_enable_import)));
		        CheckBoxPreference imageImport = (CheckBoxPreference)findPreference(getString(R.string.key_image_import));
		        imageImport.setEnabled(enableImport.isChecked());
	      	}
	      	// Sort and anonymize both call resetContacts before sending REFRESH.
	      	if (key.equals(getString(R.string.key_sort))) {
		    	app.resetContacts();
		    	if (handler != null) {
		    		handler.sendEmptyMessage(IncomingHandler.REFRESH);
		    	}
	      	}
	      	if (key.equals(getString(R.string.key_anonymize))) {
	      		app.resetContacts();
	      		if (handler != null) {
	      			handler.sendEmptyMessage(IncomingHandler.REFRESH);
	      		}
	      	}
	    }
	    
	    private PreferenceCategory development;
	    private CheckBoxPreference anonymize;
	    private CheckBoxPreference transferThis;
	    
	    private boolean isDevelopmentOptions() {
	    		CheckBoxPreference devoptions = (CheckBoxPreference)findPreference(getString(R.string.key_display_devoptions));
	    		return devoptions.isChecked();
	    }
	    
	    // Shows the development options only when enabled; otherwise hides and resets them
	    private void handleFurtherOptions() {
	    		if (isDevelopmentOptions()) {
	    			development.addPreference(anonymize);
	    			development.addPreference(transferThis);
	    		}
	    		else {
	    			development.removePreference(anonymize);
	    			development.removePreference(transferThis);
	    			// Runs while the listener is registered, so a change re-enters
	    			// onSharedPreferenceChanged; for anonymize that also resets contacts and sends
	    			// REFRESH.
	    			anonymize.setChecked(false);
	    			transferThis.setChecked(false);
	    		}
		}
}
