/*
 * Session store keyed by DBProvider, built on the platform PSDAOSessionStore. Every instance hands
 * the superclass the same static map, which maps each provider to a ThreadLocal holding a
 * DBSession.
 */
package com.fr.stable.db.session;

import com.fr.cbb.platform.scaffold.hibernate.api.PSDAOSessionStore;
import com.fr.stable.db.DBProvider;

import java.util.HashMap;
import java.util.Map;

public class DAOSessionStore extends PSDAOSessionStore<DBProvider, DBSession, HibernateQueryWrapper, HibernateWorkWrapper> {
    private static Map<DBProvider, ThreadLocal<DBSession>> localSessionMap = new HashMap<>();

    public DAOSessionStore(DBProvider dbProvider) {
        super(dbProvider);
    }

    @Override
    public DAOSession getDAOSession() {
        return super.getDAOSession();
    }

    protected Map<DBProvider, ThreadLocal<DBSession>> getStaticSessionMap() {
        return localSessionMap;
    }
}
