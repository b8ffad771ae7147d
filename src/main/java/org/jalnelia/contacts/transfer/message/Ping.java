package org.jalnelia.contacts.transfer.message;

import org.jalnelia.contacts.transfer.Message;
import org.jalnelia.contacts.transfer.MessageType;

/**
 * The only message type here built with the leading flag set to true.
 */
public class Ping extends Message {

    public Ping(int version, String ip, String destIp, String deviceName, boolean keepSession, byte[] data) {
        super(true, MessageType.ping, version, ip, destIp, deviceName, keepSession, data);
    }

}
