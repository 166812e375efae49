package com.fr.stable.db.dao;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;
import java.util.Map;

/**
 * Data access for one entity class, on the session of a DAOSession.
 */
public abstract class BaseDAO<T extends BaseEntity> {

    private final DAOSession session;

    public BaseDAO(DAOSession session) {
        this.session = session;
    }

    protected DAOSession getSession() {
        return session;
    }

    protected abstract Class<T> getEntityClass();

    public void add(T entity) throws Exception {
        session.add(entity);
    }

    public void update(T entity) throws Exception {
        session.update(entity);
    }

    /**
     * Updates the entity when one with its id is stored, else adds it.
     */
    public void addOrUpdate(T entity) throws Exception {
        if (entity.getId() != null && getById(entity.getId()) != null) {
            update(entity);
        } else {
            add(entity);
        }
    }

    /**
     * Sets the given properties on every entity matching the condition.
     */
    public void update(Map<String, Object> keyValueMaps, QueryCondition condition) throws Exception {
        session.update(keyValueMaps, condition, getEntityClass());
    }

    public void remove(String id) throws Exception {
        remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("id", id)));
    }

    public void remove(QueryCondition condition) throws Exception {
        session.remove(condition, getEntityClass());
    }

    public T getById(String id) throws Exception {
        return session.findById(id, getEntityClass());
    }

    /**
     * Entities matching the condition; null finds all.
     */
    public List<T> find(QueryCondition condition) throws Exception {
        return session.find(condition, getEntityClass());
    }

    public T findOne(QueryCondition condition) throws Exception {
        return session.findOne(condition, getEntityClass());
    }

    public long count(QueryCondition condition) throws Exception {
        return session.count(condition, getEntityClass());
    }

    /**
     * Matching entities (paged by the condition) with the number of all matches.
     */
    public DataList<T> findWithTotalCount(QueryCondition condition) throws Exception {
        return new DataList<T>().list(find(condition)).totalCount(count(condition));
    }

    /**
     * Values of the properties of the matching entities: one value per row for one property,
     * an Object[] per row for several.
     */
    public List<Object> findInProjection(QueryCondition condition, String... columns) throws Exception {
        DataColumn[] dataColumns = new DataColumn[columns.length];
        for (int i = 0; i < columns.length; i++) {
            dataColumns[i] = new DataColumn(columns[i]);
        }
        return findInProjection(condition, dataColumns);
    }

    public List<Object> findInProjection(QueryCondition condition, DataColumn[] columns) throws Exception {
        return session.findInProjection(condition, getEntityClass(), columns);
    }
}
