package org.jalnelia.contacts.transfer.message;

import org.jalnelia.contacts.transfer.Message;
import org.jalnelia.contacts.transfer.MessageType;

/**
 * Message of type ping, the only one sent as a broadcast.
 */
public class Ping extends Message {

    public Ping(int version, String ip, String destIp, String deviceName, boolean blocked, byte[] data) {
        super(true, MessageType.ping, version, ip, destIp, deviceName, blocked, data);
    }

}
