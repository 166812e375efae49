/*
 * Data access for records of type T: inserts go to the metric registry's submitter, while queries
 * and removal by condition are left to implementations.
 */
package com.solberix.api.swift;

import com.fr.intelli.record.MetricRegistry;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;

import java.sql.ResultSet;
import java.util.List;

public interface SwiftTableDAO<T> {
    default void insert(T t) {
        MetricRegistry.getMetric().submit(t);
    }

    default void insert(List<T> t) {
        MetricRegistry.getMetric().submit(t);
    }

    ResultSet queryWithStream(QueryCondition c, List<DataColumn> expect) throws Exception;

    DataList<T> query(QueryCondition c) throws Exception;

    /**
     * Builds a new condition with nothing added and passes it on, so what gets removed depends on
     * how removeWithCondition treats such a condition.
     */
    default void removeAll() throws Exception {
        QueryCondition c = new QueryConditionImpl();
        removeWithCondition(c);
    }

    void removeWithCondition(QueryCondition c) throws Exception;
}
