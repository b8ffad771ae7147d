/*
 * Reads the raw help HTML into a string, closes the resource stream, and shows the text in the web
 * view of the help layout.
 */
package org.jalnelia.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

import org.jalnelia.common.utilities.FileUtil;

/**
 * Shows the help page of res/raw in a web view.
 */
public class HelpView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		InputStream inputStream = getResources().openRawResource(R.raw.help);
		String helpHTML = FileUtil.readFileToString(inputStream);
		try {
			// A failed close is only logged, because the text has already been read and the page
			// can still be shown.
			inputStream.close();
		} catch (IOException e) {
			Log.e(Constants.TAG, "error closing the help input stream", e);
		}

		WebView browser = (WebView) findViewById(R.id.help);
		// No history URL is passed; the base URL is what relative links in the page resolve
		// against.
		browser.loadDataWithBaseURL("http://null", helpHTML, "text/html", "utf-8", null);
	}
}
