/*
 * Lists the message kinds with fixed integer ids. getById maps an id back to its constant and
 * returns null for an id with no constant, such as 0 or 5.
 */
package org.jalnelia.contacts.transfer;

public enum MessageType {

    ping(1),
    pong(2),
    contact(3),
    end(4);

    int id;

    private MessageType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static MessageType getById(int id) {
        for (MessageType type : MessageType.values()) {
            if (type.getId() == id) {
                return type;
            }
        }

        return null;
    }

}
