/*
 * The sending runs on an AsyncTask worker, so the blocking socket calls stay off the calling
 * thread. The socket is supplied by the caller and is not closed here.
 */
package org.jalnelia.contacts.transfer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.jalnelia.contacts.Constants;

/**
 * Sends each message as one UDP datagram to Constants.PORT over the shared socket. A failed message is
 * logged, and the remaining messages are still sent.
 */
public class MessageSender extends AsyncTask<Message, Void, Void> {

    private Context context;
    private DatagramSocket socket;

    public MessageSender(Context context, DatagramSocket socket) {
        this.context = context;
        this.socket = socket;
    }

    @Override
    protected Void doInBackground(Message... message) {
        for (Message m : message) {
            try {
                byte[] data = m.getBytes();
                // The destination name is resolved even for broadcast messages, so a destIp that
                // cannot be resolved throws, and the message is dropped before the broadcast
                // address would replace it.
                InetAddress remoteAddr = InetAddress.getByName(m.destIp);

                if (m.isBroadcast) {
                    // The shared socket must allow broadcast before it sends to the broadcast
                    // address. The flag is set back to false after a successful send.
                    socket.setBroadcast(true);
                    remoteAddr = TransferUtil.getBroadcastAddress(context);
                }

                DatagramPacket sendPacket = new DatagramPacket(data, data.length, remoteAddr, Constants.PORT);
                socket.send(sendPacket);
                Log.i(Constants.TAG, "-> " + m.toString() + " (" + data.length + " bytes)");

                socket.setBroadcast(false);
            } catch (Exception e) {
                Log.e(Constants.TAG, "error sending message [" + m.toString() + "]", e);
            }

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void param) { }

}
