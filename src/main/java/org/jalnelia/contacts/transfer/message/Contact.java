/*
 * Message of type contact, sent to one address rather than broadcast. Every other argument passes
 * unchanged to Message.
 */
package org.jalnelia.contacts.transfer.message;

import org.jalnelia.contacts.transfer.Message;
import org.jalnelia.contacts.transfer.MessageType;

public class Contact extends Message {

    public Contact(int version, String ip, String destIp, String deviceName, boolean blocked, byte[] data) {
        super(false, MessageType.contact, version, ip, destIp, deviceName, blocked, data);
    }

}
