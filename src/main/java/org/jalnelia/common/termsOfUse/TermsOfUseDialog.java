/*
 * Shows a dialog with the raw HTML terms of use in a WebView and stores the user's answer in the
 * default preferences. show first stores false, then reads the raw resource into one string
 * through FileUtil. The Yes button stores true and sends TERMS_OF_USE_ACCEPTED to the Activator
 * listeners; the optional No button stores false and sends CLOSE_APPLICATION. check reads the same
 * preference key through Settings.isEulaAccepted and opens the dialog, with No enabled, only when
 * no acceptance is stored.
 */
package org.jalnelia.common.termsOfUse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

import org.jalnelia.common.Constants;
import org.jalnelia.common.R;
import org.jalnelia.common.utilities.Activator;
import org.jalnelia.common.utilities.FileUtil;
import org.jalnelia.common.utilities.Settings;

/** Shows the terms of use dialog. */
public class TermsOfUseDialog {
    /**
     * Views the content of an html file that is copied to res/raw.<br />
     * It should not contain reference to any external resources like css files or pictures.
     * @param activity 
     * @param appNameId the resource id of the dialog title
     * @param iconId the resource id of the dialog icon
     * @param enableCancelButton 
     */
    public static void show(final Activity activity, final int appNameId, final int iconId, final boolean enableCancelButton) {
        final Context context = activity.getApplicationContext();
        // Stored before the dialog appears, so if the app ends without a button press the terms
        // count as not accepted and check shows the dialog again.
        Settings.setTermsOfUseAccepted(activity, false);
        LayoutInflater li = LayoutInflater.from(activity);
        View view = li.inflate(R.layout.terms_of_use, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);

        // view terms of use file
        InputStream inputStream = context.getResources().openRawResource(R.raw.terms_of_use);
        String termsOfUseHTML = FileUtil.readFileToString(inputStream);
        try {
            // The whole resource is already in the string, so closing here loses nothing; a close
            // failure is only logged.
            inputStream.close();
        } catch (IOException e) {
            Log.e(Constants.TAG, "error closing the version history input stream", e);
        }

        WebView browser = (WebView) view.findViewById(R.id.terms_of_use);
        browser.loadDataWithBaseURL("http://null", termsOfUseHTML, "text/html", "utf-8", null);
        // Colour 0 is fully transparent, letting the dialog background show behind the page.
        browser.setBackgroundColor(0);

        builder.setPositiveButton(context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Settings.setTermsOfUseAccepted(context, true);
                // The flag is committed before the broadcast, so a listener reading Settings
                // already sees true.
                Activator.getInstance().activate(Constants.TERMS_OF_USE_ACCEPTED);
                dialog.cancel();
            }
        });
        // check always passes true; with false, Yes is the only way out of the dialog.
        if (enableCancelButton) {
            builder.setNegativeButton(context.getString(android.R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Settings.setTermsOfUseAccepted(context, false);
                    Activator.getInstance().activate(Constants.CLOSE_APPLICATION);
                    dialog.cancel();
                }
            });
        }

        AlertDialog termsOfUseDialog = builder.create();
        // The back key cannot dismiss the dialog, so it closes only through one of its buttons.
        termsOfUseDialog.setCancelable(false);
        termsOfUseDialog.setTitle(appNameId);
        termsOfUseDialog.setIcon(iconId);
        termsOfUseDialog.show();
    }

    public static void check(final Activity activity, final int appNameId, final int iconId) {
        final boolean eulaAccepted = Settings.isEulaAccepted(activity.getApplicationContext());
        if (!eulaAccepted) {
            show(activity, appNameId, iconId, true);
        }
    }
}
