package org.jalnelia.common.utilities;

/** Support unique notifications. */
public class NotificationIdGenerator {
    private static int NOTIFICATION = 1;

    /** @return a unique id that can be used as notification id */
    public static int getUniqueId() {
        // The counter is static and starts at 1, so ids restart at 1 in each new process.
        return NOTIFICATION++;
    }
}
