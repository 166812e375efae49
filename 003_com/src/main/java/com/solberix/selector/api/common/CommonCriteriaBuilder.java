/*
 * Fluent builder that gathers a table id and a limit/offset pair and turns them into a
 * FineCommonCriteria on build.
 */
package com.solberix.selector.api.common;

import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.impl.limit.LimitImpl;

import java.util.List;

public class CommonCriteriaBuilder {
    private CommonCriteriaBuilder() {
    }

    private String tableId;
    private CommonCondition condition;
    private List<CommonSort> sorts;
    private Limit limit;

    public static CommonCriteriaBuilder newBuilder() {
        return new CommonCriteriaBuilder();
    }

    public CommonCriteriaBuilder tableId(String tableId) {
        this.tableId = tableId;
        return this;
    }

    public CommonCriteriaBuilder condition(CommonCondition condition) {
        // Always throws, so condition stays null and every built criteria carries no conditions.
        throw new RuntimeException("not support");
    }

    public CommonCriteriaBuilder sorts(List<CommonSort> sorts) {
        // Always throws as well, so sorts stays null in every built criteria.
        throw new RuntimeException("not support");
    }

    /**
     * limit与offset
     */
    public CommonCriteriaBuilder limit(int limit, int offset) {
        // The arguments keep their order, so limit(10, 20) yields LimitImpl(10, 20); if this is
        // never called, build passes a null Limit.
        this.limit = new LimitImpl(limit, offset);
        return this;
    }

    public CommonCriteria build() {
        return new FineCommonCriteria(tableId, condition, sorts, limit);
    }
}
