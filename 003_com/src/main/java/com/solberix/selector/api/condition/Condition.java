/*
 * Root of the condition model: serializable, marked Immutable, carrying a context flag, and
 * dispatched through ConditionVisitor.
 */
package com.solberix.selector.api.condition;

import com.solberix.api.criterion.Immutable;

import java.io.Serializable;

public interface Condition extends Context, Serializable, Immutable {
    <T> T accept(ConditionVisitor<T> visitor);
}
