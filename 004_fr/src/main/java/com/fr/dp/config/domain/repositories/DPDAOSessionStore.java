/*
 * Session store that reports whether the calling thread already holds a session for its
 * DBProvider. It opens a new session only when the thread has none, so nested openSession calls
 * reuse the existing one.
 */
package com.fr.dp.config.domain.repositories;

import com.fr.stable.db.DBProvider;
import com.fr.stable.db.session.DAOSessionStore;
import com.fr.stable.db.session.DBSession;

import java.util.HashMap;
import java.util.Map;

public class DPDAOSessionStore extends DAOSessionStore {
    private final DBProvider dbProvider;
    /**
     * Shared by all instances and keyed by provider; each value holds one session per thread.
     */
    private final static Map<DBProvider, ThreadLocal<DBSession>> localSessionMap = new HashMap<>();

    public DPDAOSessionStore(DBProvider dbProvider) {
        super(dbProvider);
        this.dbProvider = dbProvider;
    }

    protected Map<DBProvider, ThreadLocal<DBSession>> getStaticSessionMap() {
        return localSessionMap;
    }

    public boolean isOpenSession() {
        return (this.getSession() != null);
    }

    public DBSession getSession() {
        return this.getStaticSessionMap().get(this.dbProvider).get();
    }

    public void openSession() throws Exception {
        if (!isOpenSession()) {
            super.openSession();
        }
    }
}
