/*
 * Generic store for one kind of workflow record: add, update, remove by id, look up by id, and
 * query by condition. Every operation may throw.
 */
package com.fr.decision.workflow.util;

import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * 一类流程数据的存取
 */
public interface WorkflowDataController<T> {

    void add(T record) throws Exception;

    void update(T record) throws Exception;

    void remove(String id) throws Exception;

    /**
     * @return 数据, 不存在时为null
     */
    T getById(String id) throws Exception;

    List<T> find(QueryCondition condition) throws Exception;
}
