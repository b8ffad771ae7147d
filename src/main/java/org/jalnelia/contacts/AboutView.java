/*
 * Builds the about screen from a layout whose text views show HTML string resources with clickable
 * links and stripped underlines. A button opens the market page for this package. The options menu
 * opens either the terms-of-use dialog or the version history dialog; the version history dialog
 * is tinted with a background color read from the app name view in onCreate.
 */
package org.jalnelia.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.jalnelia.common.android.TextViewUtil;
import org.jalnelia.common.termsOfUse.TermsOfUseDialog;
import org.jalnelia.common.versionHistory.VersionHistoryDialog;

public class AboutView extends Activity {

	/**
	 * Static, so all instances share it; onCreate sets it and the menu handler passes it to the
	 * version history dialog.
	 */
	private static int backgroundColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.about);
	    
	    TextView appName = (TextView)findViewById(R.id.app_name);
	    backgroundColor = appName.getDrawingCacheBackgroundColor();
	    
	    TextView mail = (TextView)findViewById(R.id.mailTo);
	    mail.setText(Html.fromHtml(getString(R.string.mailTo)));
	    // LinkMovementMethod makes the link spans produced by Html.fromHtml respond to taps.
	    mail.setMovementMethod(LinkMovementMethod.getInstance());
	    TextViewUtil.stripUnderlines(mail);
	    
	    Button likeIt = (Button) findViewById(R.id.pleaseRate);
	    likeIt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMarket();
			}
		});
	    
	    TextView enki = (TextView)findViewById(R.id.enki);
	    enki.setText(Html.fromHtml(getString(R.string.enki)));
	    enki.setMovementMethod(LinkMovementMethod.getInstance());
	    TextViewUtil.stripUnderlines(enki);
	    
	    TextView warszawianka = (TextView)findViewById(R.id.warszawianka);
	    warszawianka.setText(Html.fromHtml(getString(R.string.warszawianka)));
	    warszawianka.setMovementMethod(LinkMovementMethod.getInstance());
	    TextViewUtil.stripUnderlines(warszawianka);
	    
	    TextView pixeden = (TextView)findViewById(R.id.pixeden);
	    pixeden.setText(Html.fromHtml(getString(R.string.pixeden)));
	    pixeden.setMovementMethod(LinkMovementMethod.getInstance());
	    TextViewUtil.stripUnderlines(pixeden);
	}
	    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.about_menu, menu);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays true for the two handled items; any other item goes to the superclass.
		boolean consumed = true;

		switch (item.getItemId()) {

		case R.id.terms_of_use:
			TermsOfUseDialog.show(this, R.string.app_name, R.drawable.ic_launcher, true);
			break;
		case R.id.VersionsFeaturesFixes:
			// Uses the overload without a background resource, so only this color is applied.
			VersionHistoryDialog.show(this, backgroundColor, R.string.app_name, R.drawable.ic_launcher, R.raw.version_history);
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
		}

		return consumed;
	}
	
	private void startMarket() {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		// An ACTION_VIEW intent on a market: URI that names this app's package id.
		intent.setData(Uri.parse("market://details?id=org.jalnelia.contacts"));
		startActivity(intent);		
	}
}
