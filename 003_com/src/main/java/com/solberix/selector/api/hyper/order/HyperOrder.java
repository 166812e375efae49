/*
 * Defines a serializable, immutable sort rule that reports its HyperOrderType and takes a
 * HyperOrderVisitor, returning the visitor's result of type T.
 */
package com.solberix.selector.api.hyper.order;

import com.solberix.api.criterion.Immutable;
import com.solberix.selector.impl.criteria.order.HyperOrderVisitor;

import java.io.Serializable;

/**
 * 主要目的： 排序规则
 */
public interface HyperOrder extends Serializable, Immutable {

    HyperOrderType getType();

    <T> T accept(HyperOrderVisitor<T> hyperOrderExecutor);
}
