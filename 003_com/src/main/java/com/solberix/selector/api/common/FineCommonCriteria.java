/*
 * Value object for a query's table id, condition, sorts and limit, with equals and hashCode both
 * built from those four fields, so two criteria match only when all four compare equal through
 * AssistUtils.
 */
package com.solberix.selector.api.common;

import com.solberix.selector.api.limit.Limit;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 通用查询条件
 */
public class FineCommonCriteria implements CommonCriteria {
    private static final long serialVersionUID = -3948857675799230982L;
    private final String tableId;
    private final CommonCondition condition;
    private final List<CommonSort> sorts;
    private final Limit limit;

    public FineCommonCriteria(String tableId, CommonCondition condition, List<CommonSort> sorts, Limit limit) {
        this.tableId = tableId;
        this.condition = condition;
        // The list reference is kept as given, so later changes to the caller's list show up here
        // and change equals and hashCode results.
        this.sorts = sorts;
        this.limit = limit;
    }

    @Override
    public String getTableId() {
        return tableId;
    }

    @Override
    public CommonCondition getConditions() {
        return condition;
    }

    @Override
    public List<CommonSort> getSorts() {
        return sorts;
    }

    @Override
    public Limit getLimit() {
        return limit;
    }


    @Override
    public boolean equals(Object o) {
        // The instanceof test rejects null and other CommonCriteria classes, so only another
        // FineCommonCriteria can be equal.
        return o instanceof FineCommonCriteria &&
                AssistUtils.equals(tableId, ((FineCommonCriteria) o).tableId) &&
                AssistUtils.equals(condition, ((FineCommonCriteria) o).condition) &&
                AssistUtils.equals(sorts, ((FineCommonCriteria) o).sorts) &&
                AssistUtils.equals(limit, ((FineCommonCriteria) o).limit)
                ;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, keeping hashes of equal objects equal.
        return AssistUtils.hashCode(tableId, condition, sorts, limit);
    }
}
