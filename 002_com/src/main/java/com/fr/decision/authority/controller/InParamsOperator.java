/*
 * Set-based find, remove and negated find on one named column, each combined with an extra
 * QueryCondition; all four personnel controllers here extend it.
 */
package com.fr.decision.authority.controller;

import com.fr.stable.query.condition.QueryCondition;
import java.util.List;
import java.util.Set;

/**
 * 带in查询拆分的批量操作
 */
public interface InParamsOperator<T> {

    List<T> findIn(String column, Set<String> inParams, QueryCondition condition) throws Exception;

    /**
     * Removes the records matched by the same column, set and condition that findIn takes.
     */
    void removeIn(String column, Set<String> inParams, QueryCondition condition) throws Exception;

    List<T> findNotIn(String column, Set<String> inParams, QueryCondition condition) throws Exception;

}
