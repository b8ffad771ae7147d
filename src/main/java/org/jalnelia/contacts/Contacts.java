/*
 * Main activity: a ViewPager with a single overview page under a red-to-black gradient title
 * strip. onCreate registers the activity with the application and with the Activator, shows the
 * terms-of-use dialog until the EULA is accepted, and starts the message receiver. Most menu items
 * become message codes posted to the application's IncomingHandler. File import goes through
 * FilesView for a result, and the returned File is posted as IMPORT_CONTACTS. A connectivity
 * receiver is registered in onResume and unregistered in onDestroy, guarded by a flag; exit
 * finishes the activity and kills the process.
 */
package org.jalnelia.contacts;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;

import org.jalnelia.common.termsOfUse.TermsOfUseDialog;
import org.jalnelia.common.utilities.ActivateListener;
import org.jalnelia.common.utilities.Activator;
import org.jalnelia.common.utilities.Settings;
import org.jalnelia.contacts.transfer.MessageReceiverWrapper;
import org.jalnelia.contacts.transfer.NetworkChangeListener;
import org.jalnelia.contacts.transfer.TransferUtil;
import org.jalnelia.contacts.util.IncomingHandler;
import org.jalnelia.contacts.util.SettingsManager;

public class Contacts extends Activity implements ActivateListener {
	
