/*
 * Describes an immutable, serializable sort rule on one Dimension with an OrderType, which it
 * hands to an OrderVisitor.
 */
package com.solberix.selector.api.order;

import com.solberix.api.criterion.Immutable;
import com.solberix.selector.api.dimension.Dimension;

import java.io.Serializable;

/**
 * 主要目的： 维度的排序规则
 */
public interface Order extends Serializable, Immutable {

    OrderType getType();

    public Dimension getDimension();

    <T> T accept(OrderVisitor<T> orderExecutor);

}
