/*
 * Checks websocket handshakes against a set of pluggable checkers held by one shared instance. The
 * checkers are kept sorted by descending priority. register and remove take the write lock, while
 * authorize takes the read lock, so several handshakes can be checked at once but never while the
 * set is being changed. The first checker that accepts a handshake alone decides the result, and a
 * handshake that no checker accepts is allowed.
 */
package com.fr.web.socketio.auth;

import com.fr.cbb.websocket.auth.DefaultWebSocketAuthorization;
import com.fr.cbb.websocket.auth.WebSocketAuthorizationChecker;
import com.fr.cbb.websocket.utils.WebsocketHandshakeData;
import com.fr.log.FineLoggerFactory;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FineWebSocketAuthorization extends DefaultWebSocketAuthorization {
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * The comparator also defines equality for the TreeSet, so a checker with the same priority as
     * one already registered is not added, and remove drops whichever checker shares the given
     * priority.
     */
    private final Set<WebSocketAuthorizationChecker> checkers = new TreeSet<>(Comparator.comparingInt(WebSocketAuthorizationChecker::getPriority).reversed());

    public static FineWebSocketAuthorization getInstance() {
        return FineWebSocketAuthorization.InstanceHolder.INSTANCE;
    }

    public void register(WebSocketAuthorizationChecker checker) {
        rwLock.writeLock().lock();
        try {
            checkers.add(checker);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    public void remove(WebSocketAuthorizationChecker checker) {
        rwLock.writeLock().lock();
        try {
            checkers.remove(checker);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    @Override
    public boolean authorize(WebsocketHandshakeData handshakeData) {
        rwLock.readLock().lock();
        try {
            Iterator<WebSocketAuthorizationChecker> iterator = checkers.iterator();
            while (iterator.hasNext()) {
                WebSocketAuthorizationChecker checker = iterator.next();
                // priority高的先check！
                if (checker.accept(handshakeData)) {
                    if (!checker.authorize(handshakeData)) {
                        FineLoggerFactory.getLogger().warn("Login info not available, websocket disconnect!");
                        return false;
                    }
                    // Once a checker has accepted, later checkers are not consulted, even if they
                    // would reject.
                    return true;
                }
            }
            // Reached when no checker accepts, for example when the set is empty, so the handshake
            // is allowed.
            return true;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    private static final class InstanceHolder {
        static final FineWebSocketAuthorization INSTANCE = new FineWebSocketAuthorization();
    }
}
