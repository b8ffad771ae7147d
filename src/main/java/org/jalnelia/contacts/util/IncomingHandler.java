/*
 * Carries requests from background tasks and other components to an OverviewFragment: a sender
 * posts a message whose what is one of the codes below, and handleMessage calls the matching
 * fragment method, unpacking obj or arg1 where the code carries data. The fragment is held through
 * a weak reference, so a pending message does not keep it alive; once it is collected, messages
 * are dropped.
 */
package org.jalnelia.contacts.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.lang.ref.WeakReference;

import org.jalnelia.contacts.Contacts;
import org.jalnelia.contacts.OverviewFragment;

public class IncomingHandler extends Handler {

	private final WeakReference<OverviewFragment> weakReference;
	/**
	 * Codes are matched by value in handleMessage, so each must be distinct from the others.
	 */
	public static final int PROGRESS_DIALOG = 1000;
	public static final int PROGRESS_SIZE = 1001;
	public static final int PROGRESS_STOP = 1002;
	public static final int INFOS = 1003;
	public static final int DEFAULTS = 1004;
	public static final int EXPORT = 1005;
	public static final int REFRESH = 1006;
	public static final int DELETE = 1007;
	public static final int IMPORT = 1008;
	public static final int MARK_ALL = 1009;
	public static final int UNMARK_ALL = 1010;
	public static final int REFRESH_ALL = 1011;
	public static final int REFRESH_ADAPTER = 1012;
	public static final int TRANSFER = 10013;
	public final static int ADD_WIFI = 10014;
	public final static int RESET_DIALOG = 10015;
	public final static int SEND_CONTACTS = 10016;
	public final static int ENABLE_WIFI_COPY = 10017;
	public final static int WIFI_IMPORTED = 10018;

	/**
	 * The implicit no-argument Handler constructor binds this handler to the looper of the
	 * creating thread, so handleMessage runs there.
	 */
	public IncomingHandler(OverviewFragment overviewFragment) {
		this.weakReference = new WeakReference<OverviewFragment>(overviewFragment);
	}

	@Override
	public void handleMessage(Message msg) {
		OverviewFragment overviewFragment = weakReference.get();

		if (overviewFragment != null) {
			switch (msg.what) {
				case PROGRESS_DIALOG:
					// obj must be an Integer with the number of contacts; another type fails the
					// cast.
					overviewFragment.handleContactLoadingProgress((Integer) msg.obj);
					break;
				case PROGRESS_SIZE:
					// arg1 is the index of the contact just handled and obj the text to show.
					overviewFragment.handleContactListSize(msg.arg1, (String) msg.obj);
					break;
				case PROGRESS_STOP:
					overviewFragment.handleProgresssStop();
					break;
				case IncomingHandler.INFOS:
					overviewFragment.getInfos().setText(overviewFragment.getInfosMessage(overviewFragment.getAdapter().getCount()));
					break;
				case IncomingHandler.DEFAULTS:
					overviewFragment.markEmptyContacts();
					break;

				case IncomingHandler.EXPORT:
					overviewFragment.export();
					break;

				case IncomingHandler.REFRESH:
					overviewFragment.refresh();
					break;

				case IncomingHandler.DELETE:
					overviewFragment.deleteSelectedContacts();
					break;

				case IncomingHandler.IMPORT:
					// obj must be the File to import.
					File file = (File) msg.obj;
					overviewFragment.importContacts(file);
					break;

				case IncomingHandler.MARK_ALL:
					overviewFragment.markAllContacts();
					break;

				case IncomingHandler.UNMARK_ALL:
					overviewFragment.unmarkAllContacts();
					break;

				case IncomingHandler.REFRESH_ALL:
					overviewFragment.refreshAll();
					break;

				case IncomingHandler.REFRESH_ADAPTER:
					overviewFragment.refreshAdapter();
					break;

				case TRANSFER:
					overviewFragment.transfer();
					break;

				case ADD_WIFI:
					// obj is the app's transfer Message, not android.os.Message.
					overviewFragment.addWifiDestination((org.jalnelia.contacts.transfer.Message) msg.obj);
					break;

				case RESET_DIALOG:
					overviewFragment.resetWifiDialog();
					break;

				case SEND_CONTACTS:
					String hostname = (String) msg.obj;
					overviewFragment.sendContactData(hostname);
					break;

				case ENABLE_WIFI_COPY:
					// The cast requires the fragment to be attached to a Contacts activity.
					Contacts parentActivity = (Contacts) overviewFragment.getActivity();
					parentActivity.enableWifiCopy();
					break;

				case WIFI_IMPORTED:
					Integer contactListSize = (Integer) msg.obj;
					overviewFragment.wifiImported(contactListSize);
					break;

				// Unknown codes are ignored.
				default:
					break;
			}
		}
	}
}
