/*
 * Reduces a single condition on a grouped column to an IndexContainer by applying
 * FilterIndexConditionVisitor.
 */
package com.solberix.spider.filter.hungry;

import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.model.ColReadService;

public class IndexContainerCreator {
    public static IndexContainer getGroupIndexFilter(ColReadService colReadService, SingleCondition condition) {
        return condition.accept(new FilterIndexConditionVisitor(colReadService));
    }
}
