/*
 * Holds the listeners of one FRCache and passes removal, expiry and disposal events to each of
 * them in registration order, along with the cache. The firing methods are package-private, so
 * only the cache package can send events.
 */
package com.fr.cache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个缓存的事件监听登记与通知
 */
public class CacheEventNotificationService {

    private final FRCache cache;
    /**
     * The copy-on-write list lets listeners register or unregister while an event is being
     * delivered; each loop sees the list as it was when the loop began.
     */
    private final List<CacheEventAdapter> listeners = new CopyOnWriteArrayList<CacheEventAdapter>();

    CacheEventNotificationService(FRCache cache) {
        this.cache = cache;
    }

    public void registerListener(CacheEventAdapter listener) {
        listeners.add(listener);
    }

    public void unregisterListener(CacheEventAdapter listener) {
        listeners.remove(listener);
    }

    void notifyElementRemoved(Unity unity) {
        for (CacheEventAdapter listener : listeners) {
            // A CacheException from one listener stops delivery to the listeners after it; FRCache
            // catches it and logs it.
            listener.notifyElementRemoved(cache, unity);
        }
    }

    void notifyElementExpired(Unity unity) {
        for (CacheEventAdapter listener : listeners) {
            listener.notifyElementExpired(cache, unity);
        }
    }

    void dispose() {
        for (CacheEventAdapter listener : listeners) {
            listener.dispose();
        }
    }
}
