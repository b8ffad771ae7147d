package org.jalnelia.common.utilities;

/** This interface defines a listener for "refresh". */
public interface RefreshListener {
    /**
     * refresh callback.
     */
    public abstract void refresh();
}
