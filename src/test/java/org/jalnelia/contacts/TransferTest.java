package org.jalnelia.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.jalnelia.contacts.transfer.ContactData;
import org.jalnelia.contacts.transfer.DatagramSocketResource;
import org.jalnelia.contacts.transfer.Message;
import org.jalnelia.contacts.transfer.MessageReceiverWrapper;
import org.jalnelia.contacts.transfer.MessageType;
import org.jalnelia.contacts.transfer.TransferUtil;
import org.jalnelia.contacts.transfer.message.Ping;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Wi-Fi transfer on loopback: the app answers its own ping with "transfer to this device" on. */
public class TransferTest extends Host {

    private Contacts startWithAnna() throws Exception {
        set(R.string.key_transfer_this, true);
        // Anna is added before start, and she is the only contact, so she is row 0 of the
        // overview.
        addContact(application, "Anna Berg", new String[] { "+1 555" }, new String[] { "anna@example.org" }, null);
        return start();
    }

    private static void select(Contacts contacts) {
        ListView list = overview(contacts).getListView();
        // Builds a new row view for position 0 and clicks its marker, which selects the contact.
        list.getAdapter().getView(0, null, list).findViewById(R.id.marker).performClick();
    }

    /** Menu Transfer, then waits for the answers. */
    private static ListView chooser(Contacts contacts, int answers) throws Exception {
        click(contacts, R.id.action_transfer);
        ListView devices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Waits for exactly this many answers; fewer or more make waitFor time out.
        waitFor(() -> devices.getAdapter().getCount() == answers);
        return devices;
    }

    private void connectivityChanged() {
        // Shadow connectivity changes send no broadcast, so the test sends CONNECTIVITY_ACTION
        // itself; idling delivers it to the app's receivers.
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    @Test
    public void transferSendsTheSelectedContactsToTheChosenDevice() throws Exception {
        wifiOn(application);
        Contacts contacts = startWithAnna();
        // With Wi-Fi on, the Transfer item is visible.
        assertTrue(menu(contacts).findItem(R.id.action_transfer).isVisible());
        click(contacts, R.id.action_transfer);
        // With nothing selected, Transfer shows a toast instead of opening the chooser.
        assertEquals("No contacts selected.", ShadowToast.getTextOfLatestToast());

        // A contact whose data starts no section is passed over, and the receiver goes on.
        TransferUtil.sendAddress(application, MessageReceiverWrapper.getInstance(application).getSocket(), "127.0.0.1",
                new ContactData("Eve⇌+1 777"));
        // The stray contact data has been sent before selection, so the transfer below checks that
        // the receiver still works after it.
        select(contacts);
        ListView devices = chooser(contacts, 1);
        // The spinner hides once an answer has arrived.
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.spinner).getVisibility());
        Message answer = (Message) devices.getAdapter().getItem(0);
        assertEquals("127.0.0.1", answer.ip);
        // The answer comes from this device, named after Build.MODEL, and it is not blocked
        // because the block setting is off.
        assertEquals(Build.MODEL, answer.name);
        assertFalse(answer.blocked);

