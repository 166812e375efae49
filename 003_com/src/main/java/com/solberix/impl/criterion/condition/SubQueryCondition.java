/*
 * Marks a single condition backed by a sub-query, adding a dispatch to SubQueryConditionVisitor.
 */
package com.solberix.impl.criterion.condition;

import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SubQueryConditionVisitor;

public interface SubQueryCondition extends SingleCondition {
    <T> T accept(SubQueryConditionVisitor<T> visitor);
}
