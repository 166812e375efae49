/*
 * Supplies a DBInterceptor whose every hook returns its input unchanged or does nothing, while
 * Hibernate's own interceptor callbacks come from EmptyInterceptor. Subclasses can override only
 * the hooks they need.
 */
package com.fr.stable.db.extra.interceptor.impl;

import com.fr.stable.db.extra.interceptor.DBInterceptor;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.EmptyInterceptor;
import com.fr.third.org.hibernate.Query;

import java.io.Serializable;

/**
 * Interceptor that changes nothing.
 */
public class EmptyDBInterceptor extends EmptyInterceptor implements DBInterceptor {

    private static final long serialVersionUID = 1L;

    /**
     * One shared instance; the class declares no fields besides constants, so sharing it across
     * sessions changes nothing.
     */
    public static final DBInterceptor INSTANCE = new EmptyDBInterceptor();

    /**
     * Protected, so outside this package an instance comes only from a subclass or from INSTANCE.
     */
    protected EmptyDBInterceptor() {
    }

    @Override
    public Query onCreateQuery(Query query) {
        return query;
    }

    @Override
    public Criteria onCreateCriteria(Criteria criteria) {
        return criteria;
    }

    @Override
    public QueryCondition onCreateQuery(Class entityClass, QueryCondition condition, DataColumn[] columns) {
        return condition;
    }

    @Override
    public void onCreateDMLQuery(String sessionId, Class entityClass) {
    }

    @Override
    public Serializable onGetById(Class entityClass, Serializable id) {
        return id;
    }

    @Override
    public void afterSave(String sessionId, Object entity) {
    }

    @Override
    public void afterDelete(String sessionId, Object entity) {
    }

    @Override
    public void onCommit(String sessionId) {
    }
}