	/**
	 * Prevents registering the receiver twice across repeated onResume calls, and prevents
	 * unregistering one that was never registered, which throws IllegalArgumentException.
	 */
	protected boolean isWifiStateReceiverRegistered;
    /**
     * Set in onCreateOptionsMenu; enableWifiCopy looks items up on it, so that call needs the menu
     * to exist.
     */
    private Menu menu;
	private SectionsPagerAdapter sectionsPagerAdapter;
	private ViewPager viewPager;
	protected BroadcastReceiver wifiStateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.contacts);
		
        // A two-stop vertical gradient, red at the top and black at the bottom, with the constant
        // corner radius of 0.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Constants.RED, Constants.BLACK });
        gd.setCornerRadius(Constants.CORNER_RADIUS);
        
		final PagerTitleStrip titleStrip = (PagerTitleStrip) findViewById(R.id.pager_title_strip);
		titleStrip.setBackgroundDrawable(gd);
		
		sectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(sectionsPagerAdapter);
		
		final ContactsApplication contactApplication = (ContactsApplication) getApplication();
		// The application keeps this activity so other code can reach it through
		// getContactsActivity.
		contactApplication.setContactsActivity(this);
		
		// Lets the Activator call activate; the listener is removed again in onDestroy.
		Activator.getInstance().addListener(this);
		
		checkEula();
		
		MessageReceiverWrapper messageReceiverWrapper = MessageReceiverWrapper.getInstance(this);
		messageReceiverWrapper.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Wi-Fi coming and going starts or stops the receiver and shows or hides Transfer.
		if(!isWifiStateReceiverRegistered) {
			wifiStateReceiver = NetworkChangeListener.getInstance();
			registerReceiver(wifiStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			isWifiStateReceiverRegistered = true;
		}
	}
	
	@Override
	protected void onDestroy() {
		Activator.getInstance().removeListener(this);
		if(isWifiStateReceiverRegistered) {
			unregisterReceiver(wifiStateReceiver);
			isWifiStateReceiverRegistered = false;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

        this.menu = menu;
		getMenuInflater().inflate(R.menu.contacts, menu);
		
		MenuItem item1 = menu.findItem(R.id.action_mark_empty_contacts);
		// Hidden while the filter-empty setting is on, because ContactsApplication then already
		// leaves out contacts with no phone numbers.
		item1.setVisible(!SettingsManager.isFilterEmpty(getApplicationContext()));
		
		MenuItem item2 = menu.findItem(R.id.action_importFromFile);
		item2.setVisible(SettingsManager.isEnableImport(getApplicationContext()));
		
		item2 = menu.findItem(R.id.action_transfer);
		item2.setVisible(TransferUtil.isWifiNetworkActive(getApplicationContext()));

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean consumed = true;
		final ContactsApplication contactApplication = (ContactsApplication) getApplication();
		// Data actions are not carried out here; each is posted to this shared handler as a
		// message with a Constants code.
		final IncomingHandler incomingHandler = contactApplication.getIncomingHandler();
		
		switch (item.getItemId()) {

			case R.id.action_transfer:
				incomingHandler.sendMessage(incomingHandler.obtainMessage(Constants.TRANSFER));
				break;
			case R.id.action_export:
				incomingHandler.sendMessage(incomingHandler.obtainMessage(Constants.EXPORT));
				break;
			case R.id.action_refresh:
				incomingHandler.sendMessage(incomingHandler.obtainMessage(Constants.REFRESH_ALL));
				break;
			case R.id.action_mark_empty_contacts:
				incomingHandler.sendMessage(incomingHandler.obtainMessage(Constants.CONTACT_MARK_EMPTY_CONTACTS));
				break;	
			case R.id.action_mark_all_contacts:
				incomingHandler.sendMessage(incomingHandler.obtainMessage(Constants.MARK_ALL_CONTACTS));
				break;	
			case R.id.action_unmark_all_contacts:
				incomingHandler.sendMessage(incomingHandler.obtainMessage(Constants.UNMARK_ALL_CONTACTS));
				break;	
				
			case R.id.action_delete:
				incomingHandler.sendMessage(incomingHandler.obtainMessage(Constants.DELETE_SELECTED_CONTACTS));
				break;	
				
			case R.id.action_importFromFile:
				Intent intent = new Intent(getApplicationContext(), FilesView.class);
				// The true FILE_REQUEST extra puts FilesView into pick mode. FilesAdapter then
				// returns the tapped file as RESULT_OK with a FILE extra and finishes, and
				// onActivityResult picks that up.
				intent.putExtra(Constants.FILE_REQUEST, true);
				startActivityForResult(intent, Constants.IMPORT_FILE_REQUEST);
				Log.d(Constants.TAG, "importing from specified file...");
				break;	
				
			case R.id.action_files:
				// Without the extra, FilesView only browses files.
				startActivity(new Intent(getApplicationContext(), FilesView.class));
				break;
				
			case R.id.action_settings:
				startActivity(new Intent(getApplicationContext(), SettingsView.class));
				break;
			
			case R.id.action_help:
				startActivity(new Intent(getApplicationContext(), HelpView.class));
			    break;
				
			case R.id.action_about:
				startActivity(new Intent(getApplicationContext(), AboutView.class));
				break;
				
			case R.id.action_exit:
				exit();
				break;
				
			default:
				consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}
	
	public void enableWifiCopy() {
		// Sets the transfer item's visibility at once; invalidateOptionsMenu then rebuilds the
		// menu through onCreateOptionsMenu, which applies the same Wi-Fi check.
		MenuItem item = menu.findItem(R.id.action_transfer);
		item.setVisible(TransferUtil.isWifiNetworkActive(getApplicationContext()));
		invalidateOptionsMenu();
	}
	
	/**
	 * Pages are kept in SparseArrays keyed by position; only position 0 is filled, so getCount is
	 * 1.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		private SparseArray<Fragment> fragments;
		private SparseArray<String> titles;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);

			fragments =  new SparseArray<Fragment>();
			fragments.put(0, new OverviewFragment());

			titles = new SparseArray<String>();
			titles.put(0, getString(R.string.overview));
		}

		/**
		 * Replaces the page at position 0; the count stays 1.
		 */
		public void insertNewOverviewFragment(OverviewFragment fragment) {

			if(fragments != null) {
				fragments.put(0, fragment);
			}
		}

		@Override
		public Fragment getItem(int position) {

			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = titles.get(position);
			// Positions without a stored title show the literal text title.
			if (title == null) {
				title = "title";
			}
			return title;
		}
	}
	
	public void insertNewOverviewFragment(OverviewFragment fragment) {
		sectionsPagerAdapter.insertNewOverviewFragment(fragment);
		
	}

	private void checkEula() {
		if(!Settings.isEulaAccepted(getApplicationContext())) {
			TermsOfUseDialog.show(this, R.string.app_name, R.drawable.ic_launcher, true);
		}
	}

	@Override
	public void activate(final Object action) {
		// The action must be a String, or the cast throws ClassCastException; any value other than
		// CLOSE_APPLICATION is ignored.
		if(((String)action).equals(org.jalnelia.common.Constants.CLOSE_APPLICATION)) {
			exit();
		}
	}

	private void exit() {
		finish();
		// Killing the process ends everything running in it, not only this activity, and no
		// further lifecycle callbacks run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result without an Intent, or with an Intent that has no extras, is ignored.
		if(data != null) {
			switch(requestCode) {
			case Constants.IMPORT_FILE_REQUEST:
				Bundle extras = data.getExtras();
				if(extras != null) {
					File selectedFile = (File) extras.getSerializable(Constants.FILE);
					ContactsApplication contactApplication = (ContactsApplication) getApplication();
					IncomingHandler incomingHandler = contactApplication.getIncomingHandler();
					// The File read back with getSerializable travels as the message object of
					// IMPORT_CONTACTS.
					incomingHandler.sendMessage(incomingHandler.obtainMessage(Constants.IMPORT_CONTACTS, selectedFile));	
				}
				break;
			default:
				break;
			}
		}


	}
	

}
