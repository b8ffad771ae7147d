package org.jalnelia.common.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import org.jalnelia.common.R;

/** Access to the terms of use setting in the default preferences. */
public class Settings {
    /** @return whether the terms of use was accepted or not. */
    public static boolean isEulaAccepted(final Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The key comes from a string resource, so reads and writes share it. The default false
        // means the terms count as not accepted until saved.
        return preferences.getBoolean(context.getString(R.string.key_eula_accepted), false);
    }

    /** @param wasAccepted if it was accepted to save it. */
    public static void setTermsOfUseAccepted(final Context context, final boolean wasAccepted) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final Editor editor = preferences.edit();

        editor.putBoolean(context.getString(R.string.key_eula_accepted), wasAccepted);
        // commit is synchronous, so an isEulaAccepted call right after sees the new value.
        editor.commit();
    }
}
