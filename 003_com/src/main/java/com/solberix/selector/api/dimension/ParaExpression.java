/*
 * Expression that also exposes named parameters, mapped from each name to a value of type T.
 */
package com.solberix.selector.api.dimension;

import java.util.Map;

public interface ParaExpression<T> extends Expression {
    Map<String, T> getParas();
}
