package org.jalnelia.common.utilities;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.jalnelia.common.Constants;

/** 
 * This class is used to register listeners for "activate". 
 * Decoupling change and change display by using an activate mechanism. 
 * @see ActivateListener
 */
public class Activator {
    private static Activator singleton;
    /** list of registered listeners. */
    private Map<ActivateListener, ActivateListener> map = new HashMap<ActivateListener, ActivateListener>();

    /** @return the singleton */
    public static Activator getInstance() {
        if (singleton == null) {
            singleton = new Activator();
        }
        return singleton;
    }

    private Activator () {
        // singleton
    }

    /** @param listener the listener to add */
    public void addListener(final ActivateListener listener) {
        // put returns the previous mapping, so non-null means a duplicate. The map still holds one
        // entry, and the listener is called once per activate.
        if (map.put(listener, listener) != null) {
            Log.w(Constants.TAG, "Listener " + listener + " already registered");
        }
    }

    /** @param listener the listener to remove */
    public void removeListener(final ActivateListener listener) {
        if (map.remove(listener) == null) {
            Log.w(Constants.TAG, "Listener " + listener + " was not registered");
        }
    }

    /** 
     * Call all registered listeners.
     * @param activation data
     */
    public void activate(final Object activation) {
        // HashMap iteration order is unspecified, so listeners must not rely on call order. They
        // must not add or remove listeners during the callback, because changing the map while
        // iterating throws ConcurrentModificationException.
        for (ActivateListener listener : map.keySet()) {
            listener.activate(activation);
        }
    }

    /** log the currently registered listeners. */
    public void listActivatorListeners() {
        if (map.size() > 0) {
            Log.w(Constants.TAG, "registered activator listeners " + map.toString());
        }
    }
}
