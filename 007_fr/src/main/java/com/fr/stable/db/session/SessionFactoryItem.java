package com.fr.stable.db.session;

import com.fr.stable.db.option.DBCreationOption;
import com.fr.third.org.hibernate.SessionFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A session factory with its creation option and the sessions open on it (with the stack that
 * opened each).
 */
public class SessionFactoryItem {

    private final SessionFactory sessionFactory;

    private final DBCreationOption creationOption;

    private final Map<Object, String> sessions = new ConcurrentHashMap<Object, String>();

    public SessionFactoryItem(SessionFactory sessionFactory, DBCreationOption creationOption) {
        this.sessionFactory = sessionFactory;
        this.creationOption = creationOption;
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public DBCreationOption getCreationOption() {
        return creationOption;
    }

    /**
     * Records an opened session and returns the number now open.
     */
    public int increaseSessionCount(Object session) {
        sessions.put(session, Arrays.toString(Thread.currentThread().getStackTrace()));
        return sessions.size();
    }

    /**
     * Forgets a closed session and returns the number still open.
     */
    public int decreaseSessionCount(Object session) {
        sessions.remove(session);
        return sessions.size();
    }

    public int getSessionCount() {
        return sessions.size();
    }

    /**
     * Stacks that opened the sessions still open.
     */
    public Set<String> getSessionStackTrace() {
        return new HashSet<String>(sessions.values());
    }
}
