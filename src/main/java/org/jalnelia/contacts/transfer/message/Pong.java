/*
 * Message of type pong, sent to one address rather than broadcast. Every other field is handed on
 * to Message unchanged.
 */
package org.jalnelia.contacts.transfer.message;

import org.jalnelia.contacts.transfer.Message;
import org.jalnelia.contacts.transfer.MessageType;

public class Pong extends Message {

    public Pong(int version, String ip, String destIp, String deviceName, boolean blocked, byte[] data) {
        super(false, MessageType.pong, version, ip, destIp, deviceName, blocked, data);
    }

}
