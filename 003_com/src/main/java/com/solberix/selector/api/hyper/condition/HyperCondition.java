/*
 * Root of the hyper filter conditions; callers reach the concrete kind through accept.
 */
package com.solberix.selector.api.hyper.condition;

import com.solberix.api.criterion.Immutable;

import java.io.Serializable;

public interface HyperCondition extends Serializable, Immutable {
    <T> T accept(HyperConditionVisitor<T> visitor);
}
