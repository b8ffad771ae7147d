package org.jalnelia.common.utilities;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.jalnelia.common.Constants;

/** 
 * This class is used to register listeners for "refresh". 
 * Decoupling change and change display by using an refresh mechanism. 
 * @see RefreshListener
 */
public class Refresher {
    private static Refresher singleton;
    /** list of registered listeners. */
    private Map<RefreshListener, RefreshListener> map = new HashMap<RefreshListener, RefreshListener>();

    /** @return the singleton */
    public static Refresher getInstance() {
        // The instance is created lazily on the first call and is never reset.
        if (singleton == null) {
            singleton = new Refresher();
        }
        return singleton;
    }

    private Refresher () {
        // singleton
    }

    /** @param listener the listener to add */
    public void addListener(final RefreshListener listener) {
        // put returns the previous mapping, so non-null means a duplicate. The map keeps one
        // entry, so each listener is refreshed once.
        if (map.put(listener, listener) != null) {
            Log.w(Constants.TAG, "Listener " + listener + " already registered");
        }
    }

    /** @param listener the listener to remove */
    public void removeListener(final RefreshListener listener) {
        if (map.remove(listener) == null) {
            Log.w(Constants.TAG, "Listener " + listener + " was not registered");
        }
    }

    /**
     * Call all registered listeners.
     */
    public void refresh() {
        // The call order is unspecified. Listeners must not add or remove listeners during
        // refresh, or iteration throws ConcurrentModificationException.
        for (RefreshListener listener : map.keySet()) {
            listener.refresh();
        }
    }
}
