package com.fr.stable.db.session;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.data.DataColumn;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Entity operations on the session that is current when they run.
 */
public class DAOSession {

    private final SessionSource sessionSource;

    /**
     * @param sessionSource gives the session of the current thread, null when none is open
     */
    public DAOSession(SessionSource sessionSource) {
        this.sessionSource = sessionSource;
    }

    /**
     * The current session; fails when none is open.
     */
    public DBSession getSession() {
        DBSession session = sessionSource.currentSession();
        if (session == null) {
            throw new IllegalStateException("No open session");
        }
        return session;
    }

    public void add(Object entity) throws Exception {
        getSession().persist(entity);
    }

    public void update(Object entity) throws Exception {
        getSession().merge(entity);
    }

    /**
     * Sets the given properties on every entity matching the condition.
     */
    public int update(Map<String, Object> keyValueMaps, QueryCondition condition, Class entityClass) throws Exception {
        return getSession().createQueryUpdate(entityClass, condition, keyValueMaps).executeUpdate();
    }

    public void remove(Object entity) throws Exception {
        getSession().delete(entity);
    }

    /**
     * Deletes every entity matching the condition. The session never sees a bulk delete, so, as
     * after {@link DBSession#delete}, the pending changes are flushed and the managed entities are
     * detached: one of them added again is then inserted anew.
     */
    public int remove(QueryCondition condition, Class entityClass) throws Exception {
        DBSession session = getSession();
        int count = session.createQueryDelete(entityClass, condition).executeUpdate();
        session.flush();
        session.clear();
        return count;
    }

    public <T> T findById(Serializable id, Class<T> entityClass) throws Exception {
        return getSession().findOneById(entityClass, id);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> find(QueryCondition condition, Class<T> entityClass) throws Exception {
        return getSession().createQuerySelect(entityClass, orEmpty(condition)).list();
    }

    /**
     * The first entity matching the condition, or null.
     */
    public <T> T findOne(QueryCondition condition, Class<T> entityClass) throws Exception {
        QueryCondition one = (QueryCondition) orEmpty(condition).clone();
        one.setCount(1);
        List<T> list = find(one, entityClass);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Values of the given columns (an Object[] per row when more than one) of the matching entities.
     */
    @SuppressWarnings("unchecked")
    public List<Object> findInProjection(QueryCondition condition, Class entityClass, DataColumn... columns) throws Exception {
        return getSession().createQuerySelect(entityClass, orEmpty(condition), columns).list();
    }

    /**
     * Number of entities matching the condition; paging and order are ignored.
     */
    public long count(QueryCondition condition, Class entityClass) throws Exception {
        QueryCondition filter = new QueryConditionImpl();
        if (condition != null) {
            filter.addRestriction(condition.getRestriction());
        }
        Object result = getSession().createQuerySelect(entityClass, filter, new DataColumn("id", "count")).uniqueResult();
        return result == null ? 0L : ((Number) result).longValue();
    }

    private static QueryCondition orEmpty(QueryCondition condition) {
        return condition == null ? new QueryConditionImpl() : condition;
    }

    /**
     * Source of the current thread's session.
     */
    public interface SessionSource {

        DBSession currentSession();
    }
}
