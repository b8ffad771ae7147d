package org.jalnelia.common.utilities;

/** This interface defines a listener for "activate". */
public interface ActivateListener {
    /**
     * activation callback.
     * @param activation <i>optional</i> activation information
     */
    public abstract void activate(Object activation);
}
