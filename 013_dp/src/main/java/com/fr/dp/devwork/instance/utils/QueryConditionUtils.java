/*
 * Builds a new QueryConditionImpl that carries over only the skip, count, restriction, sort list
 * and group-by list of the given condition, so any other attributes of the source are not copied.
 */
package com.fr.dp.devwork.instance.utils;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;

public class QueryConditionUtils {

    public static QueryCondition copyConditionWithoutExtraAttr(QueryCondition queryCondition) {
        // The source must be non-null; sorts and group-bys are re-added one column at a time in
        // source order, each keeping its descending flag.
        QueryCondition condition = new QueryConditionImpl();
        condition.setSkip(queryCondition.getSkip());
        condition.setCount(queryCondition.getCount());
        // 过滤条件
        condition.addRestriction(queryCondition.getRestriction());
        // 排序
        queryCondition.getSortList().stream().forEach(e -> condition.addSort(e.getColumn(), e.isDesc()));
        // 分组
        queryCondition.getGroupByList().stream().forEach(e -> condition.addGroupBy(e.getColumn(), e.isDesc()));
        return condition;
    }
}
