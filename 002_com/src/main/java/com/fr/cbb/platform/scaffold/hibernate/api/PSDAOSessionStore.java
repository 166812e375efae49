package com.fr.cbb.platform.scaffold.hibernate.api;

import com.fr.stable.db.DBProvider;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.db.transaction.TransactionProvider;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One session per thread on a database provider, with nesting counted across all stores that share
 * that session: the outermost {@link #openSession()} opens it and the matching {@link #closeSession()}
 * closes it, and only the outermost begin/commit pair runs a transaction. The DAOs of the provider read the current
 * thread's session through {@link #getDAOSession()}.
 *
 * @param <P> the database provider
 * @param <S> the session type
 * @param <Q> the query type of the session
 * @param <W> the connection work type of the session
 */
public abstract class PSDAOSessionStore<P, S extends PSDBSession<Q, W>, Q extends PSQuery, W extends PSWork>
        implements TransactionProvider {

    /**
     * Nesting depths by thread-local session (a subclass's session map and a provider): stores that
     * share the thread's session also share its depths, and an action of one store inside another's
     * joins it instead of replacing and closing its session; a store with a session map of its own
     * keeps depths of its own.
     */
    private static final Map<Object, ThreadLocal<int[]>> SESSION_DEPTHS = Collections.synchronizedMap(new HashMap<>());

    private static final Map<Object, ThreadLocal<int[]>> TRANSACTION_DEPTHS = Collections.synchronizedMap(new HashMap<>());

    private final P dbProvider;

    private final ThreadLocal<int[]> sessionDepth;

    private final ThreadLocal<int[]> transactionDepth;

    private final DAOSession daoSession;

    public PSDAOSessionStore(P dbProvider) {
        this.dbProvider = dbProvider;
        // The provider's thread-local is registered up front, so subclasses may read the map directly.
        this.sessionDepth = SESSION_DEPTHS.computeIfAbsent(localSession(), k -> ThreadLocal.withInitial(() -> new int[1]));
        this.transactionDepth = TRANSACTION_DEPTHS.computeIfAbsent(localSession(), k -> ThreadLocal.withInitial(() -> new int[1]));
        this.daoSession = new DAOSession(() -> (DBSession) currentSession());
    }

    public P getDBProvider() {
        return dbProvider;
    }

    /**
     * The thread-local sessions by provider, shared by all stores of the subclass.
     */
    protected abstract Map<P, ThreadLocal<S>> getStaticSessionMap();

    private ThreadLocal<S> localSession() {
        Map<P, ThreadLocal<S>> map = getStaticSessionMap();
        synchronized (map) {
            return map.computeIfAbsent(dbProvider, k -> new ThreadLocal<>());
        }
    }

    /**
     * @return the current thread's open session, or null
     */
    public S currentSession() {
        S session = localSession().get();
        return session != null && session.isOpen() ? session : null;
    }

    /**
     * Data access bound to the current thread's session.
     */
    public DAOSession getDAOSession() {
        return daoSession;
    }

    @SuppressWarnings("unchecked")
    private S newSession() throws Exception {
        if (dbProvider instanceof DBProvider) {
            return (S) ((DBProvider) dbProvider).openSession();
        }
        Method method = dbProvider.getClass().getMethod("openSession");
        return (S) method.invoke(dbProvider);
    }

    @Override
    public void openSession() throws Exception {
        int[] depth = sessionDepth.get();
        if (depth[0] == 0 || currentSession() == null) {
            localSession().set(newSession());
            depth[0] = 0;
            transactionDepth.get()[0] = 0;
        }
        depth[0]++;
    }

    @Override
    public void closeSession() {
        int[] depth = sessionDepth.get();
        if (depth[0] > 0) {
            depth[0]--;
        }
        if (depth[0] == 0) {
            S session = localSession().get();
            localSession().remove();
            sessionDepth.remove();
            transactionDepth.remove();
            if (session != null && session.isOpen()) {
                session.closeSession();
            }
        }
    }

    @Override
    public void beginTransaction() {
        int[] depth = transactionDepth.get();
        if (depth[0] == 0) {
            requireSession().beginTransaction();
        }
        depth[0]++;
    }

    @Override
    public void commitTransaction() {
        int[] depth = transactionDepth.get();
        if (depth[0] <= 0) {
            return;
        }
        depth[0]--;
        if (depth[0] == 0) {
            requireSession().commitTransaction();
        }
    }

    /**
     * Rolls back the whole (outermost) transaction.
     */
    @Override
    public void rollbackTransaction() {
        int[] depth = transactionDepth.get();
        if (depth[0] <= 0) {
            return;
        }
        depth[0] = 0;
        S session = currentSession();
        if (session != null) {
            session.rollbackTransaction();
        }
    }

    private S requireSession() {
        S session = currentSession();
        if (session == null) {
            throw new IllegalStateException("No open session; call openSession first");
        }
        return session;
    }
}