        // Clicking the device sends the data: "Contacts sent." shows at once, while the received
        // toast follows once the loopback receiver has stored the data.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        idle();
        assertTrue(ShadowToast.showedToast("Contacts sent."));
        waitFor(() -> ShadowToast.showedToast("1 contacts received."));
        // Two raw contacts means the original plus one received copy; the stray "Eve" data was not
        // stored.
        waitFor(() -> application.getRawContactsSize() == 2);
        waitForOverview();
        int copies = 0;
        for (org.jalnelia.contacts.model.Contact contact : overview(contacts).getAdapter().getContacts()) {
            if ("Anna Berg".equals(contact.displayname)) {
                assertEquals(List.of("+1 555"), List.copyOf(contact.phonenumbers));
                assertEquals(List.of("anna@example.org"), List.copyOf(contact.emails));
                copies++;
            }
        }
        // Both copies of Anna carry the same number and e-mail.
        assertEquals(2, copies);
    }

    @Test
    public void wifiComingAndGoingStopsAndRestartsTheReceiverAndTheMenu() throws Exception {
        wifiOff(application);
        Contacts contacts = startWithAnna();
        select(contacts);
        // Without Wi-Fi, the Transfer item stays hidden even though a contact is selected.
        assertFalse(menu(contacts).findItem(R.id.action_transfer).isVisible());
        connectivityChanged();
        // A connectivity change with Wi-Fi off closes the receiver's socket.
        assertTrue(DatagramSocketResource.isClosed());

        wifiOn(application);
        connectivityChanged();
        // With Wi-Fi back, the menu item returns and the socket is open again; one answer in the
        // chooser shows the receiver works.
        assertTrue(menu(contacts).findItem(R.id.action_transfer).isVisible());
        assertFalse(DatagramSocketResource.isClosed());
        chooser(contacts, 1);

        wifiOff(application);
        connectivityChanged();
        assertFalse(menu(contacts).findItem(R.id.action_transfer).isVisible());
    }

    @Test
    public void blockedDeviceIsGreyAndStoresNothing() throws Exception {
        wifiOn(application);
        set(R.string.key_transfer_block, true);
        Contacts contacts = startWithAnna();
        select(contacts);
        ListView devices = chooser(contacts, 1);
        // With the block setting on, the device's own answer is marked blocked.
        assertTrue(((Message) devices.getAdapter().getItem(0)).blocked);
        View row = devices.getAdapter().getView(0, null, devices);
        // A blocked device's name is drawn in grey, but its row stays clickable.
        assertEquals(0xFF888888, ((TextView) row.findViewById(R.id.name)).getCurrentTextColor());
        assertTrue(row.isClickable());

        // Sent anyway; the answer that follows shows the receiver has passed over the contact and the end.
        overview(contacts).sendContactData("127.0.0.1");
        TransferUtil.sendPong(application, MessageReceiverWrapper.getInstance(application).getSocket(), "127.0.0.1");
        waitFor(() -> devices.getAdapter().getCount() == 2);
        idle();
        // Nothing was stored, so no "0 contacts received." toast appears, and the address book
        // keeps only Anna.
        assertFalse(ShadowToast.showedToast("0 contacts received."));
        waitForOverview();
        assertEquals(1, application.getRawContactsSize());
    }

    @Test
    public void messagesKeepTheirFieldsThroughTheirByteForm() {
        for (MessageType type : MessageType.values()) {
            // Each message type is built with the same fields and read back from its bytes; only a
            // ping is a broadcast.
            Message message = Message.getMessage(type.getId(), Message.VERSION, "127.0.0.1", "127.0.0.2", "phone", true, new byte[] { 1, 2 });
            Message read = Message.createMessage(message.getBytes());
            assertEquals(message.getClass(), read.getClass());
            assertEquals(type, read.type);
            assertEquals(type == MessageType.ping, read.isBroadcast);
            assertEquals("127.0.0.1 127.0.0.2 phone true", read.ip + " " + read.destIp + " " + read.name + " " + read.blocked);
            assertArrayEquals(new byte[] { 1, 2 }, read.data);
        }
        ContactData data = new ContactData("Anna Berg");
        data.phonenumbers.add("+1 555");
        data.emails.add("anna@example.org");
        // ContactData is compared through toString because the test has no equals to rely on.
        assertEquals(data.toString(), new ContactData(data.getBytes()).toString());
    }

    @Test
    public void brokenBytesAreRejected() {
        // A ping with no destination and no data is the base that each single-byte change below
        // starts from.
        byte[] bytes = new Ping(Message.VERSION, "127.0.0.1", null, "phone", false, null).getBytes();
        // Start fragment: three ints and the tag's 15 bytes; then meta version and length, three ints each.
        int[][] changes = { { 12, 'x' }, { 35 + 3, 2 }, { 47, 0x7f }, { bytes.length - 1, 'x' }, { 0, 9 } };
        for (int[] change : changes) {
            // Each change works on a fresh clone, so exactly one byte differs from the valid
            // message, and each change must by itself make createMessage return null.
            byte[] broken = bytes.clone();
            broken[change[0]] = (byte) change[1];
            assertNull(Message.createMessage(broken));
        }
        try {
            // Empty contact data is refused with an IllegalStateException instead of being read as
            // an empty contact.
            new ContactData(new byte[0]);
            throw new AssertionError("empty contact data accepted");
        } catch (IllegalStateException expected) {
            // contact data missing
        }
    }
}
