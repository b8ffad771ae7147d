/*
 * The public constructor also stores itself in the static field, so whichever instance was built
 * last is the one getInstance returns. init applies the current Wi-Fi state without notifying the
 * GUI, while onReceive does both.
 */
package org.jalnelia.contacts.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jalnelia.contacts.ContactsApplication;
import org.jalnelia.contacts.util.IncomingHandler;

/**
 * Starts the message receiver while Wi-Fi is active and stops it otherwise, then posts message
 * ENABLE_WIFI_COPY to the GUI handler.
 */
public class NetworkChangeListener extends BroadcastReceiver {

    private static NetworkChangeListener instance;

    public static NetworkChangeListener getInstance() {
        if (instance == null) {
            instance = new NetworkChangeListener();
        }

        return instance;
    }

    public NetworkChangeListener() {
        instance = this;
    }

    public void init(Context context) {
        manageServer(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        manageServer(context);
        triggerGuiChanges(context);
    }

    /**
     * Repeated calls are harmless: start does nothing while a receiver exists, and stop does
     * nothing when there is none.
     */
    private void manageServer(Context context) {
        boolean wifiStateActive = TransferUtil.isWifiNetworkActive(context);

        if (wifiStateActive) {
            MessageReceiverWrapper.getInstance(context).start();
        } else {
            MessageReceiverWrapper.getInstance(context).stop();
        }
    }

    private void triggerGuiChanges(Context context) {
        // The application context must be a ContactsApplication, or this cast throws
        // ClassCastException.
        ContactsApplication application = (ContactsApplication) context.getApplicationContext();
        if (application != null) {
            IncomingHandler handler = application.getIncomingHandler();
            // The GUI notification is skipped while the application has no handler.
            if (handler != null) {
                handler.sendEmptyMessage(IncomingHandler.ENABLE_WIFI_COPY);
            }
        }
    }

}
