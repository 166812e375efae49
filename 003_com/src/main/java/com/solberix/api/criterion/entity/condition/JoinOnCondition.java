package com.solberix.api.criterion.entity.condition;

import com.solberix.api.criterion.Immutable;

import java.io.Serializable;

/**
 * Root of all join conditions. Visitors dispatch on the concrete type through accept.
 */
public interface JoinOnCondition extends Serializable, Immutable {
    /**
     * 访问
     *
     * @param visitor 访问者
     * @param <T>     中间结果类型
     * @return 中间结果
     */
    <T> T accept(JoinOnConditionVisitor<T> visitor);
}
