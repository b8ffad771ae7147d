/*
 * Message of type end, sent point-to-point and not as a broadcast. The remaining fields go
 * straight through to Message.
 */
package org.jalnelia.contacts.transfer.message;

import org.jalnelia.contacts.transfer.Message;
import org.jalnelia.contacts.transfer.MessageType;

public class End extends Message {

    public End(int version, String ip, String destIp, String deviceName, boolean blocked, byte[] data) {
        super(false, MessageType.end, version, ip, destIp, deviceName, blocked, data);
    }

}
