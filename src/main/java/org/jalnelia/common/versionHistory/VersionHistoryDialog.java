/*
 * Shows a version history dialog. It reads an HTML raw resource whole into a string, renders it in
 * a WebView inside an inflated layout, and wraps that in an AlertDialog with the given title and
 * icon resources and a single quit button. The shorter overload forwards to the longer one with -1
 * as the background resource, and -1 means only the plain color is applied.
 */
package org.jalnelia.common.versionHistory;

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

import org.jalnelia.common.R;
import org.jalnelia.common.utilities.FileUtil;

public class VersionHistoryDialog {

	public static void show(Activity activity, int backgroudColor, int app_name, int ic_launcher, int resourceId) {
		show(activity, backgroudColor, -1, app_name, ic_launcher, resourceId);
	}
	
	public static void show(Activity activity, int backgroudColor, int backgroundColorAsResource, int app_name, int ic_launcher, int resourceId) {
		Context context = activity.getApplicationContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		final View vffDialogView = inflater.inflate(R.layout.versions_features_fixes, null);

		InputStream inputStream = context.getResources().openRawResource(resourceId);
		final String resource = FileUtil.readFileToString(inputStream);
		try {
			// The text has already been read, so a failure to close is only logged.
			inputStream.close();
		} catch (IOException e) {
			Log.e("jalnelia", "error closing the version history input stream", e);
		}
		
		WebView versionHistory = (WebView) vffDialogView.findViewById(R.id.versionHistory);
		versionHistory.setBackgroundColor(backgroudColor);
		if( backgroundColorAsResource != -1) {
			// This runs after setBackgroundColor, so a given resource replaces the plain color.
			versionHistory.setBackgroundResource(backgroundColorAsResource);
		}
		versionHistory.loadDataWithBaseURL("http://null", resource, "text/html", "utf-8", null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(vffDialogView);
		builder.setPositiveButton(context.getString(R.string.quit), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		// The dialog is not cancelable, so the back key does not dismiss it; the quit button's
		// cancel() closes it.
		dialog.setCancelable(false);
		dialog.setTitle(app_name);
		dialog.setIcon(ic_launcher);
		dialog.show();
	}
}
