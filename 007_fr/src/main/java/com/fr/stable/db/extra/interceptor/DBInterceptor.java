package com.fr.stable.db.extra.interceptor;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.Interceptor;
import com.fr.third.org.hibernate.Query;

import java.io.Serializable;

/**
 * Hibernate interceptor that also sees the queries, conditions and writes of the sessions.
 */
public interface DBInterceptor extends Interceptor {

    /**
     * The query to use in place of the one created.
     */
    Query onCreateQuery(Query query);

    Criteria onCreateCriteria(Criteria criteria);

    /**
     * The condition to use in place of the one given for a query on the entity class.
     */
    QueryCondition onCreateQuery(Class entityClass, QueryCondition condition, DataColumn[] columns);

    /**
     * A session is about to change rows of the entity class by a query.
     */
    void onCreateDMLQuery(String sessionId, Class entityClass);

    /**
     * The id to look up in place of the one given.
     */
    Serializable onGetById(Class entityClass, Serializable id);

    void afterSave(String sessionId, Object entity);

    void afterDelete(String sessionId, Object entity);

    void onCommit(String sessionId);
}
