/*
 * Reads user settings from the app's default SharedPreferences, one static getter per setting,
 * with each key taken from a string resource. Nothing is cached: every call fetches the
 * preferences again, so a changed setting is seen on the next call. The three enum settings are
 * stored as strings and parsed to an int id, the rest are booleans.
 */
package org.jalnelia.contacts.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.jalnelia.contacts.R;
import org.jalnelia.contacts.model.DataType;
import org.jalnelia.contacts.model.DisplayType;
import org.jalnelia.contacts.model.OsType;

public class SettingsManager {

	public static OsType getOsType(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Stored as a string and parsed with Integer.valueOf, default "0"; a non-numeric stored
		// value throws NumberFormatException. The id is mapped through OsType.getById.
		return OsType.getById(Integer.valueOf(prefs.getString(context.getString(R.string.key_os_type), "0")));
	}

	public static DataType getDataType(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return DataType.getById(Integer.valueOf(prefs.getString(context.getString(R.string.key_data_type), "0")));
	}

	public static DisplayType getDisplayType(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Unlike the other two enum settings, the default id here is 1.
		return DisplayType.getById(Integer.valueOf(prefs.getString(context.getString(R.string.key_sort), "1")));
	}

	public static boolean isImageImport(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Read by ImportContactsTask.addContact to decide whether a photo row is inserted; off
		// when never set.
		return prefs.getBoolean(context.getString(R.string.key_image_import),false);
	}

	public static boolean isFilterEmpty(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.key_filter_empty),false);
	}

	public static boolean isEnableImport(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.key_enable_import),false);
	}

	public static boolean isAnonymize(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.key_anonymize),false);
	}

	public static boolean isTransferBlock(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.key_transfer_block),false);
	}

	public static boolean isAutoRefresh(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The only boolean setting that defaults to true.
		return prefs.getBoolean(context.getString(R.string.key_auto_refresh),true);
	}

	public static boolean isDisplayDevoptions(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.key_display_devoptions),false);
	}

	public static boolean isTransferThis(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.key_transfer_this),false);
	}
}
