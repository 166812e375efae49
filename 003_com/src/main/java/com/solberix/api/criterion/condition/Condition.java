package com.solberix.api.criterion.condition;

import com.solberix.api.criterion.Immutable;

import java.io.Serializable;

/**
 * A filter of a query: either a combination of conditions or a single condition.
 */
public interface Condition extends Serializable, Immutable {

    <T> T accept(ConditionVisitor<T> visitor);
}
