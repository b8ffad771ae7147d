/*
 * Keeps one lazily created, process-wide wrapper so that every start and stop call acts on the
 * same MessageReceiver. start builds and starts a receiver only when none exists, stop calls
 * stopListening and drops it, and getSocket returns that receiver's socket, or null while stopped.
 */
package org.jalnelia.contacts.transfer;

import android.content.Context;

import java.net.DatagramSocket;

public class MessageReceiverWrapper {

    private static MessageReceiverWrapper instance;

    private MessageReceiver messageReceiver;
    private Context context;

    private MessageReceiverWrapper(Context context) {
        this.context = context;
    }

    /**
     * The context given on the first call is kept for every receiver built later; contexts passed
     * on later calls are ignored.
     */
    public static MessageReceiverWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new MessageReceiverWrapper(context);
        }

        return instance;
    }

    public void start() {
        if (messageReceiver == null) {
            messageReceiver = new MessageReceiver(context);
            messageReceiver.start();
        }
    }

    public void stop() {
        if (messageReceiver != null) {
            messageReceiver.stopListening();
            messageReceiver = null;
        }
    }

    public DatagramSocket getSocket() {
        return messageReceiver == null ? null : messageReceiver.getSocket();
    }

}
