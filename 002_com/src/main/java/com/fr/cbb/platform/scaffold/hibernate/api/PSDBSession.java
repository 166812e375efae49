package com.fr.cbb.platform.scaffold.hibernate.api;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;

import java.util.Map;

/**
 * A session on the platform database: queries built from conditions, work on the connection and
 * the transaction of the session.
 *
 * @param <Q> the query type
 * @param <W> the connection work type
 */
public interface PSDBSession<Q extends PSQuery, W extends PSWork> {

    Q createQuerySelect(Class c, QueryCondition condition, DataColumn... group) throws Exception;

    Q createQueryDelete(Class c, QueryCondition condition) throws Exception;

    Q createQueryUpdate(Class c, QueryCondition condition, Map<String, Object> keyValueMaps) throws Exception;

    void doWork(W work);

    void beginTransaction();

    void commitTransaction();

    void rollbackTransaction();

    boolean isOpen();

    void closeSession();
}
